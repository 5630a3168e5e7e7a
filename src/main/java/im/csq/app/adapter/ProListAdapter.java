/*
 * Renders ProInfo rows into the listview_pro_item layout and picks which model fields fill the six
 * text views from the method string given to the constructor. That string is fixed once, so one
 * adapter instance keeps one field mapping for all its rows. getView inflates a new row or reuses
 * a recycled one and caches its views in a ViewHolder. It then applies the mapping to the item at
 * that position.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.ProInfo;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.view.xlist.XListView;

import java.util.List;

public class ProListAdapter extends ArrayAdapter<ProInfo> {

	private LayoutInflater mLayoutInflater;

	/**
	 * Selects the field mapping in getView. It is compared with equals on every bind, so it must
	 * not be null.
	 */
	private String _method;

	private AsyncImageLoader asyncImageLoader;
	private XListView mListView;

	public ProListAdapter(Context context, List<ProInfo> list,String method,XListView mListView) {
		super(context, 0, list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(context);
		this.mListView = mListView;
		_method=method;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched with findViewById. A recycled row reuses the
		// holder stored in its tag, which avoids repeated lookups while scrolling.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_pro_item, parent, false);
			holder = new ViewHolder();
			holder.parent = convertView;
			holder.desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			holder.yearly_increment = (TextView) convertView
					.findViewById(R.id.tv_yearly_increment);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.distance= (TextView) convertView
					.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		ProInfo model = getItem(position);

		// creditpop and promote share one mapping. The category name goes into the value slot and
		// the company short name into the phone slot, and the label and address views are hidden.
		if (_method.equals("creditpop") || _method.equals("promote")) {
			holder.title.setText(model.getTitle());
			holder.desc.setVisibility(View.GONE);
			holder.yearly_increment.setText(model.getCate_name());
			holder.address.setVisibility(View.GONE);
			holder.phone.setText(model.getCompany_short_name());
			holder.distance.setText(model.getDistance());
		} else if (_method.equals("bank")) {
			// 银行理财
			holder.desc.setText("回报率");
			holder.yearly_increment.setText(model.getYearly_increment());
			holder.title.setText(model.getName());
			holder.address.setText(model.getAddress());
			holder.phone.setText(model.getPhone());
			holder.distance.setText(model.getDistance());
		} else if (_method.equals("insurance")) {
			// 保险
			holder.desc.setText("售价");
			holder.yearly_increment.setText(model.getPrice());
			holder.title.setText(model.getName());
			holder.address.setText(model.getAddress());
			holder.phone.setText(model.getPhone());
			holder.distance.setText(model.getDistance());
		} else if (_method.equals("p2p")) {
			// 网贷
			holder.desc.setText("收益率");
			holder.yearly_increment.setText(model.getYearly_increment());
			holder.title.setText(model.getName());
			// The p2p rows prefix each value with its own label, so the phone, address and
			// distance slots show loan amount, investment period and institution instead of
			// contact data.
			holder.phone.setText("贷款金额：" + model.getPrice());
			holder.address.setText("投资期限：" + model.getInvestPeriod());
			holder.distance.setText("机构："+model.getCompany_short_name());
		}

		return convertView;
	}

	/**
	 * Holds the row's child views. It is attached to the row with setTag, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		View parent;
		int _id;
		TextView desc;
		TextView yearly_increment;
		TextView title;
		TextView address;
		TextView phone;
		TextView distance;
	}

}
