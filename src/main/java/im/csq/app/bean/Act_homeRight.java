/*
 * Hosts a web page whose URL comes from the "_url" intent extra and lets that page drive native
 * features through a JavaScript bridge exposed as "webviewobject". The page calls
 * callAppMethod(tag, json), and the tag picks the action: open a chat (fetched by a background
 * task), map navigation, sharing, title or right-button broadcasts, routing, an external browser,
 * a calendar event, or product detail. The three chat tasks share the progressdialog field; each
 * replaces it before its request runs and dismisses it afterwards. addCalendar stores the event
 * start in startMillis before calling getCalendar, which reads it to open the calendar at that
 * time.
 */
package im.csq.app.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import im.csq.app.Act_login_new;
import im.csq.app.Act_productDetail;
import im.csq.app.ChatsActivity;
import im.csq.app.MapNavigation;
import im.csq.app.R;
import im.csq.app.Router;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.ConfigurationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses API-level lint warnings for CalendarContract; addCalendar is reached only from the
 * bridge's "addCalendar" branch, which first checks for API level 14 or higher.
 */
@SuppressLint("NewApi")
public class Act_homeRight extends Activity  {

	/**
	 * Set to this activity in onCreate; the bridge methods use it, not their own stored context,
	 * for toasts, dialogs, activity starts and broadcasts.
	 */
	private Context mContext;
	/**
	 * Holds whichever progress dialog a chat task showed last; each task's onPostExecute dismisses
	 * the dialog in this field.
	 */
	private ProgressDialog progressdialog;
	private WebView webView;
	/**
	 * The three calendar provider URIs are filled once, when the class loads, by the static block
	 * below.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	/**
	 * Start time in milliseconds of the event last inserted by addCalendar; getCalendar uses it to
	 * open the calendar at that moment.
	 */
	private long startMillis;

	static {
		// Build.VERSION.SDK is the API level as a string. From level 8 the "com.android.calendar"
		// authority is used; below that, the older "calendar" authority.
		if( Integer.parseInt( Build.VERSION.SDK ) >= 8 )
		{
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		} else{
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_homeringht);
		webView = (WebView) findViewById(R.id.wv);

		mContext = this;
		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// JavaScript is enabled and the bridge is added before loadUrl, so the page can call the
		// bridge once it loads.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		// The page reaches the bridge as webviewobject.callAppMethod(tag, payload). It is given
		// the application context, but its methods act through this activity's mContext.
		webView.addJavascriptInterface(new JavaScriptObject(
						getApplicationContext()), "webviewobject");
		webView.loadUrl(getIntent().getStringExtra("_url"));
	}

	/** 新建一个日历日程 */
	private void addCalendar(String title, String address) // (title标题  address地址)
	{
		// Reads the first calendar's _ID and inserts an event with title as TITLE and address as
		// DESCRIPTION. It then adds a reminder for that event and, on success, shows a toast,
		// broadcasts the title and opens the calendar. Any exception on the way ends in the
		// failure toast.
		try
		{
			// 获取日历账户组
			String calId = "";
			// Only the first row's _ID is used; if the query returns no rows, calId keeps its
			// initial value.
			Cursor userCursor = mContext.getContentResolver().query(
					Uri.parse(calanderURL), null, null, null, null);
			if( userCursor.getCount() > 0 )
			{
				userCursor.moveToFirst();
				calId = userCursor.getString(userCursor
						.getColumnIndex(CalendarContract.Calendars._ID));
			}
			userCursor.close();

			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.TITLE, title);
			event.put(CalendarContract.Events.DESCRIPTION, address);
			// 插入哪个账户
			event.put(CalendarContract.Events.CALENDAR_ID, calId);

			// The end is one calendar day after the start. For example, a start at 10:00 on the
			// 5th gives an end at 10:00 on the 6th, because Calendar.add moves by calendar day
			// rather than by a fixed count of milliseconds.
			Calendar mCalendar = Calendar.getInstance();
			// 开始时间 指定起始时间 毫秒 ，则以ms为基础
			long start = mCalendar.getTime().getTime();
			// Must be set before getCalendar runs at the end of this method.
			startMillis = start;
			// 终止时间
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
			long end = mCalendar.getTime().getTime();
			event.put(CalendarContract.Events.DTSTART, start);
			event.put(CalendarContract.Events.DTEND, end);
			event.put(CalendarContract.Events.HAS_ALARM, 1);
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault()
					.getID().toString());
			// insert returns the new row's URI, whose last path segment is the numeric event id.
			// If insert returns null, the next line throws and the catch shows the failure toast.
			Uri newEvent = mContext.getContentResolver().insert(
					Uri.parse(calanderEventURL), event); // 往手机系统日历添加事件
			long id = Long.parseLong(newEvent.getLastPathSegment());

