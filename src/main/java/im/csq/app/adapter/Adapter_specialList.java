/*
 * Binds Items_speciallist offers into adapter_speciallist rows, caching the child views in a
 * ViewHolder held in the view tag. getView fills in the distance, a validity period built from the
 * start and end dates, the name, the price and the address. It then shows the offer's first image
 * through a CouponImageLoader, or the default icon when the offer has no images. The loader is
 * created in the constructor with ic_launcher as its default, a 200 by 200 size and the COUPON_IMG
 * type, and each load passes a fresh config with the same values.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.bean.Imgs_detail;
import im.csq.app.bean.Items_speciallist;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.util.BaseImageLoader;
import im.csq.app.util.CouponImageLoader;
import im.csq.app.util.ImageType;
import im.csq.app.view.xlist.XListView;

import java.util.List;

public class Adapter_specialList extends ArrayAdapter<Items_speciallist> {
	private LayoutInflater mLayoutInflater;
	private CouponImageLoader mPhotoLoader;
	private AsyncImageLoader asyncImageLoader;
	private XListView mListView;
	private String _method;

	public Adapter_specialList(Context context,
			List<Items_speciallist> arraylist, String method, XListView mListView) {
		super(context, 0, arraylist);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(context);
		this.mListView = mListView;
		_method = method;
		BaseImageLoader.LoaderConfig config = new BaseImageLoader.LoaderConfig(R.drawable.ic_launcher, 200, 200,
				0, ImageType.COUPON_IMG, true);
		mPhotoLoader = new CouponImageLoader(config);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_speciallist, parent, false);
			viewholder = new ViewHolder();
			viewholder.parent = convertView;
			viewholder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewholder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewholder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewholder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			viewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		Items_speciallist bean = getItem(position);
		viewholder.tv_distance.setText(bean.getDistance());
		// Each date keeps only the text before its first space, so "D 10:00" gives "D", and a
		// value with no space is kept whole. Both dates must be non-null, and they are joined by a
		// fixed label and separator.
		viewholder.tv_date.setText("有效期限："+bean.getStart_date().split(" ")[0]+"至"+bean.getEnd_date().split(" ")[0]);
		viewholder.tv_title.setText(bean.getName());
		viewholder.tv_price.setText(bean.getPrice());
		viewholder.tv_address.setText(bean.getAddress());
		
		// Show the first image, or the default icon when there is none
		if(bean.getImg().getImgs().size()>0){
			// Each entry of the image list is cast to Imgs_detail, so the list must hold that
			// type; only entry 0 is shown.
			mPhotoLoader.loadPhoto(viewholder.iv, ((Imgs_detail) bean.getImg().getImgs().get(0)).getImg(), new BaseImageLoader.LoaderConfig(
						R.drawable.ic_launcher, 200, 200, 0, ImageType.COUPON_IMG,
						true));
			
		}else{
			viewholder.iv.setImageResource(R.drawable.ic_launcher);
		}

		return convertView;
	}

	class ViewHolder {
		View parent;
		ImageView iv;
		TextView tv_title;
		TextView tv_date;
		TextView tv_distance;
		TextView tv_price;
		TextView tv_price1;
		TextView tv_address;
	}

}
