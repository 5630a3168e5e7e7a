/*
 * Turns string-tagged calls from a web page into native Android actions. callAppMethod matches the
 * tag, usually parses str as JSON, and then does one of these: starts an activity, sends a
 * broadcast, posts a ShareSDK share, inserts a calendar event, or starts a background chat lookup.
 * The static mContext is used in every branch, so it must be set before any call. On the calendar
 * path, addCalendar records the event start in startMillis and getCalendar then reads it. The
 * three AsyncTask classes share one progressdialog field: each shows it before its request and
 * dismisses it when the result arrives.
 */
package io.dcloud;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.Log;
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
import im.csq.app.Router;
import im.csq.app.bean.JsonParser;
import im.csq.app.bean.NjsHello_Consult;
import im.csq.app.bean.NjsHello_loadMapVCWithPoi;
import im.csq.app.bean.NjshHello_share;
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

@SuppressLint("NewApi")
public class NjsHello {
	/**
	 * Shared by every instance and task here, and used for activities, broadcasts, toasts and the
	 * content resolver, so it must hold a live context before callAppMethod runs.
	 */
	public static Context mContext;
	/**
	 * These provider URIs are filled once by the static block below, depending on the API level.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	/**
	 * Start time of the last event inserted by addCalendar on this instance; getCalendar reads it
	 * to open the calendar at that moment, and it is zero until then.
	 */
	private long startMillis;
	static {
		// Build.VERSION.SDK is the API level as a string; on API 21, for example, it parses to 21
		// and the com.android.calendar authority is chosen, while below 8 the older calendar
		// authority is used.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}

	/**
	 * Tags are matched exactly and case-sensitively, and an unknown tag does nothing; most
	 * branches catch only JSONException, so a missing required key logs a stack trace and skips
	 * that action.
	 */
	public void callAppMethod(final String tag, final String str) {
		Log.e("str", str);
		Log.e("tag", tag);
		// TextUtils.isEmpty treats null and "" alike, so neither reaches any branch.
		if (!TextUtils.isEmpty(str)) {
			// A payload of type "product" opens a product-linked chat, while any other type or an
			// absent payload falls back to a chat looked up by user id alone.
			if (tag.equals("consult")) {
				NjsHello_Consult bean = JsonParser.getInstance()
						.revertJsonToObj(str, NjsHello_Consult.class);
				if (bean.getPayload() != null
						&& bean.getPayload().getType().equals("product")) {
					// The argument order is product id, category id, user id, which
					// ChatsAsynWithProduct reads back as args[0], args[1] and args[2].
					new ChatsAsynWithProduct()
							.execute(new String[] {
									bean.getPayload().getId(),
									bean.getPayload().getCategoryid(),
									bean.getUserid() });
				} else {
					new ChatsAsynByUserID().execute(new String[] { bean
							.getUserid() });
				}

			} else if (tag.equals("loadMapVCWithPoi")) {
				NjsHello_loadMapVCWithPoi bean = JsonParser.getInstance()
						.revertJsonToObj(str,
								NjsHello_loadMapVCWithPoi.class);
				// Only the poi field of the parsed bean is passed on, as the _poi extra.
				mContext.startActivity(new Intent(mContext,
						MapNavigation.class).putExtra("_poi", bean.getPoi()));
			} else if (tag.equals("share")) {
				// The bean is final because every anonymous share listener below reads its title
				// on completion.
				final NjshHello_share bean = JsonParser.getInstance()
						.revertJsonToObj(str, NjshHello_share.class);
				// With no ways, CommonUtil.share handles everything; otherwise ways is a
				// comma-separated list of channel names.
				if(TextUtils.isEmpty(bean.getWays())){
					CommonUtil.share(mContext,bean.getTitle(), bean.getDesc(),bean.getUrl(), bean.getIconUrl());
				}else{
						// wx2 is tested first because any string containing wx2 also contains wx:
						// "wx2_session" selects id 1, "wx_session" selects id 0, and "qq_session"
						// skips both calls.
						if (bean.getWays().contains("wx2")) {
							ConfigurationUtil.setWeiXinId(1);
							ConfigurationUtil.setShare(mContext);
						} else if (bean.getWays().contains("wx")) {
							ConfigurationUtil.setWeiXinId(0);
							ConfigurationUtil.setShare(mContext);
						}
						// "wx_session,qq_session" splits into two entries and goes to
						// CommonUtil.share_web with the whole ways string, while a single entry is
						// sent straight to one platform below.
						String[] share_methods = bean.getWays().split(",");
						Toast.makeText(mContext, share_methods[0], Toast.LENGTH_SHORT).show();
					    if(share_methods.length>1){
					    	CommonUtil.share_web(mContext,bean.getTitle(), bean.getDesc(),bean.getUrl(), bean.getWays(),bean.getIconUrl());
					    }else{
					    	// This runs for every single-channel share, including channels such as
					    	// qq_session or wb that skipped the wx checks above.
					    	ConfigurationUtil.setShare(mContext);
					    	// friends, wx_friends and wx2_friends all post to WechatMoments; the
					    	// wx or wx2 prefix only changes the id chosen above, and a single name
					    	// matching no branch shares nothing.
					    	if(share_methods[0].equals("friends")||share_methods[0].equals("wx_friends")||share_methods[0].equals("wx2_friends")){
					    		Platform.ShareParams sp = new Platform.ShareParams(); 
							    sp.setTitle(bean.getTitle());
							    sp.setUrl(bean.getUrl());
							    sp.setText(bean.getDesc());
							    sp.setImageUrl(bean.getIconUrl());
							    // Every single-channel branch passes the same share type 4 and
							    // differs only in the platform and the URL setter.
							    sp.setShareType(4);
							    Platform weibo = ShareSDK.getPlatform (mContext, WechatMoments.NAME);
							    // Only completion is acted on, by broadcasting
							    // im.csq.mgr.html.shareSuccess with the title; errors and
							    // cancellations produce no feedback.
							    weibo.setPlatformActionListener(new PlatformActionListener() {
									
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										
									}
									@Override
									public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
										Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
										intent.putExtra("title", bean.getTitle());
										mContext.sendBroadcast(intent);
									}
									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								}); 
							    weibo.share(sp); 
					    	}else if(share_methods[0].equals("qq_session")){
					    		Platform.ShareParams sp = new Platform.ShareParams(); 
							    sp.setTitle(bean.getTitle());
							    sp.setSiteUrl(bean.getUrl());
							    sp.setText(bean.getDesc());
							    sp.setImageUrl(bean.getIconUrl());
							    sp.setShareType(4);
							    Platform weibo = ShareSDK.getPlatform (mContext, QQ.NAME);
							    weibo.setPlatformActionListener(new PlatformActionListener() {
									
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										
									}
									@Override
									public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
										Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
										intent.putExtra("title", bean.getTitle());
										mContext.sendBroadcast(intent);
									}
									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								}); 
							    weibo.share(sp); 
					    	}else if(share_methods[0].equals("qq_friends")){
					    		Platform.ShareParams sp = new Platform.ShareParams(); 
							    sp.setTitle(bean.getTitle());
							    sp.setSiteUrl(bean.getUrl());
							    sp.setText(bean.getDesc());
							    sp.setImageUrl(bean.getIconUrl());
							    sp.setShareType(4);
							    Platform weibo = ShareSDK.getPlatform (mContext, QZone.NAME);
							    weibo.setPlatformActionListener(new PlatformActionListener() {
									
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										
									}
									@Override
									public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
										Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
										intent.putExtra("title", bean.getTitle());
										mContext.sendBroadcast(intent);
									}
									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								}); 
							    weibo.share(sp); 
					    	}else if(share_methods[0].equals("wx_session")||share_methods[0].equals("wx2_session")){
					    		Platform.ShareParams sp = new Platform.ShareParams(); 
							    sp.setTitle(bean.getTitle());
							    sp.setUrl(bean.getUrl());
							    sp.setText(bean.getDesc());
							    sp.setImageUrl(bean.getIconUrl());
							    sp.setShareType(4);
							    Platform weibo = ShareSDK.getPlatform (mContext, Wechat.NAME);
							    weibo.setPlatformActionListener(new PlatformActionListener() {
									
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										
									}
									@Override
									public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
										Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
										intent.putExtra("title", bean.getTitle());
										mContext.sendBroadcast(intent);
									}
									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								}); 
							    weibo.share(sp); 
					    	}else if(share_methods[0].equals("wx_favorite")||share_methods[0].equals("wx2_favorite")){
					    		Platform.ShareParams sp = new Platform.ShareParams(); 
							    sp.setTitle(bean.getTitle());
							    sp.setUrl(bean.getUrl());
							    sp.setText(bean.getDesc());
							    sp.setImageUrl(bean.getIconUrl());
							    sp.setShareType(4);
							    Platform weibo = ShareSDK.getPlatform (mContext, WechatFavorite.NAME);
							    weibo.setPlatformActionListener(new PlatformActionListener() {
									
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										
									}
									@Override
									public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
										Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
										intent.putExtra("title", bean.getTitle());
										mContext.sendBroadcast(intent);
									}
									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								}); 
							    weibo.share(sp); 
					    	}else if(share_methods[0].equals("wb")){
					    		Platform.ShareParams sp = new Platform.ShareParams(); 
							    sp.setTitle(bean.getTitle());
							    sp.setUrl(bean.getUrl());
							    sp.setText(bean.getDesc());
							    sp.setImageUrl(bean.getIconUrl());
							    sp.setShareType(4);
							    Platform weibo = ShareSDK.getPlatform (mContext, SinaWeibo.NAME);
							    weibo.setPlatformActionListener(new PlatformActionListener() {
									
									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										
									}
									@Override
									public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
										Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
										intent.putExtra("title", bean.getTitle());
										mContext.sendBroadcast(intent);
									}
									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								}); 
							    weibo.share(sp); 
					    	}
					    }    
				 }
			} else if (tag.equals("setTitle")) {
				// A payload without a title key throws here, so no title broadcast is sent.
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					Intent intent = new Intent();
					intent.setAction("im.csq.mgr.html.setTitle");
					intent.putExtra("title", jsonObject.getString("title"));
					mContext.sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("router")) {
				// These defaults of "" are kept for any key not yet read when parsing fails, and
				// Router is called afterwards regardless of that failure.
				String app_menu_id = "";
				String app_menu_url = "";
				String way = "";
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					app_menu_id = jsonObject.getString("app_menu_id");
					app_menu_url = jsonObject.getString("app_menu_url");
					// getString never returns null; it throws when way is absent, leaving way as
					// "" while app_menu_id and app_menu_url, read earlier, keep their values.
					if (jsonObject.getString("way") != null) {
						way = jsonObject.getString("way");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This call sits outside the try, so it also runs with empty values when str is
				// not valid JSON.
				Router.resolveData(mContext, Router.advertiseTORouter(
						app_menu_id, app_menu_url, way));
			} else if (tag.equals("externalBrowser")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					String url = jsonObject.getString("url");
					Intent intent = new Intent();
					// ACTION_VIEW with the parsed URI lets the system choose the handler,
					// typically a browser for an http url.
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("addCalendar")) {
				// CalendarContract, which addCalendar and getCalendar use, exists from API 14;
				// lower levels only get a toast.
				if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(str);
						String name = jsonObject.getString("name");
						String address = jsonObject.getString("address");
						// name becomes the event title and address its description.
						addCalendar(name, address);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "您的手机不支持该功能！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (tag.equals("addNavRightBtn")) {
				// Every extra is always put, as "" when its key is absent: {"text":"Share"} sends
				// text "Share" and empty url, iconUrl, urlExternal and id.
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					Intent intent = new Intent();
					intent.setAction("im.csq.mgr.html.setTitleRight");
					// tag is fixed to 1 for every request from this branch.
					intent.putExtra("tag", 1);
					List<String> array = new ArrayList<String>();
					// The key names are collected first so that each optional field can be tested
					// with contains before getString, which would throw on a missing key.
					Iterator itt = jsonObject.keys();
					while (itt.hasNext()) {
						array.add(itt.next().toString());
					}
					if (array.contains("url")) {
						intent.putExtra("url", jsonObject.getString("url"));
					} else {
						intent.putExtra("url", "");
					}
					if (array.contains("iconUrl")) {
						intent.putExtra("iconUrl",
								jsonObject.getString("iconUrl"));
					} else {
						intent.putExtra("iconUrl", "");
					}

					if (array.contains("urlExternal")) {
						intent.putExtra("urlExternal",
								jsonObject.getString("urlExternal"));
					} else {
						intent.putExtra("urlExternal", "");
					}
					if (array.contains("text")) {
						intent.putExtra("text", jsonObject.getString("text"));
					} else {
						intent.putExtra("text", "");
					}
					if (array.contains("id")) {
						intent.putExtra("id", jsonObject.getString("id"));
					} else {
						intent.putExtra("id", "");
					}
					mContext.sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("productMapMode")) {
				// The raw JSON string is passed unparsed as the data extra.
				Intent intent = new Intent(mContext, Act_productDetail.class);
				intent.putExtra("data", str);
				mContext.startActivity(intent);
			} else if (tag.equals("wxpay")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					// Only the nested wxpay object is read, and all five fields are required; any
					// missing one throws and no broadcast is sent.
					JSONObject wxpay = jsonObject.getJSONObject("wxpay");
					System.out.println("wxpay - -" + wxpay.toString());
					Intent intent = new Intent("im.csq.mgr.html.wxpay");
					// setPackage limits delivery to receivers inside this app.
					intent.setPackage(mContext.getPackageName());
					intent.putExtra("product_id", wxpay.getString("product_id"));
					intent.putExtra("product_name",
							wxpay.getString("product_name"));
					intent.putExtra("product_price",
							wxpay.getString("product_price"));
					intent.putExtra("product_payload",
							wxpay.getString("product_payload"));
					intent.putExtra("userid", wxpay.getString("userid"));
					mContext.sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("unionpay")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					// Same as wxpay but seven fields are required, adding tn and order_id.
					JSONObject unionpay = jsonObject.getJSONObject("unionpay");
					System.out.println("unionpay --" + unionpay.toString());
					Intent intent = new Intent("im.csq.mgr.html.unionpay");
					intent.setPackage(mContext.getPackageName());
					intent.putExtra("product_id",
							unionpay.getString("product_id"));
					intent.putExtra("product_name",
							unionpay.getString("product_name"));
					intent.putExtra("product_price",
							unionpay.getString("product_price"));
					intent.putExtra("product_payload",
							unionpay.getString("product_payload"));
					intent.putExtra("userid", unionpay.getString("userid"));
					intent.putExtra("tn", unionpay.getString("tn"));
					intent.putExtra("order_id", unionpay.getString("order_id"));
					mContext.sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("weibo_grant")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str);
					// throws when the "weibo_grant" object is missing
					jsonObject.getJSONObject("weibo_grant");
					Intent intent = new Intent("im.csq.mgr.html.grant");
					intent.setPackage(mContext.getPackageName());
					// The contents of weibo_grant are never read; the broadcast carries only way
					// "wb".
					intent.putExtra("way", "wb");
					mContext.sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("weixin_grant")) {
				// The remaining grant tags read nothing from str beyond the emptiness check and
				// differ only in the way extra: wx, wx2 or qq.
				Intent intent = new Intent("im.csq.mgr.html.grant");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("way", "wx");
				mContext.sendBroadcast(intent);
			} else if (tag.equals("weixin2_grant")) {
				Intent intent = new Intent("im.csq.mgr.html.grant");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("way", "wx2");
				mContext.sendBroadcast(intent);
			} else if (tag.equals("qq_grant")) {
				Intent intent = new Intent("im.csq.mgr.html.grant");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("way", "qq");
				mContext.sendBroadcast(intent);
			} else if (tag.equals("alipay")) {
				// Unlike the other payment tags, the raw str is forwarded unparsed as the alipay
				// extra.
				Intent intent = new Intent();
				intent.setAction("im.csq.mgr.html.alipay");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("alipay", str);
				mContext.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Inserts an event from now until one day later into the first calendar the provider returns,
	 * adds an alert reminder at the start time, then opens the calendar app there. Any exception,
	 * including a null cursor or a null insert result, ends in the failure toast.
	 */
	@SuppressWarnings("deprecation")
	private void addCalendar(String eventHead, String eventContent) {
		try {

			// This stays "" when the provider returns no calendars, and that value is still
			// written to CALENDAR_ID.
			String calId = "";

			Cursor userCursor = mContext.getContentResolver().query(
					Uri.parse(calanderURL), null, null, null, null);
			try {
				// Only the first row is used, so with several calendars the provider's row order
				// decides which one receives the event.
				if (userCursor.getCount() > 0) {
					userCursor.moveToFirst();
					calId = userCursor.getString(userCursor
							.getColumnIndex(CalendarContract.Calendars._ID));
				}
			} finally {
				if (userCursor != null) {
					userCursor.close();
				}
			}

			ContentValues event = new ContentValues();
			event.put(Events.TITLE, eventHead);
			event.put(Events.DESCRIPTION, eventContent);
			event.put(Events.CALENDAR_ID, calId);

			// 设置日程的开始时间
			Calendar mCalendar = Calendar.getInstance();// 取得当前日历对象
			// The same timestamp is stored in startMillis so that getCalendar opens the calendar
			// at this event.
			long start = startMillis = mCalendar.getTime().getTime();
			// 取得到日历对象时已被设定为当前时间
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);// 把日期往后增加n天,整数往后推,负数往前移动

			// The end is one calendar day after the start, so Jan 31 10:00 ends at Feb 1 10:00.
			long end = mCalendar.getTime().getTime();// 换回成时间戳
			event.put(Events.DTSTART, start);
			event.put(Events.DTEND, end);
			event.put(Events.HAS_ALARM, 1);//日历提醒
			// 得到手机的时区
			String timeZone = TimeZone.getDefault().getID().toString();
			// 设置事件的时区
			event.put(Events.EVENT_TIMEZONE, timeZone);
			Uri newEvent = mContext.getContentResolver().insert(
					Uri.parse(calanderEventURL), event);// 把日程插入到手机日历
			// The new row id is the last path segment of the returned URI, so ".../events/42"
			// gives 42, which links the reminder to the event.
			long id = Long.parseLong(newEvent.getLastPathSegment());
			ContentValues values = new ContentValues();
			values.put(Reminders.EVENT_ID, id);
			// Zero minutes makes the alert fire at the event start.
			values.put(Reminders.MINUTES, 0);
			values.put(Reminders.EVENT_ID, id);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			ContentResolver cr1 = mContext.getContentResolver();
			Uri uri = Reminders.CONTENT_URI;
			cr1.insert(uri, values);

			// Success is judged only by the event id; the reminder insert's return value is not
			// checked.
			if (id != 0) {
				Toast.makeText(mContext, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent("im.csq.mgr.html.addCalendarSuccess");
				intent1.putExtra("title", eventHead);
				mContext.sendBroadcast(intent1);
				getCalendar();
			} else {
				Toast.makeText(mContext, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(mContext, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Opens the system calendar. On API 14 and above, a view intent on
	 * CalendarContract.CONTENT_URI plus "time/<startMillis>" shows the new event's time; lower
	 * levels launch a calendar activity by component name. Any failure, such as no matching
	 * activity, is swallowed without a message.
	 */
	private void getCalendar() {
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
				Uri.Builder builder = CalendarContract.CONTENT_URI
						.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder
						.build());
				mContext.startActivity(intent);
			} else if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				mContext.startActivity(i);
			} else {
				Intent i = new Intent();
				ComponentName cn = new ComponentName(
						"com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				mContext.startActivity(i);
			}
		} catch (Exception e) {

		}
	}

	private ProgressDialog progressdialog;

	/**
	 * Fetches a chat by the chat id in args[0] off the main thread. A successful status opens
	 * ChatsActivity with the returned data, a failed status toasts the message, and a null model
	 * only closes the dialog.
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... args) {

			return new ServiceApi(mContext).Get_by_chat_id(args[0]);
		}

		@Override
		protected void onPreExecute() {
			// The last argument makes the dialog cancelable with back, while the next line stops
			// touches outside from closing it.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			// This dismisses whatever dialog the shared field holds at this point, which is the
			// one from the most recent onPreExecute of any of these tasks.
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class)
								.putExtra("_chat_data", model.getData()));
					} else {
						// Concatenating with "" turns a null message into the text "null".
						Toast.makeText(mContext, ""+ model.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Follows the same flow as ChatsAsyn but looks up the chat by destination user id; a failure
	 * with code "500" goes to showDialog instead of a plain toast.
	 */
	class ChatsAsynByUserID extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... args) {

			return new ServiceApi(mContext).Get_by_dst_userid(args[0]);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class)
								.putExtra("_chat_data", model.getData()));
					} else {
						 // A null code throws here, and the catch swallows it, so nothing is
						 // shown.
						 if(model.getCode().equals("500")){
							showDialog(model.getMessage(),1);
						}else{
							Toast.makeText(mContext, ""+ model.getMessage(),
									Toast.LENGTH_LONG).show();
						} 
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Expects its args as product id, category id and user id, in the order built by the consult
	 * branch.
	 */
	class ChatsAsynWithProduct extends
			AsyncTask<String, String, JsonModel> {
		private String _uid;

		@Override
		protected JsonModel doInBackground(String... args) {
			_uid = args[2];
			return new ServiceApi(mContext).Chats_Get_By_Product_Id(
					args[0], args[1], _uid);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class)
								.putExtra("_chat_data", model.getData()));
					} else {
						// Same "500" handling as ChatsAsynByUserID.
						if(model.getCode().equals("500")){
							showDialog(model.getMessage(),1);
						}else{
							Toast.makeText(mContext, ""+ model.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Shows the message as a toast, not a dialog, then starts Act_login_new with _login_class set
	 * to "0".
	 */
	private void showDialog(String message,int tag){
		  Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
		  mContext.startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class","0"));
	}

}
