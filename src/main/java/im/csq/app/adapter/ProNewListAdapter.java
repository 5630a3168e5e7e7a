/*
 * Renders ProInfo rows into listview_pro_item_new, taking the field mapping and the highlighted
 * row from static values on MainActivity rather than from constructor arguments. Those values are
 * read on every getView call, so changing them and refreshing the list restyles the visible rows.
 * Each bind first resets visibility and text sizes to defaults, and the matching branch then
 * overrides them, so a recycled row does not keep another category's look. Manager categories swap
 * the text block for an avatar loaded through AsyncImageLoader, which shows a cached drawable at
 * once or a placeholder until the callback delivers the image.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.MainActivity;
import im.csq.app.R;
import im.csq.app.model.ProInfo;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.view.RoundedImageView;
import im.csq.app.view.xlist.XListView;

import java.util.List;

public class ProNewListAdapter extends ArrayAdapter<ProInfo> {

	private LayoutInflater mLayoutInflater;

	private AsyncImageLoader asyncImageLoader;
	private  XListView mListView;
	private  int Visibility;
	/**
	 * Kept to fetch the bg_click drawable from resources when a row is not highlighted.
	 */
	private Context mContext;
	public	ProNewListAdapter(Context context, List<ProInfo> list,XListView mListView,int Visibility) {
		super(context, 0, list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader(context);
		this.mListView = mListView;
		this.Visibility = Visibility;
		mContext=context;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_pro_item_new, parent, false);
			holder = new ViewHolder();
			holder.parent = convertView;
			holder.num = (TextView) convertView
					.findViewById(R.id.tv_num);
			holder.desc = (TextView) convertView
					.findViewById(R.id.tv_desc);
			holder.yearly_increment = (TextView) convertView
					.findViewById(R.id.tv_yearly_increment);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.distance_phone= (TextView) convertView
					.findViewById(R.id.tv_distance_phone);
			holder.lyimg=(LinearLayout)convertView.findViewById(R.id.ly_img);
			holder.lytxt=(LinearLayout)convertView.findViewById(R.id.ly_txt);
			holder.img=(RoundedImageView)convertView.findViewById(R.id.user_Img);
			// The text sizes as inflated are saved in pixels for each row. The fund branch changes
			// them, and the reset below restores these originals before every bind.
			holder.descSize = holder.desc.getTextSize();
			holder.valueSize = holder.yearly_increment.getTextSize();
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		ProInfo model = getItem(position);
		// Defaults for each bind: text block shown, avatar block and row number hidden. Only the
		// manager branch shows the avatar block, so without this reset a recycled manager row
		// would keep its avatar layout.
		holder.lyimg.setVisibility(View.GONE);
		holder.lytxt.setVisibility(View.VISIBLE);
		holder.num.setVisibility(View.GONE);
		// Restores the saved pixel sizes. The fund branch calls setTextSize(10) and
		// setTextSize(16) in scaled-pixel units, so a row reused after a fund row would otherwise
		// keep those sizes.
		holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.descSize);
		holder.yearly_increment.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.valueSize);
		// 高亮当前选中的条目
		if(MainActivity.isposition==position){
			holder.parent.setBackgroundColor(Color.parseColor("#fffeee"));
		}else{
			holder.parent.setBackground(mContext.getResources().getDrawable(R.drawable.bg_click));
		}
		// istag_code is compared with equals, so it must be non-null. A code that matches no
		// branch sets nothing beyond the defaults above and the row number.
		if(MainActivity.istag_code.equals("creditpop")){
			//信用
			holder.yearly_increment.setText(model.getCate_name());
			holder.desc.setVisibility(View.GONE);
			holder.title.setText(model.getTitle());
			holder.address.setText(model.getOrg());
			// Distance and phone share one view, separated by two spaces.
			holder.distance_phone.setText(model.getDistance()+"  "+ model.getPhone());
		}else if (MainActivity.istag_code.equals("bank")) {
			// 银行理财
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText("回报率");
			holder.yearly_increment.setText(model.getYearly_increment());
			holder.title.setText(model.getTitle());
			holder.address.setText(model.getName());
			holder.distance_phone.setText(model.getDistance());
		} else if (MainActivity.istag_code.equals("atm")) {
			//atm
			holder.desc.setVisibility(View.GONE);
			holder.yearly_increment.setText(model.getBankName());
			holder.title.setText(model.getName());
			holder.address.setText(model.getAddress());
			Log.e("address",model.getAddress());
			holder.distance_phone.setText(model.getDistance()+"  "+ model.getPhone());
		}else if (MainActivity.istag_code.equals("groupon")) {
			//团购
			holder.desc.setVisibility(View.GONE);
			holder.yearly_increment.setText(model.getPrice());
			holder.title.setText(model.getName());
			holder.address.setText(model.getShortDesc());
			// The bottom line reads the distance, then the category and subcategory joined by a
			// hyphen.
			holder.distance_phone.setText(model.getDistance()+"  "+ model.getCate_name()+"-"+model.getSubCate());
		}else if (MainActivity.istag_code.equals("fund")) {
			//基金
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText("近1月收益");
			// These sizes are in scaled pixels, unlike the pixel values restored at the top of
			// getView.
			holder.desc.setTextSize(10);
			holder.yearly_increment.setText(model.getMonthlyIncrement());
			holder.yearly_increment.setTextSize(16);
			holder.title.setText(model.getName());
			holder.address.setText(model.getAddress());
			holder.distance_phone.setText(model.getDistance()+"  "+ model.getPhone());
		}else if (MainActivity.istag_code.equals("securities")) {
			//证券
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText("佣金");
			holder.yearly_increment.setText(model.getTradeCommission());
			holder.title.setText(model.getName());
			holder.address.setText(model.getAddress());
			holder.distance_phone.setText(model.getDistance()+"  "+ model.getPhone());
		}else if (MainActivity.istag_code.equals("insurance")) {
			// 保险
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText("起价");
			holder.yearly_increment.setText(model.getPrice());
			holder.title.setText(model.getTitle());
			holder.address.setText(model.getName());
			holder.distance_phone.setText(model.getDistance()+"  "+ model.getPhone());
		}else if (MainActivity.istag_code.equals("poi/manager") || MainActivity.istag_code.equals("poi/loanManager") || MainActivity.istag_code.equals("poi/insuranceManager")|| MainActivity.istag_code.equals("poi/securitiesManager")) {
			holder.lyimg.setVisibility(View.VISIBLE);
			holder.lytxt.setVisibility(View.GONE);
			String url=model.getAvatar();
			// getAvatar must not return null here, because an empty string is what marks a missing
			// avatar.
			if(!(url.equals(""))){
				// The image view is tagged with its URL so the callback can check it. If the row
				// has been reused for another URL, the tag no longer matches and the late image is
				// dropped.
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
				// A null return means the image is not cached yet, so the placeholder shows until
				// the callback replaces it.
				if(cachedImage==null){
					holder.img.setImageResource(R.drawable.ic_launcher);
				}else{
					holder.img.setImageDrawable(cachedImage);
				}
			}else{
				// Clearing the tag makes any pending callback for this view's earlier URL fail the
				// tag check, so a late image cannot overwrite the placeholder.
				holder.img.setTag(null);
				holder.img.setImageResource(R.drawable.ic_launcher);
			}
			holder.title.setText(model.getName());
			holder.address.setText(model.getCompany_name());
			holder.distance_phone.setText(model.getDistance()+"");
		}
		// The number is one-based, so position 0 reads "1". It is written on every row, but no
		// branch makes the view visible again after the reset above.
		holder.num.setText((position+1)+"");
		return convertView;
	}

	/**
	 * Besides the child views, it stores the default text sizes captured when the row was
	 * inflated.
	 */
	class ViewHolder {
		View parent;
		TextView num;
		TextView desc;
		TextView yearly_increment;
		TextView title;
		TextView address;
		TextView distance_phone;
		LinearLayout lyimg;
		LinearLayout lytxt;
		RoundedImageView img;
		float descSize;
		float valueSize;
	}

}
