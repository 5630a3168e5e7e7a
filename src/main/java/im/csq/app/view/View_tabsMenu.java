/*
 * Builds a horizontal tab bar from Tabs_menu entries and gives every tab weight 1. Each icon is
 * decoded from a file under ALBUM_PATH, named after the last path segment of its URL, when that
 * file exists. Otherwise the icon is requested from AsyncImageLoader with that same file path. The
 * tab whose id is "922" shows a mark when DBhelperManager_mark finds a record for the userid in
 * the tab's extras JSON. Tapping a tab posts code 333333 to the handler, with the tab's position
 * in arg1.
 */
package im.csq.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.bean.Tabs_menu;
import im.csq.app.db.DBhelperManager_mark;
import im.csq.app.net.AsyncImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class View_tabsMenu extends LinearLayout {
	
	private Context mContext;
	private List<Tabs_menu> array = new ArrayList<Tabs_menu>();
	private Handler handler;
	private AsyncImageLoader asyncImageLoader;
    private SharedPreferences sp_login_user;
    /**
     * Computed once, when the class is initialised, as the external storage root followed by
     * "/csq/pic/".
     */
    public static final String ALBUM_PATH
	 = Environment.getExternalStorageDirectory() + "/csq/pic/";
	
	public View_tabsMenu(Context context,List<Tabs_menu> array,Handler handler) {
		super(context);
		this.array = array;
		mContext = context;
		this.handler = handler;
		asyncImageLoader = new AsyncImageLoader(context);
		sp_login_user=context.getSharedPreferences("login_user", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		if(array.size()!=0){
			for(int i=0;i<array.size();i++){
				final int index=i;
				LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_tabsmenu, null);
				final ImageView iv_pic = (ImageView) item.findViewById(R.id.iv_pic);
				TextView  tv_name = (TextView) item.findViewById(R.id.tv_name);	
				ImageView iv_line=(ImageView) item.findViewById(R.id.iv_line);
				TextView  tv_mark = (TextView) item.findViewById(R.id.tv_mark_bottom);	
				Tabs_menu bean=array.get(i);
				tv_name.setText(bean.getTitle());
				 // The icon's local name is the URL's last segment; for example, a URL ending in
				 // /img/icon.png maps to ALBUM_PATH + "icon.png". Java's split drops trailing
				 // empty strings, so a URL ending in "/" uses the segment before the slash.
				 String[] str=bean.getIconUrl().split("/");
				 File file = new  File(ALBUM_PATH+str[str.length-1]);
				 if(file.exists()){
					// BitmapFactory.decodeFile returns null for a file it cannot decode, and
					// setImageBitmap(null) leaves the icon empty.
					Bitmap bitmap_user = BitmapFactory.decodeFile(ALBUM_PATH+str[str.length-1]);
					 iv_pic.setImageBitmap(bitmap_user);
				}else{
					Drawable cachedImage = asyncImageLoader.loadDrawable(bean.getIconUrl(), ALBUM_PATH+str[str.length-1],
				              new AsyncImageLoader.ImageCallback() {
				                  public void imageLoaded(Drawable imageDrawable,
				                          String imageUrl) {
				                      ImageView imageViewByTag = iv_pic;
				                      if (imageViewByTag != null) {
				                          imageViewByTag.setImageDrawable(imageDrawable);
				                    }
				                  }
				              });	                
				      if (cachedImage == null) {
				    	  iv_pic.setImageResource(R.drawable.ic_launcher);
				      }else{
				    	  iv_pic.setImageDrawable(cachedImage);
				      }
				}
				// The last tab hides its divider, so dividers appear only between tabs.
				if(i==array.size()-1)
					iv_line.setVisibility(View.GONE);	
				// userid stays "" when the extras are not valid JSON or lack "userid", because
				// getString throws JSONException and the catch keeps the default.
				String userid="";
				try {
					JSONObject jsonObject=new JSONObject(bean.getExtras());
					userid=jsonObject.getString("userid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The mark is only ever made visible, never hidden, so every other tab keeps the
				// layout's default visibility for tv_mark. A null id throws NullPointerException
				// here.
				if(bean.getId().equals("922")){
					if(DBhelperManager_mark
							.getInstance(mContext).inquiry(userid)!=null){
						tv_mark.setVisibility(VISIBLE);
					}
				}
				
				item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {					
						Message msg=new Message();
						msg.what=333333;
						msg.arg1=index;
						handler.sendMessage(msg);
					}
				});	
				
				// Every tab has the same weight 1F, so N tabs split the bar's width equally.
				this.addView(item,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F));
			}
		}
		
	}

}
