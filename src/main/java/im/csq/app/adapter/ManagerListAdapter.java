package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.ManagerModel;

import java.util.List;

/**
 * 产品详情页的理财经理列表：姓名、职位和“咨询”按钮，按钮交给调用方处理
 */
public class ManagerListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ManagerModel> list;
	private IOnListener listener;

	public interface IOnListener {
		void onClick(ManagerModel model);
	}

	public ManagerListAdapter(Context mContext, List<ManagerModel> list, IOnListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_manager, null);
		}
		final ManagerModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_nickname)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.tv_position)).setText(model.getTitle());
		convertView.findViewById(R.id.btn_speak).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(model);
			}
		});
		return convertView;
	}
}
