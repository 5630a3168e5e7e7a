package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.MenuModel;

import java.util.List;

/**
 * 侧滑菜单：图标、标题，getIshow 控制有下级菜单的箭头
 */
public class MenuAdapter extends BaseAdapter {
	private Context mContext;
	private List<MenuModel> list;

	public MenuAdapter(Context mContext, List<MenuModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_left_item, null);
		}
		MenuModel model = list.get(position);
		((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(model.getImg_url());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getTitle());
		convertView.findViewById(R.id.img_arrow).setVisibility(model.getIshow());
		return convertView;
	}
}
