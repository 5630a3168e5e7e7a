/*
 * Binds ProInfo products into listview_pro_item_new rows, caching each row's child views in a
 * ViewHolder stored in the view tag. Every bind hides the image block, shows the text block and
 * puts a fixed label over the product title. It also fills the name, company name, distance with
 * phone, and a 1-based row number. The list given to the constructor backs ArrayAdapter, which
 * getItem reads.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.ProInfo;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.view.RoundedImageView;
import im.csq.app.view.xlist.XListView;

import java.util.List;

public class Adapter_product extends ArrayAdapter<ProInfo> {
	private LayoutInflater mLayoutInflater;

	private AsyncImageLoader asyncImageLoader;
	private XListView mListView;
	private int Visibility;

	public Adapter_product(Context context, List<ProInfo> arraylist,
			XListView listview, int Visibility) {
		super(context, 0, arraylist);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(context);
		this.mListView = listview;
		this.Visibility = Visibility;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listview_pro_item_new,
					parent, false);
			viewholder = new ViewHolder();

			viewholder.parent = convertView;
			viewholder.num = (TextView) convertView.findViewById(R.id.tv_num);
			viewholder.desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewholder.yearly_increment = (TextView) convertView
					.findViewById(R.id.tv_yearly_increment);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewholder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewholder.distance_phone = (TextView) convertView
					.findViewById(R.id.tv_distance_phone);
			viewholder.lyimg = (LinearLayout) convertView
					.findViewById(R.id.ly_img);
			viewholder.lytxt = (LinearLayout) convertView
					.findViewById(R.id.ly_txt);

			viewholder.img = (RoundedImageView) convertView
					.findViewById(R.id.user_Img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		ProInfo model = getItem(position);
		// Visibility is set on every bind, not only on inflation, so a recycled view always ends
		// up with the image block hidden and the text block shown.
		viewholder.lyimg.setVisibility(View.GONE);
		viewholder.lytxt.setVisibility(View.VISIBLE);
		// The label is the same for every row, while the value shown beneath it comes from the
		// product title.
		viewholder.desc.setText("预期年回报率");
			viewholder.yearly_increment.setText(model.getTitle());
		viewholder.title.setText(model.getName());
		viewholder.address.setText(model.getCompany_name());
		// Distance and phone are joined by one space, so distance "1km" and phone "123" give "1km
		// 123".
		viewholder.distance_phone.setText(model.getDistance() + " "
				+ model.getCompany_phone());
		
		// position is 0-based and is summed before the empty string turns it into text, so
		// position 4 shows "5".
		viewholder.num.setText(position + 1 + "");
		return convertView;
	}

	private Context mContext;

	class ViewHolder {
		TextView title;
		TextView address;
		TextView distance_phone;
		TextView yearly_increment;
		TextView num;
		TextView desc;
		View parent;
		RoundedImageView img;
		LinearLayout lyimg;
		LinearLayout lytxt;

	}
}
