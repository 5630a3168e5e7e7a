/*
 * Shows the detail screen for one offer. onCreate reads the id, poi id and subtype extras and
 * starts DetailAsyn. On success, DetailAsyn fills the text views, copies key fields into the
 * shared ProInfo, splits the phone list into tv_arr and places a marker on the embedded Baidu map.
 * The header popup's share, calendar and favourite actions, and the location button, read that
 * ProInfo, so they depend on the detail load having filled it. FavoriteAsyn and ChatsAsyn share
 * the one progressdialog field. onResume reads a one-shot CsqApplication.classTag to replay the
 * favourite click or close the screen.
 */
package im.csq.app;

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
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.PwDetail;
import im.csq.app.dialog.SignDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.CommonUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's API-level check is suppressed for the whole class because CalendarContract is used; the
 * calendar path is guarded at runtime by an SDK 14 check instead.
 */
@SuppressLint("NewApi")
public class CreditPoPDetailActivity extends BaseActivity implements OnClickListener {

	private ProgressDialog progressdialog;
	private Context mContext;
	private String id;
	private String poi_id;
	MapView mMapView; // 地图View
	BaiduMap mBaiduMap; // 地图
	BitmapDescriptor bd = null;
	private LinearLayout map_body = null;
	private Button btn_favorite;
	private PwDetail pwHead = null;
	private ScrollView mSv;
	private ProInfo info = null;
	// 日历事件起始时间
	private long startMillis;
	/**
	 * The three calendar URIs are filled once by the static block below, according to the running
	 * SDK level.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	private CheckBox cbfavorite;
	private int width = 0;
	private String subtype = "";
	private String poi = "";

	static {
		// Build.VERSION.SDK is a string, so it is parsed. API 8 and up get the
		// com.android.calendar authority; older devices get the legacy calendar authority.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";

		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditpop_detail);

		((TextView) findViewById(R.id.title)).setText("优惠的详情");
		// 获取手机屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width is measured here and handed to PwDetail so the popup can size itself to
		// the display.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		mContext = this;
		// tv_arr starts as a single empty string. The phone click handler treats that as "no
		// numbers", so tapping the phone before the detail loads does nothing.
		tv_arr = new String[] { "" };
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		// 百度地图
		mMapView = new MapView(this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);
		// The map view is built in code with options from MapView() and stretched to fill the
		// map_body container.
		map_body.addView(mMapView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();

		// Zoom 15 is set up front. initOverlay later only recentres the map, so this zoom level is
		// kept.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.animateMapStatus(u);

		// id and poi_id are sent with the detail request; subtype is only forwarded to the
		// favourite request.
		id = getIntent().getStringExtra("_id");
		poi_id = getIntent().getStringExtra("_poi_id");
		subtype = getIntent().getStringExtra("_subtype");
		// info stays an unfilled ProInfo until DetailAsyn succeeds. The share, favourite and
		// location callbacks all read it, so before that they see empty fields.
		info = new ProInfo();
		// 加载详情
		new DetailAsyn().execute();

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);
		cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
		// The checkbox only triggers sharing.
		cbfavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.share(mContext, "我在附近发现了一个不错的优惠信息！你们来看看。",
						info.getTitle(), "http://app.example", "");
			}
		});
		mSv = (ScrollView) findViewById(R.id.mSview);
		pwHead = new PwDetail(mContext, width, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != info) {
					switch (v.getId()) {
					case R.id.btn_share:
						CommonUtil.share(mContext, "我在附近发现了一个不错的优惠信息！你们来看看。",
								info.getTitle(), "http://app.example", "");
						break;
					case R.id.btn_calendar:
						// Only API 14 and up are offered the calendar feature, because addCalendar
						// relies on CalendarContract constants.
						if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
							addCalendar();
						} else {
							Toast.makeText(mContext, "您的手机不支持该功能！",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.btn_favorite:
						// The arguments map onto FavoriteAsyn params: "add" picks the add call,
						// "1" is the tag, and the rest become Favorite_Add's five arguments. The
						// clicked button is kept so onResume can performClick it again when
						// classTag is 1.
						new FavoriteAsyn().execute("add", "1", "P", info.getId(),
								info.getTitle(), subtype, info.getPoi_id());
						btn_favorite = (Button) v;
						break;

					default:
						break;
					}
				}
				// 关闭弹出菜单
				pwHead.dismiss();
			}
		});
		// 周边查询
		findViewById(R.id.btn_location).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigation opens only when a poi string was received; otherwise the tap
						// is ignored.
						if (!TextUtils.isEmpty(info.getPoi())) {
							startActivity(new Intent(mContext,
									MapNavigation.class).putExtra("_poi",
									info.getPoi()));
						}
					}
				});
	}

	@Override
	protected void onPause() {
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
		super.onResume();
		// classTag is a one-shot signal from another screen: 1 re-runs the favourite, 2 closes this
		// screen. It is reset to 0 so the action fires only on the next resume.
		if (CsqApplication.classTag == 1) {
			if (btn_favorite != null)
				btn_favorite.performClick();
		} else if (CsqApplication.classTag == 2) {
			this.finish();
		}
		CsqApplication.classTag = 0;
	}

	@Override
	protected void onDestroy() {
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
		// The view is destroyed and dropped before super.onDestroy. The marker bitmap is recycled
		// only if initOverlay created one.
		mMapView = null;
		super.onDestroy();
		if (bd != null)
			bd.recycle();
	}

	// 隐藏缩放控件
	private BaiduMapOptions MapView() {
		// These options turn off the zoom buttons, compass and scale bar on the embedded map.
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);
		bo.compassEnabled(false);
		bo.scaleControlEnabled(false);
		return bo;
	}

	// 定义Maker坐标点
	private void initOverlay() {
		try {
			// 构建Marker图标
			bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_creditpop);
			// poi is read as "longitude,latitude", so index 1 becomes latitude. For example,
			// "116.40,39.91" gives LatLng(39.91, 116.40). A bad number or a missing comma throws
			// into the empty catch, so no marker is drawn.
			String[] poi = info.getPoi().split(",");

			// 定义Maker坐标点
			LatLng ll = new LatLng(Double.parseDouble(poi[1]),
					Double.parseDouble(poi[0]));
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
					.zIndex(9).draggable(true);

			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(oo);
			// After the marker is added, the map is animated to centre on it, keeping the earlier
			// zoom.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_op:// 功能
			// Each tap on btn_op toggles the popup.
			if (pwHead.isShowing()) {
				pwHead.dismiss();
			} else {
				// measure(0,0) sizes the content before showing. The popup drops below the head
				// view shifted 540 pixels to the right.
				pwHead.getContentView().measure(0, 0);
				pwHead.showAsDropDown(findViewById(R.id.head), 540, 0);
			}
			break;
		case R.id.tv_phone:// 电话
			// The sheet appears only when the first parsed number is non-empty, which excludes the
			// initial [""].
			if (tv_arr!=null&&tv_arr.length>0&&!"".equals(tv_arr[0])) {
				// 显示actionsheetdialog显示list
				ActionSheetDialog a = new ActionSheetDialog(this);
				a.builder().setCancelable(false).setCanceledOnTouchOutside(false);

				for (int i = 0; i < tv_arr.length; i++) {
					// The loop index is copied to a final local for the inner listener. Each sheet
					// item then opens the dialer pre-filled with its own number via ACTION_DIAL,
					// which does not place the call.
					final int y = i;
					// 添加button
					a.addSheetItem(tv_arr[i], ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:" + tv_arr[y]));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}

				// 显示dialog
				a.show();
			}
			break;

		}
	}
	
	/**
	 * 联系电话
	 */
	private TextView tv_phone;
	private String[] tv_arr;

