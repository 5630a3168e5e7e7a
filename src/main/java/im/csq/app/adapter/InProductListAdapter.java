package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.InsurProduct;

import java.util.List;

/**
 * 保险保障项目列表：保障名称和保额
 */
public class InProductListAdapter extends BaseAdapter {
	private Context mContext;
	private List<InsurProduct> list;

	public InProductListAdapter(Context mContext, List<InsurProduct> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_inproduct, null);
		}
		InsurProduct bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_item)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText(bean.getPrice());
		return convertView;
	}
}
