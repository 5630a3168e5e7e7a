/*
 * Renders ProInfo rows into listview_product_item, choosing the field mapping on each bind from
 * the static method string on ProductsListActivity. Each bind first shows the text block and hides
 * the avatar block, and the matching branch then fills the views. The manager branch swaps in an
 * avatar fetched through AsyncImageLoader, showing a cached drawable immediately or a placeholder
 * until its callback fires. The method is read on every getView call, so changing it and
 * refreshing the list restyles the existing rows.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.ProductsListActivity;
import im.csq.app.R;
import im.csq.app.model.ProInfo;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.view.RoundedImageView;
import im.csq.app.view.xlist.XListView;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<ProInfo> {

	private LayoutInflater mLayoutInflater;
	/**
	 * One loader per adapter, which the manager branch asks for avatars by URL.
	 */
	private AsyncImageLoader asyncImageLoader;
	private XListView mListView;

	public ProductsAdapter(Context context, List<ProInfo> list, XListView mListView) {
		super(context, 0, list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = mListView;
		asyncImageLoader = new AsyncImageLoader(context);
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and searched; a recycled row brings its holder back through
		// getTag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_product_item, parent, false);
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
			holder.lyimg=(LinearLayout)convertView.findViewById(R.id.ly_img);
			holder.lytxt=(LinearLayout)convertView.findViewById(R.id.ly_txt);
			holder.img=(RoundedImageView)convertView.findViewById(R.id.user_Img);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		ProInfo model = getItem(position);
		// Reset on every bind because only the manager branch swaps these two blocks, and a
		// recycled row would otherwise keep its previous layout.
		holder.lyimg.setVisibility(View.GONE);
		holder.lytxt.setVisibility(View.VISIBLE);
		
		// 根据method判断展示列表样式
		if (ProductsListActivity._method.equals("creditpop")
				|| ProductsListActivity._method.equals("promote")) {
			// 信用卡 推荐
			holder.yearly_increment.setText(model.getCate_name());
			holder.desc.setVisibility(View.GONE);
			holder.title.setText(model.getTitle());
			// Visibility is set explicitly because a recycled row's views keep whatever state an
			// earlier bind left on them.
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(model.getCompany_name());
			holder.phone.setVisibility(View.VISIBLE);
			// Distance and phone share one line, separated by two spaces.
			holder.phone.setText(model.getDistance() + "  "
					+ model.getPhone());
		} else if (ProductsListActivity._method.equals("bank")) {
			// 银行理财
			holder.desc.setText("回报率");
			holder.yearly_increment.setText(model.getYearly_increment());
			holder.title.setText(model.getName());
			// Lets long product names wrap across several lines.
			holder.title.setSingleLine(false);
		} else if (ProductsListActivity._method.equals("insurance")) {
			// 保险
			holder.desc.setText("起售");
			holder.yearly_increment.setText(model.getPrice());
			holder.title.setText(model.getName());
			holder.title.setSingleLine(false);
		} else if (ProductsListActivity._method.equals("p2p")) {
			// 网贷
			holder.desc.setText("收益率");
			holder.yearly_increment.setText(model.getYearly_increment());
			holder.title.setText(model.getName());
			holder.title.setSingleLine(false);
		} else if (ProductsListActivity._method.equals("poi/manager")) {
			// 经理：显示头像
			holder.lyimg.setVisibility(View.VISIBLE);
			holder.lytxt.setVisibility(View.GONE);
			String url=model.getAvatar();
			// An empty avatar URL means there is no picture, and getAvatar must not return null
			// here.
			if(!(url.equals(""))){
				// The image view is tagged with its URL so the callback can check it. Once the row
				// shows another URL, the tag no longer matches and the late image is dropped.
				holder.img.setTag(url);
				final ImageView imageViewByTag = holder.img;
				Drawable cachedImage = asyncImageLoader.loadDrawable(url,null,new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageUrl.equals(imageViewByTag.getTag())) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
				// Null means the image is not cached yet. The placeholder stays until the callback
				// sets the loaded drawable.
				if(cachedImage==null){
					holder.img.setImageResource(R.drawable.ic_launcher);
				}else{
					holder.img.setImageDrawable(cachedImage);
				}
			}else{
				// Clearing the tag makes a pending callback for an earlier URL fail its check, so
				// the placeholder is kept.
				holder.img.setTag(null);
				holder.img.setImageResource(R.drawable.ic_launcher);
			}
			holder.title.setText(model.getName());
			// Manager rows show the introduction text under the name in place of a company line.
			holder.address.setText(model.getIntroduct());
			holder.address.setVisibility(View.VISIBLE);
		}else if (ProductsListActivity._method.equals("fund")) {
			// 基金
			holder.desc.setText("月回报率");
			holder.yearly_increment.setText(model.getMonthlyIncrement());
			holder.title.setText(model.getName());
			holder.title.setSingleLine(false);
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(model.getCompany_name());
			holder.phone.setVisibility(View.VISIBLE);
			// In fund rows the company name goes in the address slot and the address in the phone
			// slot.
			holder.phone.setText(model.getAddress());
		} else if (ProductsListActivity._method.equals("p2p")) {
			// 网贷
			holder.desc.setText("收益率");
			holder.yearly_increment.setText(model.getYearly_increment());
			holder.title.setText(model.getName());
		} 
		return convertView;
	}

	/**
	 * Child views found once per inflated row and reused through the view tag.
	 */
	class ViewHolder {
		View parent;
		int _id;
		TextView desc;
		TextView yearly_increment;
		TextView title;
		TextView address;
		TextView phone;
		LinearLayout lyimg;
		LinearLayout lytxt;
		RoundedImageView img;
	}


}