	// 添加日历提醒
	@SuppressLint("NewApi")
	private void addCalendar() {
		try {
			// calId stays empty if the calendar table has no rows; otherwise the _ID of the first
			// row is used. A null cursor makes getCount throw, and the outer catch shows the
			// failure toast.
			String calId = "";
			Cursor userCursor = getContentResolver().query(
					Uri.parse(calanderURL), null, null, null, null);
			try {
				if (userCursor.getCount() > 0) {
					userCursor.moveToFirst();
					calId = userCursor.getString(userCursor
							.getColumnIndex(CalendarContract.Calendars._ID));
				}
			} finally {
				if (userCursor != null)
					userCursor.close();
			}
			ContentValues event = new ContentValues();
			event.put("title", info.getTitle());
			event.put("description", info.getAddress());
			event.put("calendar_id", calId);
			Calendar mCalendar = Calendar.getInstance();
			// The event runs from now to the same time one day later; for example, 10:00 today to
			// 10:00 tomorrow. The start is kept in startMillis so getCalendar can open the
			// calendar at that moment.
			long start = mCalendar.getTime().getTime();
			startMillis = start;
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
			long end = mCalendar.getTime().getTime();

			event.put("dtstart", start);
			event.put("dtend", end);
			event.put("hasAlarm", 1);
			event.put("eventTimezone", TimeZone.getDefault().getID().toString());

			Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL),
					event);
			// The new event id is taken from the last segment of the returned URI. A null URI or a
			// non-numeric segment throws and ends in the failure toast.
			long id = Long.parseLong(newEvent.getLastPathSegment());
			ContentValues values = new ContentValues();
			values.put("event_id", id);
			// The event starts now, so the alert fires at its start.
			values.put(CalendarContract.Reminders.MINUTES, 0);
			values.put(CalendarContract.Reminders.EVENT_ID, id);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			ContentResolver cr1 = getContentResolver();
			cr1.insert(CalendarContract.Reminders.CONTENT_URI, values);
			// The reminder is inserted before this check, so a zero id only changes which toast is
			// shown.
			if (id != 0) {
				Toast.makeText(this, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
				getCalendar();
			} else {
				Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
		}
	}