			ContentValues values = new ContentValues();
			// With MINUTES 0 and METHOD_ALERT, the alert fires at the event's start time. This
			// insert goes to CalendarContract.Reminders.CONTENT_URI, not calanderRemiderURL.
			values.put(CalendarContract.Reminders.MINUTES, 0); // 开始时提醒
			values.put(CalendarContract.Reminders.EVENT_ID, id);
			values.put(CalendarContract.Reminders.METHOD,
					CalendarContract.Reminders.METHOD_ALERT);
			ContentResolver cr1 = mContext.getContentResolver();
			cr1.insert(CalendarContract.Reminders.CONTENT_URI, values);
			// An id of 0 is reported as failure, even though the reminder insert above has already
			// run.
			if( id != 0 )
			{
				Toast.makeText(mContext, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
				// Lets any receiver of this action learn which title was added to the calendar.
				Intent intent = new Intent( "im.csq.mgr.html.addCalendarSuccess" );
				intent.putExtra("title", title);
				mContext.sendBroadcast(intent);
				getCalendar();
			} else{
				Toast.makeText(mContext, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
			}
		} catch( Exception e )
		{
			Toast.makeText(mContext, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 过度到日历界面 */
	private void getCalendar() {
		try{
			if( Integer.parseInt( Build.VERSION.SDK ) >= 14 )
			{
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
				mContext.startActivity(intent);

			} else if( Integer.parseInt( Build.VERSION.SDK ) >= 8 )
			{
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				mContext.startActivity(i);
			} else{
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				mContext.startActivity(i);
			}
		}catch(Exception e){
			//暂时不处理
		}
	}

	/**
	 * 提示信息并跳转登录
	 * 
	 */
	private void showDialog(String msg, final int tag) {
		// Shows msg as a long toast, then opens the login screen with "_login_class" set to "0".
		// The "" + msg concatenation turns a null message into the text "null".
		Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG)
				.show();

		mContext.startActivity(new Intent(mContext, Act_login_new.class)
				.putExtra(
						"_login_class",
						"0"));

	}

	/***********************************************************************************************
	 * *****js跳转******
	 *********************************************************************************************/
	public void html5Advisory(String ID) {
		// Starts a ChatsAsyn lookup for the given chat id; the result is handled in that task's
		// onPostExecute.
		new ChatsAsyn().execute(ID);
	}

	/**
	 * Fetches chat data by chat id off the UI thread. On success it opens ChatsActivity with the
	 * data in "_chat_data". Code "500" goes to showDialog (toast and login screen), and any other
	 * failure shows the server message. A null result only dismisses the dialog.
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {

			// params[0] is the chat id passed to execute.
			return new ServiceApi(mContext).Get_by_chat_id(params[0]);
		}

		@Override
		protected void onPreExecute() {

			// The dialog is indeterminate and can be cancelled with back, but not by touching
			// outside it. Cancelling it does not stop the request.
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();

			// Any exception while handling the result, for example getCode() returning null, is
			// caught and the result is dropped without a message.
			try {
				if (result != null) {

					if (result.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class)
								.putExtra("_chat_data", result.getData()));
					} else if (result.getCode().equals("500")) {
						showDialog(result.getMessage(),1);
					} else {
						Toast.makeText(mContext, ""+result.getMessage(),
								Toast.LENGTH_LONG).show();

					}

				}
			} catch (Exception e) {
			}

		}

	}

	
	
	/**
	 * Same flow as ChatsAsyn, but the chat is looked up by the user id passed as params[0].
	 */
	class ChatsAsynByUserID extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {

			return new ServiceApi(mContext).Get_by_dst_userid(params[0]);
		}

		@Override
		protected void onPreExecute() {

			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();

			try {
				if (result != null) {

					if (result.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class)
								.putExtra("_chat_data", result.getData()));
					} else {
						if (result.getCode().equals("500")) {
							showDialog(result.getMessage(),1);
						} else {
							Toast.makeText(mContext, ""+result.getMessage(),
									Toast.LENGTH_LONG).show();

						}

					}

				}
			} catch (Exception e) {
			}

		}

	}
	
	
	/**
	 * Same flow as ChatsAsyn, but the chat is looked up by product. Its parameters are the product
	 * id, category id and user id, in the order the "consult" branch passes them.
	 */
	class ChatsAsynWithProduct extends AsyncTask<String, String, JsonModel> {

		private String _uid;

		@Override
		protected JsonModel doInBackground(String... params) {

			// The user id is kept in _uid and passed as the third argument to the service call.
			_uid = params[2];
			// ID,类型，用户id
			return new ServiceApi(mContext).Chats_Get_By_Product_Id(
					params[0], params[1], _uid);
		}

		@Override
		protected void onPreExecute() {

			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			try{
				if (result != null) {

					if (result.isStatus()) {

						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class)
								.putExtra("_chat_data", result.getData()));
					} else {
						if (result.getCode().equals("500")) {
							showDialog(result.getMessage(),1);
						} else {
							Toast.makeText(mContext, ""+result.getMessage(),
									Toast.LENGTH_LONG).show();

						}

					}

				}
			}catch(Exception e){
				
			}

		}

	}

	/**
	 * Object bound into the page. It stores the context it is given in mContxt, while
	 * callAppMethod works through the outer activity's mContext and methods.
	 */
	public class JavaScriptObject {

		Context mContxt;

		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		/**
		 * Single entry point from the page: tag selects the action and str carries its JSON
		 * payload. A tag that matches no branch does nothing.
		 */
		@JavascriptInterface
		public void callAppMethod(final String tag, final String str) {
			// The page calls in on its own bridge thread; the branches below show dialogs and
			// toasts, so they run on the UI thread.
			if( Looper.myLooper() != Looper.getMainLooper() )
			{
				// Re-enters this method on the UI thread. The return after it makes the
				// bridge-thread call stop here, so each call runs its branch once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callAppMethod(tag, str);
					}
				});
				return;
			}
			Log.e( "zl", "zl" );
			// A null or empty payload returns before any tag is checked, so every tag, including
			// ones whose branch ignores str, needs a non-empty payload.
			if( TextUtils.isEmpty( str ) )
			{
				return;
			}

			// app_menu_id", "111111"
			// app_menu_url", "hybridmenu"
			// app_menu_params", "opt1=aaaa&opt2=bbbbb&favorite=true&tabCount=5"
			// title", "career"
			// way", ""native""
		
			/*
			 * 在线客服
			 */
			if( tag.equals("consult") )
			{
				// A payload type of "product" opens a product chat using the payload id, category
				// id and the user id. Any other type opens a chat with the user id alone.
				NjsHello_Consult bean = JsonParser.getInstance().revertJsonToObj(str,
						NjsHello_Consult.class);// 在线客服
				if( bean.getPayload().getType().equals("product") )
				{
					new ChatsAsynWithProduct().execute(bean.getPayload().getId(), //
							bean.getPayload().getCategoryid(), //
							bean.getUserid());
				} else{ // 根据用户进行超找
					new ChatsAsynByUserID().execute(bean.getUserid());
				}

			} else if( tag.equals("loadMapVCWithPoi") ){
				/*
				 * 地图导航
				 */
				NjsHello_loadMapVCWithPoi bean = JsonParser.getInstance()
						.revertJsonToObj(str, NjsHello_loadMapVCWithPoi.class);
				// Passes the parsed poi to MapNavigation as the "_poi" extra.
				mContext.startActivity(new Intent(mContext, MapNavigation.class)
						.putExtra("_poi", bean.getPoi()));
			} else if( tag.equals("share") )
			{
				/*
				 * 分享
				 */
				final NjshHello_share bean = JsonParser.getInstance().revertJsonToObj( //
						str, NjshHello_share.class);

				// ways picks the share mode. If empty, a generic share is shown. If it holds
				// several comma-separated names, such as "wx_session,qq_session", which split into
				// 2 parts, share_web gets the whole string. A single name, such as "wb", shares
				// directly to that platform. A single name that matches none of the branches below
				// shares nothing.
				if (TextUtils.isEmpty(bean.getWays())) {
					CommonUtil.share(mContext, bean.getTitle(), bean.getDesc(),
							bean.getUrl(), bean.getIconUrl());

				} else { // 参数中有值 显示分享平台
							// 微信 微信朋友圈
					String[] value = bean.getWays().split(",");
					if (value.length > 1) {
						CommonUtil.share_web(mContext, bean.getTitle(),
								bean.getDesc(), bean.getUrl(), bean.getWays(),
								bean.getIconUrl());
					} else {
						final Platform.ShareParams sp;
						Platform platform;
						ConfigurationUtil.setShare(mContext);
						// Both "friends" and "wx_friends" go to WechatMoments.
						if (value[0].equals("friends") || //
								value[0].equals("wx_friends")) {
							sp = new Platform.ShareParams();
							sp.setTitle(bean.getTitle());
							sp.setUrl(bean.getUrl());
							sp.setText(bean.getDesc());
							sp.setImageUrl(bean.getIconUrl());
							sp.setShareType(Platform.SHARE_WEBPAGE);

							platform = ShareSDK.getPlatform(mContext,
									WechatMoments.NAME);
							// Only a completed share has an effect: it broadcasts the shareSuccess
							// action with the title. Errors and cancels are ignored; the same
							// listener pattern repeats for each platform below.
							platform.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform platform, int i,
										Throwable throwable) {
									// 分享失败的回调
								}

								public void onComplete(Platform platform, int i,
										HashMap<String, Object> stringObjectHashMap) {
									// 分享成功的回调
									Intent intent = new Intent(
											"im.csq.mgr.html.shareSuccess");
									intent.putExtra("title", bean.getTitle());
									mContext.sendBroadcast(intent);
								}

								public void onCancel(Platform platform, int i) {
									// 取消分享的回调
								}
							});
							platform.share(sp);

						} else if (value[0].equals("wx_session"))// 微信
						{
							sp = new Platform.ShareParams();
							sp.setTitle(bean.getTitle());
							sp.setUrl(bean.getUrl());
							sp.setText(bean.getDesc());
							sp.setImageUrl(bean.getIconUrl());
							sp.setShareType(Platform.SHARE_WEBPAGE);

							platform = ShareSDK
									.getPlatform(mContext, Wechat.NAME);
							platform.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform platform, int i,
										Throwable throwable) {
									// 分享失败的回调
								}

								public void onComplete(Platform platform, int i,
										HashMap<String, Object> stringObjectHashMap) {
									// 分享成功的回调
									Intent intent = new Intent(
											"im.csq.mgr.html.shareSuccess");
									intent.putExtra("title", bean.getTitle());
									mContext.sendBroadcast(intent);
								}

								public void onCancel(Platform platform, int i) {
									// 取消分享的回调
								}
							});
							platform.share(sp);

						} else if (value[0].equals("wx_favorite"))// 微信收藏
						{
							sp = new Platform.ShareParams();
							sp.setTitle(bean.getTitle());
							sp.setUrl(bean.getUrl());
							sp.setText(bean.getDesc());
							sp.setImageUrl(bean.getIconUrl());
							sp.setShareType(Platform.SHARE_WEBPAGE);
						
							platform = ShareSDK.getPlatform(mContext,
									WechatFavorite.NAME);
							platform.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform platform, int i,
										Throwable throwable) {
									// 分享失败的回调
								}

								public void onComplete(Platform platform, int i,
										HashMap<String, Object> stringObjectHashMap) {
									// 分享成功的回调
									Intent intent = new Intent(
											"im.csq.mgr.html.shareSuccess");
									intent.putExtra("title", bean.getTitle());
									mContext.sendBroadcast(intent);
								}

								public void onCancel(Platform platform, int i) {
									// 取消分享的回调
								}
							});
							platform.share(sp);

						} else if (value[0].equals("qq_session"))// qq分享
						{
							sp = new Platform.ShareParams();
							sp.setTitle(bean.getTitle());
							// The QQ branches pass the link through setSiteUrl, while the WeChat
							// and Weibo branches use setUrl.
							sp.setSiteUrl(bean.getUrl());
							sp.setText(bean.getDesc());
							sp.setImageUrl(bean.getIconUrl());
							sp.setShareType(Platform.SHARE_WEBPAGE);
						
							platform = ShareSDK.getPlatform(mContext,
									QQ.NAME);
							platform.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform platform, int i,
										Throwable throwable) {
									// 分享失败的回调
								}

								public void onComplete(Platform platform, int i,
										HashMap<String, Object> stringObjectHashMap) {
									// 分享成功的回调
									Intent intent = new Intent(
											"im.csq.mgr.html.shareSuccess");
									intent.putExtra("title", bean.getTitle());
									mContext.sendBroadcast(intent);
								}

								public void onCancel(Platform platform, int i) {
									// 取消分享的回调
								}
							});
							platform.share(sp);

						} else if (value[0].equals("qq_friends")) {
							sp = new Platform.ShareParams();
							sp.setTitle(bean.getTitle());
							sp.setSiteUrl(bean.getUrl());
							sp.setText(bean.getDesc());
							sp.setImageUrl(bean.getIconUrl());
							sp.setShareType(Platform.SHARE_WEBPAGE);
							// "qq_friends" shares through QZone, not QQ.
							platform = ShareSDK.getPlatform(mContext,
									QZone.NAME);
							platform.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform platform, int i,
										Throwable throwable) {
									// 分享失败的回调
								}

								public void onComplete(Platform platform, int i,
										HashMap<String, Object> stringObjectHashMap) {
									// 分享成功的回调
									Intent intent = new Intent(
											"im.csq.mgr.html.shareSuccess");
									intent.putExtra("title", bean.getTitle());
									mContext.sendBroadcast(intent);
								}

								public void onCancel(Platform platform, int i) {
									// 取消分享的回调
								}
							});
							platform.share(sp);
						} else if (value[0].equals("wb")) {
							//sina
							sp = new Platform.ShareParams();
							sp.setTitle(bean.getTitle());
							sp.setUrl(bean.getUrl());
							sp.setText(bean.getDesc());
							sp.setImageUrl(bean.getIconUrl());
							sp.setShareType(Platform.SHARE_WEBPAGE);
							platform = ShareSDK.getPlatform(mContext,
									SinaWeibo.NAME);
							platform.setPlatformActionListener(new PlatformActionListener() {
								public void onError(Platform platform, int i,
										Throwable throwable) {
									// 分享失败的回调
								}

								public void onComplete(Platform platform, int i,
										HashMap<String, Object> stringObjectHashMap) {
									// 分享成功的回调
									Intent intent = new Intent(
											"im.csq.mgr.html.shareSuccess");
									intent.putExtra("title", bean.getTitle());
									mContext.sendBroadcast(intent);
								}

								public void onCancel(Platform platform, int i) {
									// 取消分享的回调
								}
							});
							platform.share(sp);
						
						}

					}

				}

			} else if( tag.equals("setTitle") ){
				/*
				 * 设置标题
				 */
				try {
					// Broadcasts the page's "title" value. If the JSON is invalid or has no
					// "title" key, the exception is logged and nothing is sent.
					JSONObject jsonObject = new JSONObject(str);
					Intent intent = new Intent();
					intent.setAction("im.csq.mgr.html.setTitle");
					intent.putExtra("title", jsonObject.getString("title"));
					mContext.sendBroadcast(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if( tag.equals("router") ){
				/*
				 * 路由
				 */
				String app_menu_id = "";
				String app_menu_url = "";
				String way = "";
				// getString throws for a missing key, so fields read before the failure keep their
				// values and the rest stay empty. For example,
				// {"app_menu_id":"1","app_menu_url":"x"} leaves way empty. Router is still called
				// with "1", "x" and an empty way.
				try {
					JSONObject jsonObject = new JSONObject(str);
					app_menu_id = jsonObject.getString("app_menu_id");
					app_menu_url = jsonObject.getString("app_menu_url");
					if( jsonObject.getString("way") != null ){
						way = jsonObject.getString("way");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Router runs after the try block, so it runs even when parsing failed.
				Router.resolveData(mContext, Router.advertiseTORouter(
															app_menu_id, //
															app_menu_url, //
															way));
			} else if( tag.equals("externalBrowser") ){
				/*
				 * 打开浏览器
				 */
				try {
					// Opens "url" with ACTION_VIEW in whatever app handles it. If no app can
					// handle it, the ActivityNotFoundException is caught and logged.
					JSONObject jsonObject = new JSONObject(str);
					String url = jsonObject.getString("url");
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					mContext.startActivity(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (ActivityNotFoundException e1) {
					e1.printStackTrace();
				}
			} else if( tag.equals("addCalendar") ){
				/*
				 * 添加日历
				 */
				if( Integer.parseInt( Build.VERSION.SDK ) >= 14 )
				{
					// Payload "name" becomes the event title and "address" becomes its
					// description. A missing key skips the calendar entirely.
					try {
						JSONObject jsonObject = new JSONObject(str);
						String name = jsonObject.getString("name");
						String address = jsonObject.getString("address");
						addCalendar(name, address);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else{
					// Below API 14 only this toast is shown, since addCalendar relies on
					// CalendarContract.
					Toast.makeText(mContext, "您的手机不支持该功能！", Toast.LENGTH_SHORT)
							.show();
				}
			} else if( tag.equals("addNavRightBtn") ){
				/*
				 * 添加右按钮
				 */
				try {
					// Broadcasts setTitleRight with tag 1 and five string extras: url, iconUrl,
					// urlExternal, text and id. A key missing from the payload is sent as an empty
					// string.
					JSONObject jsonObject = new JSONObject(str);
					Intent intent = new Intent();
					intent.setAction("im.csq.mgr.html.setTitleRight");
					intent.putExtra("tag", 1);
					// {
					// "id": "",
					// "text": "x",
					// "iconUrl": "", //icon
					// "urlExternal": false, //判断点击的是系统，还是系统浏览器
					// "url": "x"
					// }
					List<String> array = new ArrayList<String>();
					// Collects the payload's keys so that each extra can be checked for presence
					// before getString, which would throw on a missing key.
					Iterator itt = jsonObject.keys();
					while( itt.hasNext() )
					{
						Object key = itt.next();
						array.add(key.toString());
					}
					if( array.contains("url") )
					{
						intent.putExtra("url", jsonObject.getString("url"));
					} else{
						intent.putExtra("url", "");
					}
					if( array.contains("iconUrl") )
					{
						intent.putExtra("iconUrl", jsonObject.getString("iconUrl"));
					} else{
						intent.putExtra("iconUrl", "");
					}
					if( array.contains("urlExternal") )
					{
						// Read with getString, so a JSON boolean true arrives as the string
						// "true".
						intent.putExtra("urlExternal",
								jsonObject.getString("urlExternal"));
					} else{
						intent.putExtra("urlExternal",
								"");
					}
					if( array.contains("text") )
					{
						intent.putExtra("text", jsonObject.getString("text"));
					} else{
						intent.putExtra("text",
								"");
					}
					if( array.contains("id") )
					{
						intent.putExtra("id", jsonObject.getString("id"));
					} else{
						intent.putExtra("id", "");
					}

					mContext.sendBroadcast(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if( tag.equals("productMapMode") ){
				// The raw JSON payload is forwarded unparsed as the "data" extra.
				Intent intent = new Intent( mContext, Act_productDetail.class );
				intent.putExtra("data", str);
				mContext.startActivity(intent);
			}

		}
	}

}
