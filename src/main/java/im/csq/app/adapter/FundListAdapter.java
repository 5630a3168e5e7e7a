package im.csq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.ProInfo;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.view.xlist.XListView;

import java.util.List;

/**
 * 基金代销机构列表：机构图标、简称、网点名称、地址、电话和距离
 */
public class FundListAdapter extends ArrayAdapter<ProInfo> {
	private LayoutInflater mLayoutInflater;
	private AsyncImageLoader asyncImageLoader;
	private XListView mListView;

	public FundListAdapter(Context context, List<ProInfo> list, XListView mListView) {
		super(context, 0, list);
		mLayoutInflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoader(context);
		this.mListView = mListView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listview_fund_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.company = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProInfo model = getItem(position);
		holder.company.setText(model.getCompany_name());
		holder.name.setText(model.getName());
		holder.address.setText(model.getAddress());
		holder.phone.setText(model.getPhone());
		holder.distance.setText(model.getDistance());
		String url = model.getImg();
		holder.img.setTag(url);
		holder.img.setImageResource(R.drawable.ic_launcher);
		if (!url.equals("")) {
			Drawable cacheImage = asyncImageLoader.loadDrawable(url, null, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					for (int i = 0; i < mListView.getChildCount(); i++) {
						Object childTag = mListView.getChildAt(i).getTag();
						if (childTag instanceof ViewHolder && imageUrl.equals(((ViewHolder) childTag).img.getTag())) {
							((ViewHolder) childTag).img.setImageDrawable(imageDrawable);
						}
					}
				}
			});
			if (cacheImage != null) {
				holder.img.setImageDrawable(cacheImage);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView company, name, address, phone, distance;
	}
}
