/*
 * Hosts an HTML5 page inside a DCloud WebviewMode container and links it to native title-bar
 * controls, social sign-in and several payment flows. Native code talks to this activity through
 * broadcast actions. onCreate registers one receiver per action, and each receiver updates the
 * title bar, starts PayActivity or a ShareSDK sign-in, or runs an AsyncTask against ServiceApi.
 * Results go back into the page through static ToHtml calls on wm's web view. Lifecycle, key,
 * configuration and activity-result events are forwarded to the EntryProxy built in onCreate, so
 * most later callbacks depend on onCreate having run. Static fields let other code queue a detail
 * request or a login notice that onResume delivers once.
 */
package im.csq.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.csq.app.model.JsonModel;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.AsyncImageLoader.ImageCallback;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.ConfigurationUtil;

import io.dcloud.EntryProxy;
import io.dcloud.NjsHello;
import io.dcloud.ToHtml;
import io.dcloud.WebviewMode;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK.IntegratedMode;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener so that the ShareSDK sign-ins started by the grant receiver
 * report back to onComplete, onError and onCancel in this activity.
 */
public class Act_html extends Activity implements PlatformActionListener{
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	/**
	 * Broadcast action names. onCreate registers one receiver for each, and a sender must use the
	 * exact string. RECEIVER_JPUSH sets the title and RECEIVER_JPUSH_TITLE_RIGHT configures the
	 * right-hand button.
	 */
	public static final String RECEIVER_ADDCALENDARSUCCESS = "im.csq.mgr.html.addCalendarSuccess";
	public static final String RECEIVER_ALIPAY = "im.csq.mgr.html.alipay";
	public static final String RECEIVER_ALIPAYRESULT = "im.csq.mgr.html.alipayResult";
	public static final String RECEIVER_FINISH = "im.csq.mgr.html.finish";
	public static final String RECEIVER_GRANT = "im.csq.mgr.html.grant";
	public static final String RECEIVER_GRANTSUCCESS = "im.csq.mgr.html.grantsuccess";
	public static final String RECEIVER_JPUSH = "im.csq.mgr.html.setTitle";
	public static final String RECEIVER_JPUSH_TITLE_RIGHT = "im.csq.mgr.html.setTitleRight";
	public static final String RECEIVER_LOGINSUCCESS = "im.csq.mgr.html.loginSuccess";
	public static final String RECEIVER_SHARESUCCESS = "im.csq.mgr.html.shareSuccess";
	public static final String RECEIVER_UNIONPAY = "im.csq.mgr.html.unionpay";
	public static final String RECEIVER_UNIONPAYSUCCESS = "im.csq.mgr.html.unionpaySuccess";
	public static final String RECEIVER_WXPAY = "im.csq.mgr.html.wxpay";
	public static final String RECEIVER_WXPAYRESULT = "im.csq.mgr.html.wxPayResult";

	private Context mContext;
	private String TAG = "Act_html";
	/**
	 * Set once in onCreate. Every ToHtml callback and every back navigation goes through
	 * wm.getWebView(), so receivers and tasks assume it is non-null.
	 */
	private WebviewMode wm;
	boolean doHardAcc = true;
	/**
	 * Starts null and is assigned in onCreate. onPause, onResume, onDestroy, the key handlers and
	 * onActivityResult all call it without a null check; only onConfigurationChanged checks it
	 * first.
	 */
	EntryProxy mEntryProxy = null;
	private ImageView iv_right;
	private TextView tv_right;

	/**
	 * Static request slots read by onResume. When isonDetailRequest is true, the next resume of
	 * any instance forwards type, categoryid, id and poi_id to the page and then clears the flag.
	 */
	public static boolean isonDetailRequest = false;
	public static String categoryid = "";
	public static String id = "";
	public static String type = "";
	public static String poi_id = "";

	/**
	 * isLoad starts true, so the first onResume in the process sends onLoginSuccess with loadUerid
	 * and loadWay even while both are still empty. It then sets isLoad to false.
	 */
	public static boolean isLoad = true;
	public static String loadWay = "";
	public static String loadUerid = "";

	/**
	 * Order id from the last unified-order response. UnifiedorderAsyn clears it before parsing,
	 * and QueryOrderAsyn sends it to wxpayQuery_order.
	 */
	public static String wxPayOrderID = "";
	/**
	 * Shared by all AsyncTasks in this class. Each onPreExecute replaces it, and each
	 * onPostExecute dismisses whatever dialog it holds at that moment.
	 */
	private ProgressDialog progressdialog;
    private AsyncImageLoader asyncImageLoader;  
    /**
     * Right-button settings from the last RECEIVER_JPUSH_TITLE_RIGHT broadcast with tag 1. Only
     * non-null extras overwrite them, so a value persists across broadcasts until replaced. Both
     * click handlers read url and urlExternal.
     */
    String iconUrl = "";
    String urlExternal = "";
    String url="";
    String text="";
    String url_id = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stores this activity in a static field on NjsHello before anything else runs, so the
		// most recently created instance is the one held there.
		NjsHello.mContext = this;
		setContentView(R.layout.act_html);
		mContext = this;

