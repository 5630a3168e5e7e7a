/*
 * Builds a vertical list of promoted entries, inflating one row for each ChatsModel_item. The
 * item's left attribute type decides whether the row's left side shows a text block or an image.
 * The image comes from AsyncImageLoader: a drawable returned at once is shown immediately,
 * otherwise a placeholder is shown until the callback delivers one. Every row also fills its
 * title, description, and left attribute name and value, and tapping a row opens Act_html with the
 * item's URL.
 */
package im.csq.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.Act_html;
import im.csq.app.R;
import im.csq.app.model.ChatsModel_item;
import im.csq.app.net.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class View_promote_chats extends LinearLayout {
	private Context mContext;
	private List<ChatsModel_item> array = new ArrayList<ChatsModel_item>();
	private AsyncImageLoader asyncImageLoader;
	
	public View_promote_chats(Context context,List<ChatsModel_item> array) {
		super(context);
		mContext = context;
		this.array = array;
		asyncImageLoader = new AsyncImageLoader(context);
		initView();
	}
	
	private void initView() {

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		
		for(int i=0;i<array.size();i++){
			LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.listview_pro_item_new, null);
			TextView  tv_num = (TextView) item.findViewById(R.id.tv_num);
			TextView  tv_desc = (TextView) item.findViewById(R.id.tv_desc);
			TextView  tv_yearly_increment = (TextView) item.findViewById(R.id.tv_yearly_increment);
			TextView  tv_title = (TextView) item.findViewById(R.id.tv_title);
			TextView  tv_address = (TextView) item.findViewById(R.id.tv_address);
			TextView  tv_distance_phone = (TextView) item.findViewById(R.id.tv_distance_phone);
			LinearLayout ly_img=(LinearLayout) item.findViewById(R.id.ly_img);
			LinearLayout ly_txt=(LinearLayout) item.findViewById(R.id.ly_txt);
			final RoundedImageView img = (RoundedImageView) item.findViewById(R.id.user_Img);
			
			final ChatsModel_item chatsModel_item=array.get(i);
			// These three parts start hidden. Only the "img" branch shows ly_img again, so a type
			// that is neither "text" nor "img" leaves ly_img hidden and ly_txt at its layout
			// default.
			tv_num.setVisibility(View.GONE);
			ly_img.setVisibility(View.GONE);
			tv_distance_phone.setVisibility(View.GONE);
			
			// equals is called on the type itself, so a null type throws NullPointerException
			// here.
			if(chatsModel_item.getItem_left_attr_type().equals("text")){
				ly_txt.setVisibility(View.VISIBLE);
				ly_img.setVisibility(View.GONE);
				}else if(chatsModel_item.getItem_left_attr_type().equals("img")){
					ly_txt.setVisibility(View.GONE);
					ly_img.setVisibility(View.VISIBLE);
					// The image URL is stored as the view's tag, but the callback below ignores
					// the tag and writes to the captured img.
					img.setTag(chatsModel_item.getItem_left_attr_value());	
				 
				 Drawable cachedImage = asyncImageLoader.loadDrawable(chatsModel_item.getItem_left_attr_value(), null,
			              new AsyncImageLoader.ImageCallback() {
			                  public void imageLoaded(Drawable imageDrawable,
			                          String imageUrl) {
			                	  ImageView imageViewByTag = img;
			                      if (imageViewByTag != null) {
			                          imageViewByTag.setImageDrawable(imageDrawable);
			                    }
			                  }
			              });	             
			      if (cachedImage == null) {
			    	  img.setImageResource(R.drawable.ic_launcher);
			      }else{
			    	  img.setImageDrawable(cachedImage);
			      }
				}
			tv_title.setText(chatsModel_item.getItem_title());	
			tv_address.setText(chatsModel_item.getItem_description());
			tv_desc.setText(chatsModel_item.getItem_left_attr_name());			
			// The left attribute value is written to tv_yearly_increment for every row. This
			// includes "img" rows, where the same value was used above as the image URL.
			tv_yearly_increment.setText(chatsModel_item.getItem_left_attr_value());
			item.setOnClickListener(new OnClickListener() {	
				
				@Override
				public void onClick(View arg0) {
					// The URL travels under the extra key "_url". Because chatsModel_item is final
					// and created once per row, each row's listener keeps its own item.
					Intent intent=new Intent(mContext,Act_html.class);
					intent.putExtra("_url", chatsModel_item.getItem_xurl());
					mContext.startActivity(intent);
				}
			});
			this.addView(item);
		}
	
	

	}



}