	// 按系统版本打开日历
	private void getCalendar() {
		try {
			// On API 14+ this builds the calendar provider's time URI with the event start
			// appended, which views the calendar at that instant.
			if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder
						.build());
				startActivity(intent);
			} else if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				startActivity(i);
			} else {
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				startActivity(i);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 聊天
	 * 
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
		/**
		 * params[0] and params[1] go to Chats_Get_By_Product_Id together with params[2], which is
		 * kept in _uid.
		 */
		private String _uid;

		@Override
		protected JsonModel doInBackground(String... params) {
			_uid = params[2];
			return new ServiceApi(mContext).Chats_Get_By_Product_Id(params[0],
					params[1], _uid);
		}

		@Override
		protected void onPreExecute() {
			// This writes the shared progressdialog field. The dialog can be cancelled with back
			// but not by touching outside it.
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						// On success the raw data string is passed to ChatsActivity; otherwise the
						// server message is toasted.
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								model.getData()));
					} else {
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 详情
	 * 
	 */
	class DetailAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			// The detail is fetched with the type "creditpop" plus the id and poi id from the
			// intent.
			return new ServiceApi(mContext).detail("creditpop", id, poi_id);
		}

		@Override
		protected void onPreExecute() {
			// The content is hidden and the loading view shown while the request runs.
			findViewById(R.id.mSview).setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			// The visibility is restored before parsing, so the loading view goes away even when
			// parsing fails.
			findViewById(R.id.mSview).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			try {
				if (model != null) {
					if (model.isStatus()) {
						// getString throws on any missing required key. The first one missing
						// jumps to the catch toast, leaving every later view and every ProInfo
						// field unset.
						final JSONObject jsonObject = new JSONObject(
								model.getData());
						((TextView) findViewById(R.id.tv_name))
								.setText("" + jsonObject.getString("name"));
						((TextView) findViewById(R.id.tv_detail)).setText(Html
								.fromHtml(jsonObject.getString("detail")));
						((TextView) findViewById(R.id.tv_phone)).setText(""
								+ jsonObject.getString("phone"));
						((TextView) findViewById(R.id.tv_address))
								.setText("" + jsonObject.getString("address"));
						((TextView) findViewById(R.id.tv_date))
								.setText(""
										+ jsonObject.getString("start_date")
										+ "-"
										+ jsonObject.getString("end_date"));

						((TextView) findViewById(R.id.tv_org))
								.setText("" + jsonObject.getString("org"));
						// 今日优惠
						if (jsonObject.getString("today_valid").equals("0")) {
							((TextView) findViewById(R.id.tv_today_valid))
									.setText("今日无优惠");
						} else {
							((TextView) findViewById(R.id.tv_today_valid))
									.setText(Html
											.fromHtml("<u>今日优惠</u>"));
						}
						// 联系电话
						if (jsonObject.has("phone")) {
							// Phone numbers are comma-separated; for example, "123,456" gives two
							// dial items in the action sheet.
							String tv_phone_target = jsonObject
									.getString("phone");
							tv_arr = tv_phone_target.split(",");
						}

						// 添加积分提示
						String point = jsonObject
								.optString("addpoint");
						// A missing or non-numeric addpoint counts as 0, so no coin dialog is shown.
						if (jsonObject.optInt("addpoint", 0) > 0) {
							// The dialog shows addpoint as the raw optString text, while the
							// decision to show it uses the integer value.
							new SignDialog()
									.showDialog(mContext,
											"恭喜您免费获得金币<font color='#ff6264'>"
													+ point + "</font>枚。<br />快到您的个人中心查看吧");
						}

						info.setId(jsonObject.getString("id"));
						info.setTitle(jsonObject.getString("name"));
						info.setAddress(jsonObject.getString("address"));
						info.setPoi_id(jsonObject.getString("poi_id"));
						// The marker is placed only when the response carries a poi; otherwise the
						// map stays where onCreate left it.
						if (jsonObject.has("poi")) {
							info.setPoi(jsonObject.getString("poi"));
							// 初始化覆盖物
							initOverlay();
						}

						((TextView) findViewById(R.id.btn_company))
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												ProductsListActivity.class);
										// bank_id is read from the captured JSON at click time. If
										// the key is missing, the trace is printed and the list
										// opens without a bank filter.
										intent.putExtra("_method", "creditpop");
										try {
											intent.putExtra("_bank_id",
													jsonObject
															.getString("bank_id"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										startActivity(intent);
									}
								});
					} else {
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e1) {
				Toast.makeText(mContext, "加载详情失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * 收藏
	 */
	class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {
		private String _tag;

		/*
		 * @param params 0:"add"为收藏，否则删除收藏 1:标志 其余为接口参数
		 */
		@Override
		protected JsonModel doInBackground(String... params) {
			// params[0] picks the call. "add" passes params[2..6] to Favorite_Add; anything else
			// passes params[2..5] to Favorite_Del.
			_tag = params[1];
			if (params[0].equals("add")) {
				return new ServiceApi(mContext).Favorite_Add(params[2],
						params[3], params[4], params[5], params[6]);
			} else {
				return new ServiceApi(mContext).Favorite_Del(params[2],
						params[3], params[4], params[5]);
			}
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			// This dismisses the shared progressdialog field, the same one ChatsAsyn also assigns.
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					} else {
						// 需要登陆
						if (model.getCode().equals("500")) {
							showDialog(model.getMessage());
						} else {
							Toast.makeText(mContext, "" + model.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void showDialog(String msg) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		// The server message is toasted and the login screen opened with _login_class set to "0".
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "0"));
	}
}
