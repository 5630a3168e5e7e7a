package im.csq.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import im.csq.app.ChatsActivity;
import im.csq.app.Push_Dialog;
import im.csq.app.R;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Act_home_new;
import io.socket.emitter.Emitter;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import im.csq.app.db.DBhelperManager_mark;
import im.csq.app.model.ChatsModel;
import im.csq.app.model.ChatsModel_item;
import im.csq.app.net.NetApi;
import im.csq.app.util.PushUtil;
import im.csq.app.util.SpUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends Service {
	public static Socket socket = null;
	private final String ISTAG = "ZG";
	public static boolean isAPPrun = false;
	private Context mContext;
	private SharedPreferences user;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		try {
			IO.Options opts = new IO.Options();
			opts.forceNew = true;
			opts.reconnection = true;
			Log.d(ISTAG, "Service...开启");

			user = mContext.getSharedPreferences("login_user",
					Context.MODE_PRIVATE);
			mContext.getSharedPreferences("serverURL", Context.MODE_PRIVATE);
			NetApi.changeEnvironment(mContext);
			socket = IO.socket(NetApi.CHATURL);
			Log.e("chaturl", NetApi.CHATURL);
			socket.on("connect", new Emitter.Listener() {

				@Override
				public void call(Object... args) {
					Log.d(ISTAG, "链接成功...");
					String userid="";
					try {
						userid = user.getString("_uid", "");
						if (!TextUtils.isEmpty(userid)) {
							JSONObject obj = new JSONObject();
							obj.put("user_id", userid);
							socket.emit("identify", obj);
							Log.d(ISTAG, "identify...");
						}
					} catch (Exception e) {

					}
				}
			}).on("message", new Emitter.Listener() {
				@Override
				public void call(Object... data) {
					ChatsModel model = new ChatsModel();
					String src_uid = "";
					for (Object transport : data) {
						try {
							// 解析返回来的信息
							JSONObject jsonObject = new JSONObject(transport
									.toString());
							String type = jsonObject.getString("type");
							model.setType(jsonObject.getString("type"));
							if (type.equals("msg")) {
								// 普通消息聊天
								src_uid = jsonObject.getString("src_uid");
								model.set_id(System.currentTimeMillis() + "");
								model.set_msg(jsonObject.getString("msg"));
								model.set_type("left");
								model.set_chat_id(jsonObject
										.getString("chat_id"));
								model.set_src_uid(jsonObject
										.getString("src_uid"));
								model.set_dst_uid(jsonObject
										.getString("dst_uid"));
								model.set_path("");

								JSONObject jsonitem = new JSONObject(
										jsonObject.getString("voice"));
								model.set_voice_url(jsonitem.getString("url"));
								model.set_duration(jsonitem
										.getString("duration"));

							} else if (type.equals("promote")) {
								// 类目消息
								model.setCategoryid(jsonObject
										.getString("categoryid"));
								model.set_chat_id(jsonObject
										.getString("chat_id"));
								model.set_src_uid(jsonObject
										.getString("src_uid"));
								model.set_dst_uid(jsonObject
										.getString("dst_uid"));
								model.set_path("");
								model.set_type("left");
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("items"));
								List<ChatsModel_item> array_chatsModel = new ArrayList<ChatsModel_item>();
								for (int i = 0; i < jsonArray.length(); i++) {
									ChatsModel_item chatsModel_item = new ChatsModel_item();
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									chatsModel_item
											.setItem_description(jsonObject2
													.getString("description"));
									chatsModel_item
											.setItem_left_attr_name(jsonObject2
													.getString("left_attr_name"));
									chatsModel_item
											.setItem_left_attr_type(jsonObject2
													.getString("left_attr_type"));
									chatsModel_item
											.setItem_left_attr_value(jsonObject2
													.getString("left_attr_value"));
									chatsModel_item
											.setItem_title(jsonObject2
													.getString("title"));
									chatsModel_item
											.setItem_xmenu_id(jsonObject2
													.getString("xmenu_id"));
									chatsModel_item.setItem_xurl(jsonObject2
											.getString("xurl"));
									array_chatsModel.add(chatsModel_item);
								}
								model.setItems(array_chatsModel);

							} else if (type.equals("photo")) {
								// 图片消息
								model.set_chat_id(jsonObject
										.getString("chat_id"));
								model.set_src_uid(jsonObject
										.getString("src_uid"));
								model.set_dst_uid(jsonObject
										.getString("dst_uid"));
								model.set_path("");
								model.set_type("left");
								model.setPhoto(jsonObject.getString("photo"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// 保存消息内容
						if (new SpUtil(mContext).isRole().equals("manager"))
							model.set_imgURL(ChatsActivity.creator_avatar);
						else
							model.set_imgURL(ChatsActivity.dst_avatar);
						ChatsActivity.list.add(model);
					}
					try{
					if (CsqApplication.isChatOp) {
						mContext.sendBroadcast(new Intent("sms.receiver.refresh"));//发消息页面刷新
					} else {
						new SpUtil(mContext).Add_ChatId(model.get_chat_id());
						DBhelperManager_mark.markItem item = new DBhelperManager_mark.markItem(src_uid, "1");
						DBhelperManager_mark
								.getInstance(mContext)
								.insertDate(
										item);
						mContext.sendBroadcast(new Intent("sms.receiver.spot"));	//首页刷新红点
						mContext.sendBroadcast(new Intent("im.csq.mgr.home_new_initview"));//首页刷新ListView

					}
					if (!CsqApplication.isChat) {
	                      PushUtil.getNotification(mContext);

					}

					}catch(Exception e){
						
					}
				}
			}).on("room_broadcast", new Emitter.Listener() {
				@Override
				public void call(Object... data) {
					try{
					if (CsqApplication.isChatOp) {
						for (Object transport : data) {
							JSONObject jsonObject = new JSONObject(transport
									.toString());
							ChatsActivity.msg = jsonObject.getString("msg");
							mContext.sendBroadcast(new Intent(
									"sms.receiver.refresh"));
							Log.d("MSG", "ROOM_BROADCAST---:"
									+ jsonObject.getString("msg"));
						}
					}
					}catch(Exception e){
						
					}
				}
			}).on("broadcast", new Emitter.Listener() {

				@Override
				public void call(Object... arg0) {
					for (Object transport : arg0) {
						Log.d("MSG", "BROADCAST---:" + transport.toString());
					}
				}
			}).on("push", new Emitter.Listener() {
				@Override
				public void call(Object... data) {
					try {
						String _data = "";
						for (Object transport : data) { // 解析返回来的信息
							Log.d("MSG", "PUSH---:" + transport.toString());
							_data = transport.toString();
						}
						Intent intent = new Intent(mContext, Push_Dialog.class);
						intent.putExtra("_data", _data);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {

					}
				}
			}).on("notify", new Emitter.Listener() {
				@Override
				//处理红点
				public void call(Object... data) {
					try {
						for (Object transport : data) {
							JSONObject jsonObject = new JSONObject(transport.toString());
							if (!CsqApplication.isChatOp) {
								 	new SpUtil(mContext).Add_ChatId(jsonObject.getString("chat_id"));
									mContext.sendBroadcast(new Intent("sms.receiver.spot"));
									Log.d("MSG", "EVENT_NOTIFY---ADD:"
										+ transport.toString()+"--ischat"+CsqApplication.isChatOp);
							}
							Log.d("MSG", "EVENT_NOTIFY---:"+ transport.toString()+"--ischat"+CsqApplication.isChatOp);
						}
					} catch (Exception e) {
						
					}
				}
			}).on("connect_timeout", new Emitter.Listener() {
				@Override
				public void call(Object... arg0) {
					Log.d(ISTAG, "EVENT_CONNECT_TIMEOUT");
				}
			}).on("connect_error", new Emitter.Listener() {

				@Override
				public void call(Object... arg0) {
					Log.d(ISTAG, "EVENT_CONNECT_ERROR");
				}
			}).on("disconnect", new Emitter.Listener() {

				@Override
				public void call(Object... arg0) {
					Log.d(ISTAG, "disconnect");
				}
			})
			// 收到communication事件时回复位置信息，回复需要携带room_id
					.on("communication", new Emitter.Listener() {
						@Override
						public void call(Object... arg0) {
							Log.e("communication", "event_communication");
							for (Object transport : arg0) {
								Log.e("data_communication", transport.toString());
								try {
									// 解析返回来的信息
									JSONObject jsonObject = new JSONObject(transport.toString());
									jsonObject.getString("type");
									String src_uid = jsonObject.getString("src_uid");
									String dst_uid = jsonObject.getString("dst_uid");
									String room_id = jsonObject.getString("room_id");
									String chat_id = jsonObject.getString("chat_id");
									JSONObject jsonObject2 = new JSONObject();
									jsonObject2.put("type", "userinfo_response");
									jsonObject2.put("city", URLEncoder.encode(CsqApplication.city)); // 城市
									jsonObject2.put("lng", CsqApplication.lon + ""); // 经度
									jsonObject2.put("lat", CsqApplication.lat + ""); // 纬度
									jsonObject2.put("src_uid", dst_uid);
									jsonObject2.put("dst_uid", src_uid);
									jsonObject2.put("room_id", room_id);
									jsonObject2.put("chat_id", chat_id);
									socket.emit("communication", jsonObject2);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
			socket.emit("foo", "woot", new Ack() {
				@Override
				public void call(Object... args) {
				}
			});
			socket.connect();
		} catch (Exception e) {

		}
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void getJpushNotification(Context mContext, String message) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(ns);

		int icon = R.drawable.logo;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();
		Notification notification = new Notification.Builder(mContext).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				.setContentTitle("财神圈商家版").setContentText(message).build();
		// 用来标识消息标志，
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		notification.ledARGB = 0x0000ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		Context contexts = mContext.getApplicationContext();
		mContext.getSharedPreferences("login_user", Context.MODE_PRIVATE);
		Intent notificationIntent = new Intent(contexts, Act_home_new.class);
		SharedPreferences sp2 = contexts.getSharedPreferences("jpush_extra",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editer = sp2.edit();
		
		
		editer.commit();
		notificationIntent.putExtra("_login_class", "");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(contexts, 101,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;
		int mNotificationId = 1;
		notificationManager.notify(mNotificationId, notification);
	}

}