		asyncImageLoader = new AsyncImageLoader(mContext);
		 iv_right = (ImageView) findViewById(R.id.btn_ok);
		 tv_right = (TextView) findViewById(R.id.tv_titleRight);
		 
		 // Both right-hand controls start hidden and appear only after a
		 // RECEIVER_JPUSH_TITLE_RIGHT broadcast with tag 1.
		 iv_right.setVisibility(View.GONE);
		 tv_right.setVisibility(View.GONE);
				 
		// mEntryProxy is an instance field initialised to null, so this block runs on every
		// onCreate of a new instance.
		if (mEntryProxy == null) {
			FrameLayout rootView = (FrameLayout) findViewById(R.id.fl);
			// The page to open comes from the _url intent extra. EntryProxy.init follows so that
			// the proxy wraps this WebviewMode, and the proxy's onCreate runs in WEBVIEW mode.
			wm = new WebviewMode(this, rootView, getIntent().getStringExtra("_url"));
			mEntryProxy = EntryProxy.init(this, wm);
			mEntryProxy.onCreate(savedInstanceState, IntegratedMode.WEBVIEW, null);
			
			findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Back steps through the web view's history first and closes the activity only
					// when there is nothing left to go back to. onKeyDown does the same for the
					// hardware key.
					if (wm.getWebView().canGoBack()) {
						wm.getWebView().obtainWebview().goBack();// 返回前一个页面
					} else {
						finish();
					}
				}
			});

			// h5状态监听
			wm.getWebView().addStateListener(new IWebviewStateListener() {
				@Override
				public Object onCallBack(int pType, Object pArgs) {
					// pType 0 shows the loading view, hides the page, clears the title and hides
					// both right buttons, but the stored url and text fields stay as they were.
					// pType 1 shows the page and hides the loading view. Other types are ignored,
					// and the listener always returns null.
					switch (pType) {
					case 0:
						findViewById(R.id.loading).setVisibility(View.VISIBLE);
						findViewById(R.id.fl).setVisibility(View.GONE);
						((TextView) Act_html.this.findViewById(R.id.tv_title)).setText("");
						iv_right.setVisibility(View.GONE);
						tv_right.setVisibility(View.GONE);
						break;
					case 1:
						findViewById(R.id.loading).setVisibility(View.GONE);
						findViewById(R.id.fl).setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					return null;
				}
			});
			
			// 右上角点击事件
			iv_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With no url, the tap is reported to the page through ToHtml.onBtnClick with
					// "1". With a url, urlExternal "1" opens it through a system VIEW intent and
					// any other value loads it in this web view. Example: url set and urlExternal
					// "0" leads to wm.getWebView().loadUrl(url).
					if(!TextUtils.isEmpty(url)){
						if(urlExternal.equals("1")){

							Intent intent = new Intent();        
							intent.setAction("android.intent.action.VIEW");  
							Uri content_url = Uri.parse(url);   
							intent.setData(content_url);
							Act_html.this.startActivity(intent);
						}else{
							wm.getWebView().loadUrl(url);
						}
					}else{
						ToHtml.onBtnClick(wm.getWebView(), "1");
					}
					
				}
			});
			
			// Same dispatch as the icon button, so tapping the text label and tapping the icon
			// behave the same way.
			tv_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(!TextUtils.isEmpty(url)){
						if(urlExternal.equals("1")){

							Intent intent = new Intent();        
							intent.setAction("android.intent.action.VIEW");  
							Uri content_url = Uri.parse(url);   
							intent.setData(content_url);
							Act_html.this.startActivity(intent);
						}else{
							wm.getWebView().loadUrl(url);
						}
					}else{
						ToHtml.onBtnClick(wm.getWebView(), "1");
					}
				}
			});
		}

		// 顶部关闭按钮
		findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
			// The close button finishes at once and ignores the web view's history, unlike
			// btn_back.
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 修改标题的广播
		Refresh_setTitle = new ReceiverRefresh_setTitle();
		// Each receiver below is created, given a filter for a single action and registered
		// through registerOwnReceiver. onDestroy unregisters these same fourteen objects, so the
		// fields must keep their references.
		intentFilter_setTitle = new IntentFilter(RECEIVER_JPUSH);
		registerOwnReceiver(Refresh_setTitle, intentFilter_setTitle);

		// rightlabel 设置按钮
		Refresh_setRightTitle = new ReceiverRefresh_setRightTitle();
		intentFilter_setRightTitle = new IntentFilter(RECEIVER_JPUSH_TITLE_RIGHT);
		registerOwnReceiver(Refresh_setRightTitle, intentFilter_setRightTitle);

		// 处理分享成功的回调
		Refresh_shareSuccess = new ReceiverRefresh_shareSuccess();
		intentFilter_shareSuccess = new IntentFilter(RECEIVER_SHARESUCCESS);
		registerOwnReceiver(Refresh_shareSuccess, intentFilter_shareSuccess);

		// 关闭当前页面的广播
		Refresh_finish = new ReceiverRefresh_finish();
		intentFilter_finish = new IntentFilter(RECEIVER_FINISH);
		registerOwnReceiver(Refresh_finish, intentFilter_finish);
		
		// 增加日程
		Refresh_addCanlendarSuccess = new ReceiverRefresh_addCalendarSuccess();
		intentFilter_addCanlendarSuccess = new IntentFilter(RECEIVER_ADDCALENDARSUCCESS);
		registerOwnReceiver(Refresh_addCanlendarSuccess, intentFilter_addCanlendarSuccess);

		// 登录成功的广播
		Refresh_loginSuccess = new ReceiverRefresh_loginSuccess();
		intentFilter_loginSuccess = new IntentFilter(RECEIVER_LOGINSUCCESS);
		registerOwnReceiver(Refresh_loginSuccess, intentFilter_loginSuccess);

		// 微信支付的回调
		Refresh_wxpay = new ReceiverRefresh_wxpay();
		intentFilter_wxpay = new IntentFilter(RECEIVER_WXPAY);
		registerOwnReceiver(Refresh_wxpay, intentFilter_wxpay);

		// 微信支付结果查询
		Refresh_wxPayResult = new ReceiverRefresh_wxPayResult();
		intentFilter_wxPayResult = new IntentFilter(RECEIVER_WXPAYRESULT);
		registerOwnReceiver(Refresh_wxPayResult, intentFilter_wxPayResult);

		// 银联支付
		Refresh_unionpay = new ReceiverRefresh_unionpay();
		intentFilter_unionpay = new IntentFilter(RECEIVER_UNIONPAY);
		registerOwnReceiver(Refresh_unionpay, intentFilter_unionpay);

		// 银联支付success
		Refrsh_unionpaySuccess = new ReceiverRefresh_unionpaySuccess();
		intentFilter_unionpaySuccess = new IntentFilter(RECEIVER_UNIONPAYSUCCESS);
		registerOwnReceiver(Refrsh_unionpaySuccess, intentFilter_unionpaySuccess);

		// 微信、QQ、微博登陆
		Refresh_grant = new ReceiverRefresh_grant();
		intentFilter_grant = new IntentFilter(RECEIVER_GRANT);
		registerOwnReceiver(Refresh_grant, intentFilter_grant);
		
		// 微信、QQ、微博登陆获取用户信息
		Refresh_grantSuccess = new ReceiverRefresh_grantSuccess();
		intentFilter_grantSuccess = new IntentFilter(RECEIVER_GRANTSUCCESS);
		registerOwnReceiver(Refresh_grantSuccess, intentFilter_grantSuccess);
		
		//支付宝支付
		Refresh_alipay = new ReceiverRefresh_alipay();
		intentFilter_alipay = new IntentFilter(RECEIVER_ALIPAY);
		registerOwnReceiver(Refresh_alipay,intentFilter_alipay);
		
		//支付宝结果广播
		Refresh_alipayResult = new ReceiverRefresh_alipayResult();
		intentFilter_alipayResult = new IntentFilter(RECEIVER_ALIPAYRESULT);
		registerOwnReceiver(Refresh_alipayResult,intentFilter_alipayResult);
	}
	
	private ReceiverRefresh_setTitle Refresh_setTitle;
	private IntentFilter intentFilter_setTitle;

	// 修改标题的广播接受器
	private class ReceiverRefresh_setTitle extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The title comes from the title extra. If it is missing, setText gets null and the
			// title shows empty.
			if (RECEIVER_JPUSH.equals(action)) {
				((TextView) Act_html.this.findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
			}
		}
	}
	
	private ReceiverRefresh_setRightTitle Refresh_setRightTitle;
	private IntentFilter intentFilter_setRightTitle;
	
	// 修改标题右侧按钮的广播接受器
	private class ReceiverRefresh_setRightTitle extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();	
			if (RECEIVER_JPUSH_TITLE_RIGHT.equals(action)) {
				Log.e("zadf", "adf");
				
				// tag defaults to 0 when absent, which hides both controls. Only tag 1 updates
				// them; any other value leaves the buttons and stored fields unchanged.
				int tag = intent.getIntExtra("tag", 0);
				if(tag == 0){
					iv_right.setVisibility(View.GONE);
					tv_right.setVisibility(View.GONE);
				}else if(tag == 1){
					if(intent.getStringExtra("iconUrl") != null){
						iconUrl = intent.getStringExtra("iconUrl");
					}
					if(intent.getStringExtra("urlExternal") != null){
						urlExternal = intent.getStringExtra("urlExternal");
					}
					if(intent.getStringExtra("url") != null){
						url = intent.getStringExtra("url");
					}
					if(intent.getStringExtra("text") != null){
						text = intent.getStringExtra("text");
					}
					if(intent.getStringExtra("id") != null){
						url_id = intent.getStringExtra("id");
					}			    	
					// A non-empty iconUrl shows the image button. If loadDrawable returns null,
					// the launcher icon is set now and the callback later puts the loaded drawable
					// on iv_right. A non-null return is shown at once.
					if(!TextUtils.isEmpty(iconUrl)){
						
						iv_right.setVisibility(View.VISIBLE);
						Drawable cachedImage = asyncImageLoader.loadDrawable(iconUrl, null,
							    new ImageCallback() {  
							        @Override
							        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							            ImageView imageViewByTag = iv_right;  
							            if (imageViewByTag != null) { 
							            	imageViewByTag.setImageDrawable(imageDrawable);  	           	
							            }  
							        }  
							    });  
								if (cachedImage == null) {  
								    iv_right.setImageResource(R.drawable.ic_launcher);  	
								}else{
								    iv_right.setImageDrawable(cachedImage);  
								}  
						
						// When an icon is present, url is non-empty and urlExternal is "1", the
						// url opens in an external viewer as soon as this broadcast arrives, with
						// no tap needed.
						if(!TextUtils.isEmpty(url)){
							if(!TextUtils.isEmpty(urlExternal)){
								if(urlExternal.equals("1")){

									Intent intent1 = new Intent();        
									intent1.setAction("android.intent.action.VIEW");  
									Uri content_url = Uri.parse(url);   
									intent1.setData(content_url);
									
									mContext.startActivity(intent1);
								}
								
							}else if(urlExternal.equals("0")){
								wm.getWebView().loadUrl(url);
							}
						}	
						
					}else{
						iv_right.setVisibility(View.GONE);
					}

					// The text label is handled separately from the icon, so both appear together
					// when iconUrl and text are both non-empty.
					if(!TextUtils.isEmpty(text)){
						tv_right.setVisibility(View.VISIBLE);
						tv_right.setText(text);
					}else{
						tv_right.setVisibility(View.GONE);
					}
				}
							
			}
		}
	}

	private ReceiverRefresh_shareSuccess Refresh_shareSuccess;
	private IntentFilter intentFilter_shareSuccess;

	// 分享成功
	private class ReceiverRefresh_shareSuccess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER_SHARESUCCESS.equals(action)) {
				// Passes the title extra, or null if it is absent, to the page's share-success
				// callback.
				ToHtml.onShareSucces(wm.getWebView(), intent.getStringExtra("title"));
			}
		}
	}

	private ReceiverRefresh_finish Refresh_finish;
	private IntentFilter intentFilter_finish;

	// 关闭当前页面
	private class ReceiverRefresh_finish extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER_FINISH.equals(action)) {
				finish();
			}
		}
	}
	
   private ReceiverRefresh_addCalendarSuccess Refresh_addCanlendarSuccess;
	private IntentFilter intentFilter_addCanlendarSuccess;

	// 增加日程成功
	private class ReceiverRefresh_addCalendarSuccess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER_ADDCALENDARSUCCESS.equals(action)) {
				ToHtml.onAddCalendarSuccess(wm.getWebView(), intent.getStringExtra("title"));
			}
		}
	}

	private ReceiverRefresh_loginSuccess Refresh_loginSuccess;
	private IntentFilter intentFilter_loginSuccess;

	// 登录成功的广播接受器
	private class ReceiverRefresh_loginSuccess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER_LOGINSUCCESS.equals(action)) {
				// A way of "user" is reported to the page as "mobile". Any other value, including
				// null, is passed through unchanged. onResume applies the same mapping to the
				// static loadWay.
				if("user".equals(intent.getStringExtra("way"))){
					ToHtml.onLoginSuccess(wm.getWebView(), intent.getStringExtra("userid"), "mobile");
				}else{
					ToHtml.onLoginSuccess(wm.getWebView(), intent.getStringExtra("userid"), intent.getStringExtra("way"));
				}

			}
		}
	}

	private ReceiverRefresh_wxpay Refresh_wxpay;
	private IntentFilter intentFilter_wxpay;

	// 微信支付的回调
	private class ReceiverRefresh_wxpay extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER_WXPAY.equals(action)) {
				// Extras are passed by position as product_id, product_name, product_payload,
				// product_price and userid. UnifiedorderAsyn reads them as params[0] to params[4]
				// in that order.
				new UnifiedorderAsyn().execute(intent.getStringExtra("product_id"), intent.getStringExtra("product_name"), intent.getStringExtra("product_payload"), intent.getStringExtra("product_price"), intent.getStringExtra("userid"));
			}
		}
	}

	private ReceiverRefresh_wxPayResult Refresh_wxPayResult;
	private IntentFilter intentFilter_wxPayResult;

	// 微信支付结果查询
	private class ReceiverRefresh_wxPayResult extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER_WXPAYRESULT.equals(action)) {
				// Queries with the wxPayOrderID left by the last UnifiedorderAsyn. A query made
				// before any order succeeds sends an empty id.
				new QueryOrderAsyn().execute();
			}
		}
	}

	private ReceiverRefresh_unionpay Refresh_unionpay;
	private IntentFilter intentFilter_unionpay;

	// 银联支付
	private class ReceiverRefresh_unionpay extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (RECEIVER_UNIONPAY.equals(intent.getAction())) {
				// tn and order_id are stored in fields because UQueryOrderAsyn takes no parameters
				// and reads them later. The received intent itself is retargeted at PayActivity
				// with TYPE unionpay, so all its other extras go along with it.
				tn = intent.getStringExtra("tn");
				unionPayOrderID = intent.getStringExtra("order_id");
				intent.putExtra("TYPE", "unionpay");
				intent.setClass(mContext, PayActivity.class);
				Act_html.this.startActivity(intent);
			}
		}
	}

	private ReceiverRefresh_unionpaySuccess Refrsh_unionpaySuccess;
	private IntentFilter intentFilter_unionpaySuccess;

	// 银联支付success
	private class ReceiverRefresh_unionpaySuccess extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (RECEIVER_UNIONPAYSUCCESS.equals(intent.getAction())) {
				// Uses the tn and unionPayOrderID stored by the most recent unionpay broadcast.
				new UQueryOrderAsyn().execute();
			}
		}
	}

	private ReceiverRefresh_grant Refresh_grant;
	private IntentFilter intentFilter_grant;

	// 微信QQ微博授权
	private class ReceiverRefresh_grant extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// setShare runs for every broadcast reaching this receiver, before the action check.
			// The wx branches call it again after changing setWeiXinId.
			ConfigurationUtil.setShare(Act_html.this);
			if (RECEIVER_GRANT.equals(action)) {
				// way selects the ShareSDK platform: wb, wx, wx2 or qq. wx and wx2 differ only in
				// the value passed to setWeiXinId, 0 or 1. Unknown values do nothing. Each branch
				// sets this activity as the listener, so showUser results reach onComplete,
				// onError or onCancel.
				String way = intent.getStringExtra("way");
				if("wb".equals(way)){
			        Platform plat_sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
			        plat_sina.setPlatformActionListener(Act_html.this);
					plat_sina.showUser(null);
				}else if("wx".equals(way)){
				    //微 信
					ConfigurationUtil.setWeiXinId(0);
					ConfigurationUtil.setShare(Act_html.this);
				    Platform plat_wx = ShareSDK.getPlatform(mContext, Wechat.NAME);
			        plat_wx.setPlatformActionListener(Act_html.this);// 设置授权回调
				    plat_wx.SSOSetting(true);
				    plat_wx.showUser(null);
				}else if("wx2".equals(way)){
					ConfigurationUtil.setWeiXinId(1);
					ConfigurationUtil.setShare(Act_html.this);
					Platform plat_wx = ShareSDK.getPlatform(mContext, Wechat.NAME);
			        plat_wx.setPlatformActionListener(Act_html.this);// 设置授权回调
				    plat_wx.SSOSetting(true);
				    plat_wx.showUser(null);
				}else if("qq".equals(way)){
					Platform plat_qq = ShareSDK.getPlatform(mContext, QQ.NAME);
			        plat_qq.setPlatformActionListener(Act_html.this);
					plat_qq.showUser(null);
				}
			}
		}
	}
	
	private ReceiverRefresh_grantSuccess Refresh_grantSuccess;
	private IntentFilter intentFilter_grantSuccess;
	
		private class ReceiverRefresh_grantSuccess extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (RECEIVER_GRANTSUCCESS.equals(action)) {
					// Forwards the Gson user JSON and the method name that onComplete put into
					// RECEIVER_GRANTSUCCESS. method is null when onComplete matched no known
					// platform.
					ToHtml.onGrantSuccess(wm.getWebView(), intent.getStringExtra("userinfo"), intent.getStringExtra("method"));
				}
			}
		}
	private ReceiverRefresh_alipay Refresh_alipay;
	private IntentFilter intentFilter_alipay;
