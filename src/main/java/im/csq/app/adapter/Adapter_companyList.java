/*
 * Fills a list of company rows from Items_companyList beans. getView inflates adapter_companylist
 * only when no recycled view is given and caches its child views in a ViewHolder held in the view
 * tag. It then writes the name, distance, offer count, address and description, and asks a
 * CouponImageLoader for the row image. The adapter also implements the list scroll callbacks, so
 * that when it is registered as the list's scroll listener it pauses that loader during a fling
 * and resumes it on any other scroll state. Row data comes from the list handed to ArrayAdapter,
 * which getItem reads.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.bean.Items_companyList;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.util.BaseImageLoader;
import im.csq.app.util.CouponImageLoader;
import im.csq.app.util.ImageType;
import im.csq.app.view.xlist.XListView;

import java.util.List;

public class Adapter_companyList extends ArrayAdapter<Items_companyList>
		implements AbsListView.OnScrollListener {
	private LayoutInflater mLayoutInflater;
	private CouponImageLoader mPhotoLoader;
	private AsyncImageLoader asyncImageLoader;
	private XListView mListView;
	private String _method;
	
	public Adapter_companyList(Context context, List<Items_companyList> arraylist,
			String method, XListView mListView) {
		super(context, 0, arraylist);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(context);
		this.mListView = mListView;
		_method = method;
		// The loader is built with ic_launcher as its default image, a 200 by 200 size and the
		// COUPON_IMG type. Each loadPhoto call in getView passes a fresh config with the same
		// values.
		BaseImageLoader.LoaderConfig config = new BaseImageLoader.LoaderConfig(R.drawable.ic_launcher, 200, 200,
				0, ImageType.COUPON_IMG, true);
		mPhotoLoader = new CouponImageLoader(config);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_companylist, parent, false);
			viewholder = new ViewHolder();
			viewholder.parent = convertView;
			viewholder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tip);
			viewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewholder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewholder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		Items_companyList bean = getItem(position);
		viewholder.tv_name.setText(bean.getShortname());
		viewholder.tv_distance.setText(bean.getDistance());
		// The total is followed by a fixed suffix label, so a total of 3 shows as "3" followed by
		// that label.
		viewholder.tv_count.setText(bean.getTotal()+"个优惠");
		viewholder.tv_address.setText(bean.getAddress());
		viewholder.tv_tips.setText(bean.getDescription());
		
		// Runs on every bind, recycled views included, passing the current row's image URL for
		// this ImageView.
		mPhotoLoader.loadPhoto(viewholder.iv, bean.getImg(), new BaseImageLoader.LoaderConfig(
				R.drawable.ic_launcher, 200, 200, 0, ImageType.COUPON_IMG,
				true));

		return convertView;
	}

	class ViewHolder {
		View parent;
		int _id;
		ImageView iv;
		TextView tv_name;
		TextView tv_tips;
		TextView tv_address;
		TextView tv_count;
		TextView tv_distance;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pause image loading while the list is flinging
		if (scrollState == SCROLL_STATE_FLING) {
			mPhotoLoader.pause();
		} else {
			mPhotoLoader.resume();
		}
	}

}
