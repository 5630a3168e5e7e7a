/*
 * Renders ChatsModel_item recommendations in the same listview_pro_item_new row layout the product
 * list uses, reusing rows through a MyView holder kept in the view tag. Each bind hides the row
 * number, image block and distance line. It then shows the left attribute as text or as an image
 * according to its type string, loading images through the CouponImageLoader passed in. Tapping a
 * row opens Act_html, passing the item's xurl in the "_url" extra after ServiceApi has added its
 * HTML parameters.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.csq.app.Act_html;
import im.csq.app.R;
import im.csq.app.model.ChatsModel_item;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CouponImageLoader;
import im.csq.app.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_recommend extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list with the one passed in, so getCount and getView
	 * read the caller's list.
	 */
	private List<ChatsModel_item> array = new ArrayList<ChatsModel_item>();
	private ListView lv;
	private CouponImageLoader mPhotoLoader;
	private AsyncImageLoader asyncImageLoader;

	public Adapter_recommend(Context mContext, List<ChatsModel_item> array,
			ListView lv, CouponImageLoader mPhotoLoader) {
		this.mContext = mContext;
		this.array = array;
		this.lv = lv;
		this.mPhotoLoader = mPhotoLoader;
		asyncImageLoader = new AsyncImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_pro_item_new, parent, false);
			myView = new MyView();
			myView.parent = convertView;
			myView.num = (TextView) convertView.findViewById(R.id.tv_num);
			myView.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			myView.yearly_increment = (TextView) convertView
					.findViewById(R.id.tv_yearly_increment);
			myView.title = (TextView) convertView.findViewById(R.id.tv_title);
			myView.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			myView.distance_phone = (TextView) convertView
					.findViewById(R.id.tv_distance_phone);
			myView.lyimg = (LinearLayout) convertView.findViewById(R.id.ly_img);
			myView.lytxt = (LinearLayout) convertView.findViewById(R.id.ly_txt);

			myView.img = (RoundedImageView) convertView
					.findViewById(R.id.user_Img);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		final ChatsModel_item chatsModel_item = array.get(position);
		// These three are hidden before the type check; the branches below only switch between the
		// text block and the image block.
		myView.num.setVisibility(View.GONE);
		myView.lyimg.setVisibility(View.GONE);
		myView.distance_phone.setVisibility(View.GONE);
		// The left attribute is shown either as text or as an image
		if (chatsModel_item.getItem_left_attr_type().equals("text")) {
			myView.lytxt.setVisibility(View.VISIBLE);
			myView.lyimg.setVisibility(View.GONE);

		} else if (chatsModel_item.getItem_left_attr_type().equals("img")) {
			myView.lytxt.setVisibility(View.GONE);
			myView.lyimg.setVisibility(View.VISIBLE);
			mPhotoLoader.loadPhoto(myView.img,
					chatsModel_item.getItem_left_attr_value());

		}

		myView.title.setText(chatsModel_item.getItem_title());
		myView.address.setText(chatsModel_item.getItem_description());
		myView.desc.setText(chatsModel_item.getItem_left_attr_name());
		// The attribute value is written as text in both branches, even when it is displayed as an
		// image.
		myView.yearly_increment.setText(chatsModel_item
				.getItem_left_attr_value());
		// A new listener is set on every bind, replacing the recycled view's earlier one. It
		// captures the final item, so a tap opens the row currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent2 = new Intent(mContext, Act_html.class);
				intent2.putExtra("_url", new ServiceApi(mContext)
						.addParamForHtml(chatsModel_item.getItem_xurl()));
				mContext.startActivity(intent2);
			}
		});
		return convertView;
	}

	class MyView {
		View parent;
		TextView title;
		TextView address;
		TextView distance_phone;
		TextView yearly_increment;
		TextView num;
		TextView desc;
		RoundedImageView img;
		LinearLayout lyimg;
		LinearLayout lytxt;
	}
}