//	支付宝支付
	private class ReceiverRefresh_alipay extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RECEIVER_ALIPAY.equals(action)) {
            	// The alipay extra is copied into a new intent for PayActivity. The union pay
            	// receiver, by contrast, reuses the incoming intent.
            	String orderInfo = intent.getStringExtra("alipay");
    	    	Intent startintent = new Intent(Act_html.this, PayActivity.class);
    	    	startintent.putExtra("TYPE", "alipay");
    	    	startintent.putExtra("alipay", orderInfo);
    			mContext.startActivity(startintent);
            }
        }
    }
	private ReceiverRefresh_alipayResult Refresh_alipayResult;
	private IntentFilter intentFilter_alipayResult;
	// 支付宝结果查询
		private class ReceiverRefresh_alipayResult extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (RECEIVER_ALIPAYRESULT.equals(action)) {
					// tn and order_id are handed to the task as parameters in that order, not
					// stored in fields as the union pay flow does.
					String tn = intent.getStringExtra("tn");
					String order_id = intent.getStringExtra("order_id");
					new AlipayQueryOrderAsyn().execute(tn,order_id);
				}
			}
		}
		class AlipayQueryOrderAsyn extends AsyncTask<String, String, String> {
			@Override
			protected String doInBackground(String... params) {
				// params[0] is tn and params[1] is order_id, as passed by the alipay result
				// receiver.
				return new ServiceApi(mContext).alipayQuery_order(params[0],params[1]);
			}

			@Override
			protected void onPreExecute() {
				// The dialog is indeterminate and can be cancelled with the back key but not by
				// touching outside. Cancelling only closes the dialog; the task keeps running.
				progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
				progressdialog.setCanceledOnTouchOutside(false);
			}

			@Override
			protected void onPostExecute(String result) {
				progressdialog.dismiss();
				// An empty or null result only dismisses the dialog. A missing key makes
				// getBoolean, getString or getJSONObject throw JSONException, which is caught and
				// printed. So all ten data fields must be present for the page to be notified. A
				// false success is dropped without any message.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean success = jsonObject.getBoolean("success");
						String message = jsonObject.getString("message");
						if (success) {
							SharedPreferences sp_sysuser = mContext.getSharedPreferences("sys_version", 0);
							JSONObject data = jsonObject.getJSONObject("data");
							String id = data.getString("id");
							String order_id = data.getString("order_id");
							String pay_status = data.getString("pay_status");
							String product_name = data.getString("product_name");
							String product_id = data.getString("product_id");
							String product_payload = data.getString("product_payload");
							String product_price = data.getString("product_price");
							String userid = data.getString("userid");
							String cdate = data.getString("cdate");
							String mdate = data.getString("mdate");
							// The signed string joins the eight fields as key=value pairs in
							// alphabetical key order, separated by &. The token from the
							// sys_version preferences (empty if unset) is appended with no
							// separator, and the MD5crypt result goes to the page. Example:
							// cdate=c, id=1, mdate=m, order_id=o, pay_status=s, product_id=p,
							// product_name=n, product_payload=x and token t give
							// cdate=c&id=1&mdate=m&order_id=o&pay_status=s&product_id=p&product_name=n&product_payload=xt.
							String sign = "cdate=" + cdate + "&id=" + id + "&mdate=" + mdate + "&order_id=" + order_id + "&pay_status=" + pay_status + "&product_id=" + product_id + "&product_name=" + product_name + "&product_payload=" + product_payload + sp_sysuser.getString("token", "");
							ToHtml.onAlipay(wm.getWebView(), id, order_id, product_id, product_name, product_payload, pay_status, cdate, mdate, CommonUtil.MD5crypt(sign));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The proxy decides whether a menu is created, and its return value is passed straight
		// back.
		return mEntryProxy.onActivityExecute(this, SysEventType.onCreateOptionMenu, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		mEntryProxy.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mEntryProxy.onResume(this);
		// Pending requests from the static fields are delivered after the proxy resumes. Each goes
		// out at most once, because its flag is cleared after sending.
		if (isonDetailRequest) {
			ToHtml.onDetailRequest(wm.getWebView(), type, categoryid, id, poi_id);
			isonDetailRequest = false;
		}

		if (isLoad) {
			if (loadWay.equals("user")) {
				ToHtml.onLoginSuccess(wm.getWebView(), loadUerid, "mobile");
			}else {
				ToHtml.onLoginSuccess(wm.getWebView(), loadUerid, loadWay);
			}
			isLoad = false;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents whose flags equal exactly this combination are not forwarded to the proxy. The
		// test is an exact match, not a mask, so any extra or missing flag lets the intent
		// through.
		if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
			mEntryProxy.onNewIntent(this, intent);
		}
	}

	/**
	 * These broadcasts come only from this app: unexported from Android 13 on, and before that
	 * open only to senders holding this app's signature permission.
	 */
	private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "im.csq.app.permission.OWN_BROADCAST", null);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registrations in onCreate: each of the fourteen receivers is unregistered
		// here. A receiver added there must also be added here, and unregisterReceiver throws for
		// one that was never registered.
		super.onDestroy();
		mEntryProxy.onStop(this);
		unregisterReceiver(Refresh_setTitle);
		unregisterReceiver(Refresh_setRightTitle);
		unregisterReceiver(Refresh_shareSuccess);
		unregisterReceiver(Refresh_finish);
		unregisterReceiver(Refresh_addCanlendarSuccess);
		unregisterReceiver(Refresh_loginSuccess);
		unregisterReceiver(Refresh_wxpay);
		unregisterReceiver(Refresh_wxPayResult);
		unregisterReceiver(Refresh_unionpay);
		unregisterReceiver(Refrsh_unionpaySuccess);
		unregisterReceiver(Refresh_grant);
		unregisterReceiver(Refresh_grantSuccess);
		unregisterReceiver(Refresh_alipay);
		unregisterReceiver(Refresh_alipayResult);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true) and walks the web history the same way btn_back
		// does. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wm.getWebView().canGoBack()) {
				wm.getWebView().obtainWebview().goBack();// 返回前一个页面
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The proxy sees the key first. The default Activity handling runs only when the proxy
		// returns false.
		boolean ret = mEntryProxy.onActivityExecute(this, SysEventType.onKeyUp, new Object[] { keyCode, event });
		if (!ret) {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Same proxy-first order as onKeyUp, applied to long presses.
		boolean ret = mEntryProxy.onActivityExecute(this, SysEventType.onKeyLongPress, new Object[] { keyCode, event });
		if (!ret) {
			ret = super.onKeyLongPress(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// Orientation is read from the current resources rather than from newConfig. Any
			// exception from the proxy or the superclass call is caught and printed.
			int temp = getResources().getConfiguration().orientation;
			if (mEntryProxy != null) {
				mEntryProxy.onConfigurationChanged(this, temp);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The proxy receives every activity result first. The code after it handles a union pay
		// control result and runs for any requestCode whenever data is non-null.
		mEntryProxy.onActivityExecute(this, SysEventType.onActivityResult, new Object[] { requestCode, resultCode, data });

		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (data == null) {
			return;
		}

		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		int sucode = -1;
		// pay_result maps to sucode: success gives 1, fail gives 0, cancel gives 2. A success with
		// result_data is decided by verify on its data and sign fields. If that JSON cannot be
		// parsed, msg stays empty and sucode stays -1. Any other non-empty value also leaves
		// sucode at -1 with an empty message, and the dialog is still shown.
		if (str != null && !"".equals(str)) {
			if (str.equalsIgnoreCase("success")) {
				if (data.hasExtra("result_data")) {
					String result = data.getExtras().getString("result_data");
					try {
						JSONObject resultJson = new JSONObject(result);
						String sign = resultJson.getString("sign");
						String dataOrg = resultJson.getString("data");
						boolean ret = verify(dataOrg, sign, mMode);
						if (ret) {
							// 验证通过后，显示支付结果
							msg = "支付成功！";
							sucode = 1;
						} else {
							// 验证不通过后的处理
							msg = "支付失败！";
							sucode = 0;
						}
					} catch (JSONException e) {
					}
				} else {
					// 未收到签名信息
					msg = "支付成功！";
					sucode = 1;
				}
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				sucode = 0;
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
				sucode = 2;
			}

			/** 银联支付的查询 */
			if (sucode == 1) {
				new UQueryOrderAsyn().execute();
			}
			// The result dialog appears for every non-empty pay_result, alongside the query's
			// progress dialog when a query runs.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	private final String mMode = "00";

	/**
	 * 签名验证，当前未实现，始终返回 true
	 */
	private boolean verify(String msg, String sign64, String mode) {
		return true;
	}

	/**
	 * Set by the unionpay receiver and read by UQueryOrderAsyn. They keep their last values until
	 * the next unionpay broadcast.
	 */
	public String tn = "";
	public String unionPayOrderID = "";

	class UQueryOrderAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The order to query comes from the tn and unionPayOrderID fields, not from params.
			return new ServiceApi(mContext).unionpayQuery_order(tn, unionPayOrderID);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(String result) {
			progressdialog.dismiss();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (success) {
						SharedPreferences sp_sysuser = mContext.getSharedPreferences("sys_version", 0);
						JSONObject data = jsonObject.getJSONObject("data");
						String id = data.getString("id");
						String order_id = data.getString("order_id");
						String pay_status = data.getString("pay_status");
						String product_name = data.getString("product_name");
						String product_id = data.getString("product_id");
						String product_payload = data.getString("product_payload");
						String product_price = data.getString("product_price");
						String userid = data.getString("userid");
						String cdate = data.getString("cdate");
						String mdate = data.getString("mdate");
						// Same signing scheme as in AlipayQueryOrderAsyn; only the ToHtml callback
						// differs, onpay here.
						String sign = "cdate=" + cdate + "&id=" + id + "&mdate=" + mdate + "&order_id=" + order_id + "&pay_status=" + pay_status + "&product_id=" + product_id + "&product_name=" + product_name + "&product_payload=" + product_payload + sp_sysuser.getString("token", "");
						ToHtml.onpay(wm.getWebView(), id, order_id, product_id, product_name, product_payload, pay_status, cdate, mdate, CommonUtil.MD5crypt(sign));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 统一下单提交
	 * 
	 */
	class UnifiedorderAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Parameter order follows the wxpay receiver's execute call: product id, name,
			// payload, price, then userid.
			return new ServiceApi(mContext).wxpayUnifiedorder(params[0], params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(String result) {
			progressdialog.dismiss();
			// Cleared before parsing so that a failed or malformed response leaves no older order
			// id for QueryOrderAsyn.
			wxPayOrderID = "";
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (success) {
						// Every field read here must be present, or JSONException skips the pay
						// request. The server-provided sign is passed through unchanged. sendReq
						// returns without waiting, and nothing in this task observes the payment
						// outcome.
						JSONObject data = jsonObject.getJSONObject("data");
						String prepayid = data.getString("prepayid");
						String noncestr = data.getString("noncestr");
						String partnerid = data.getString("partnerid");
						String packages = data.getString("package");
						String timestamp = data.getString("timestamp");
						wxPayOrderID = data.getString("order_id");
						String sign = data.getString("sign");
						IWXAPI api = WXAPIFactory.createWXAPI(Act_html.this, "YOUR_WECHAT_APP_ID");
						PayReq request = new PayReq();
						request.appId = "YOUR_WECHAT_APP_ID";
						request.partnerId = partnerid;
						request.prepayId = prepayid;
						request.packageValue = packages;
						request.nonceStr = noncestr;
						request.timeStamp = timestamp;
						request.sign = sign;

						api.sendReq(request);
					} else {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 微信支付统一订单查询
	 * 
	 */
	class QueryOrderAsyn extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Takes its order id from wxPayOrderID, not from params.
			return new ServiceApi(mContext).wxpayQuery_order(wxPayOrderID);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(String result) {
			progressdialog.dismiss();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (success) {
						SharedPreferences sp_sysuser = mContext.getSharedPreferences("sys_version", 0);
						JSONObject data = jsonObject.getJSONObject("data");
						String id = data.getString("id");
						String order_id = data.getString("order_id");
						String pay_status = data.getString("pay_status");
						String product_name = data.getString("product_name");
						String product_id = data.getString("product_id");
						String product_payload = data.getString("product_payload");
						String product_price = data.getString("product_price");
						String userid = data.getString("userid");
						String cdate = data.getString("cdate");
						String mdate = data.getString("mdate");
						// Same signing scheme as the other query tasks; the page receives it
						// through onWxpay.
						String sign = "cdate=" + cdate + "&id=" + id + "&mdate=" + mdate + "&order_id=" + order_id + "&pay_status=" + pay_status + "&product_id=" + product_id + "&product_name=" + product_name + "&product_payload=" + product_payload + sp_sysuser.getString("token", "");
						ToHtml.onWxpay(wm.getWebView(), id, order_id, product_id, product_name, product_payload, pay_status, cdate, mdate, CommonUtil.MD5crypt(sign));
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancellation only shows a toast and logs; nothing is sent to the page.
		Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		System.out.println("-------MSG_AUTH_CANCEL--------");
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
		// Serializes the ShareSDK user map with Gson and broadcasts it as RECEIVER_GRANTSUCCESS,
		// which this activity's own receiver forwards to the page. method names the platform that
		// answered and is left unset for any other platform.
		Intent intent = new Intent(RECEIVER_GRANTSUCCESS);
		Gson gson = new Gson();
		String json = gson.toJson(res);
		intent.putExtra("userinfo", json);
		if(platform.getName().equals(SinaWeibo.NAME)){
			intent.putExtra("method", "onWeiboGrant");
		}else if(platform.getName().equals(QQ.NAME)){
			intent.putExtra("method", "onQQGrant");
		}else if(platform.getName().equals(Wechat.NAME)){
			intent.putExtra("method", "onWeixinGrant");
		}
		sendBroadcast(intent);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Errors only show a toast and log; the page receives no callback.
		Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
		System.out.println("-------MSG_AUTH_ERROR--------");
	}

	/** 按会话ID查询 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			// params[0] is the ID passed to html5Advisory.
			return new ServiceApi(mContext).Get_by_chat_id(params[0]);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			// A null model does nothing. A true status opens ChatsActivity with the model's data
			// as _chat_data; otherwise the model's message is shown as a long toast.
			if (model != null) {
				try {
					if (model.isStatus()) {
						mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra("_chat_data", model.getData()));
					} else {
						Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/** 客服 */
	public void html5Advisory(String ID) {
		// Must be called on the main thread, as AsyncTask.execute requires. The lookup runs in
		// ChatsAsyn, which opens the chat screen only when the status is true.
		new ChatsAsyn().execute(ID);
	}
}
