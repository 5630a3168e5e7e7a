/*
 * Shows the detail page of one bank wealth-management product. onCreate reads the product id, poi
 * id, subtype and poi string from the launching intent, builds a static Baidu map, and starts
 * DetailAsyn. DetailAsyn fetches the detail JSON, fills the text views, splits the phone and
 * hotline lists, builds the manager list, replaces info and places a map marker. Phone and hotline
 * clicks open dial action sheets, while the consult button and manager rows start ChatsAsyn. The
 * popup menu shares, adds a calendar event or starts FavoriteAsyn. chatManager and btn_favorite
 * remember the last chat request and the last favorite button, and onResume replays one of them
 * when CsqApplication.classTag is 1.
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
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import im.csq.app.adapter.ManagerListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.PwDetail;
import im.csq.app.dialog.SignDialog;
import im.csq.app.model.ChatManager;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ManagerModel;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.ActionSheetDialog.OnSheetItemClickListener;
import im.csq.app.util.ActionSheetDialog.SheetItemColor;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the CalendarContract calls compile under a lower minimum SDK; at runtime those calls are
 * guarded by SDK level checks.
 */
@SuppressLint("NewApi")
public class BankDetailActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	BaiduMap mBaiduMap;
	MapView mMapView;
	/**
	 * Marker icon created in initOverlay and released in onDestroy.
	 */
	BitmapDescriptor bd = null;
	private LinearLayout map_body = null;
	
	private PwDetail pwHead;
	private TextView tv_phone;
	/**
	 * Phone numbers split on commas from the detail "phone" field; it stays null until the detail
	 * loads, so tv_phone clicks do nothing before then.
	 */
	private String[] tv_arr;
	private TextView tv_hotline;
	/**
	 * Hotline numbers split on commas from the optional "hotline" field; null if the field is
	 * absent.
	 */
	private String[] tv_hotline_arr;

	private CheckBox cbfavorite;
	private ProgressDialog progressdialog;
	/**
	 * Starts holding only the intent's poi, then is replaced by a fully filled ProInfo when the
	 * detail loads successfully; share, favorite and calendar read their title and id from it.
	 */
	private ProInfo info = null;
	/**
	 * Null until the detail loads; the consult button needs at least one entry and always chats
	 * with the first one.
	 */
	private List<ManagerModel> listManager = null;
	private ConvertNoscrollListView listView;// 列表

	/**
	 * Screen width in pixels, handed to the PwDetail popup.
	 */
	private int width = 0;
	/**
	 * The popup's favorite button from the last favorite click, kept so onResume can click it
	 * again.
	 */
	private Button btn_favorite;// 收藏按钮

	/**
	 * Set by ChatsAsyn with its three request values and cleared by FavoriteAsyn, so at most one
	 * pending action is remembered for onResume.
	 */
	private ChatManager chatManager = null;
	private String id = "";
	private String poi_id = "";

	private ScrollView mSv;
	private String subtype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_detail);
		((TextView) findViewById(R.id.title)).setText("银行理财的产品详情");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		mContext = this;
		// 初始化
		mMapView = new MapView(this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);

		// 百度地图
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		// Zoom 15 is set once here; initOverlay later only re-centers, so this zoom level is kept.
		MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.animateMapStatus(zoomUpdate);

		id = getIntent().getStringExtra("_id");
		poi_id = getIntent().getStringExtra("_poi_id");
		subtype = getIntent().getStringExtra("_subtype");
		// Placeholder info carrying just the intent's poi, so the location button works before the
		// detail request returns.
		info = new ProInfo();
		info.setPoi(getIntent().getStringExtra("_poi"));
		// onPostExecute runs on the main thread only after onCreate returns, so listView,
		// tv_hotline and the other fields assigned below are ready when the results arrive.
		new DetailAsyn().execute(); // 数据初始化

		listView = (ConvertNoscrollListView) findViewById(R.id.mListview);
		listView.setOnItemClickListener(new ListListener());// 点击列表事件

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_hotline = (TextView) findViewById(R.id.tv_hotline);
		tv_hotline.setOnClickListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_consult).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);

		cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
		cbfavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checkbox acts as a share trigger and sends the same text as the popup's
				// share item, built from info's yearly increment and title.
				CommonUtil.share(mContext, "我在附近发现了一个不错的理财产品！你们来看看。", "预期回报率"
						+ info.getYearly_increment() + "!" + info.getTitle(),
						"http://app.example", "");

			}
		});

		mSv = (ScrollView) findViewById(R.id.mSview);

		// Popup menu whose items act only when info is non-null; every click, including unhandled
		// ids, dismisses the popup.
		pwHead = new PwDetail(mContext, width, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info != null) {
					switch (v.getId()) {
					case R.id.btn_share:

						// 分享
						CommonUtil.share(mContext, "我在附近发现了一个不错的理财产品！你们来看看。", "预期回报率"
								+ info.getYearly_increment() + "!"
								+ info.getTitle(), "http://app.example", "");
						break;
					case R.id.btn_calendar:
						// Build.VERSION.SDK is the API level as a string; CalendarContract exists
						// from level 14, so older devices only get a toast.
						if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
							addCalendar();
						} else {
							Toast.makeText(mContext, "您的手机不支持该功能！",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.btn_favorite:
						// "add" selects Favorite_Add and "1" goes into FavoriteAsyn's _tag; the
						// remaining five values, "P", id, title, subtype and poi id, are passed to
						// the service in that order.
						new FavoriteAsyn().execute("add", "1", "P", info
								.getId(), info.getTitle(), subtype,
								info.getPoi_id());
						btn_favorite = (Button) v;
						break;

					default:
						break;

					}
				}
				pwHead.dismiss();
			}
		});

		// 跳转到导航页面
		findViewById(R.id.btn_location).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Navigation opens only when a poi string exists, either from the intent
						// or from the loaded detail.
						if (!TextUtils.isEmpty(info.getPoi())) {
							startActivity(new Intent(mContext,
									MapNavigation.class).putExtra("_poi", info
									.getPoi()));
						}

					}
				});

	}

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
		// With classTag 1, a remembered chat request is resent first; only when there is none is
		// the last favorite button clicked again.
		if (CsqApplication.classTag == 1) {

			if (chatManager != null) {
				new ChatsAsyn().execute(chatManager.getProduct_id(),
						chatManager.getPtype_id(), chatManager.getDst_userid());
			} else if (btn_favorite != null) {
				btn_favorite.performClick();
			}
		} else if (CsqApplication.classTag == 2) {
			finish();
		}

		// Resetting the tag means each replay or finish happens on one resume only.
		CsqApplication.classTag = 0;
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		// The marker bitmap exists only if initOverlay got as far as creating it.
		if (bd != null) {
			bd.recycle();
		}
	}

	/**
	 * Builds the option set used only for the map created in onCreate.
	 */
	private BaiduMapOptions MapView() {
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);
		bo.compassEnabled(false);
		bo.scaleControlEnabled(false);
		bo.scrollGesturesEnabled(false);
		return bo;
	}

	class ListListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// This local info hides the activity's info field inside the listener; it is the
			// clicked manager row, whose id is passed as _userid.
			ManagerModel info = (ManagerModel) parent
					.getItemAtPosition(position);

			// 跳转到用户信息页面
			startActivity(new Intent(mContext, A_UserActivity.class)
					.putExtra("_userid", info.getId()));

		}

	}

	/**
	 * poi is "longitude,latitude", so "116.40,39.90" becomes LatLng(39.90, 116.40); a null poi,
	 * fewer than two parts or non-numeric text throws, and the catch leaves the map without a
	 * marker.
	 */
	private void initOverlay() {
		try {

			bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_bank);

			String poiStr = info.getPoi();
			String[] poi_arr = poiStr.split(",");
			LatLng latlng = new LatLng(Double.parseDouble(poi_arr[1]),
					Double.parseDouble(poi_arr[0]));
			OverlayOptions option = new MarkerOptions().position(latlng)
					.icon(bd).zIndex(9).draggable(true);
			mBaiduMap.addOverlay(option);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
			// Moves the centre to the marker while keeping the zoom set in onCreate.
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
		case R.id.btn_op:
			// The same button toggles the popup open and closed.
			if (pwHead.isShowing()) {
				pwHead.dismiss();
			} else {
				// Measures the popup content with unspecified size limits before showing it, then
				// anchors it below the head view, shifted 540 pixels right.
				pwHead.getContentView().measure(0, 0);
				pwHead.showAsDropDown(findViewById(R.id.head), 540, 0);
			}
			break;
		case R.id.tv_phone:
			// An empty "phone" value splits to [""], so this check keeps an empty sheet from
			// opening.
			if (tv_arr != null && tv_arr.length > 0
					&& !"".equals(tv_arr[0])) {
				ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
				sheetDialog.builder().setCancelable(false)
						.setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_arr.length; i++) {
					// The index is copied into a final variable so each sheet item dials its own
					// number, read from tv_arr when clicked.
					final int index = i;
					sheetDialog.addSheetItem(tv_arr[i],
							SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ tv_arr[index]));
									// NEW_TASK lets the dial intent start its own task.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}
				sheetDialog.show();
			}
			break;
		case R.id.tv_hotline:
			if (tv_hotline_arr != null && tv_hotline_arr.length > 0
					&& !"".equals(tv_hotline_arr[0])) {
				ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
				sheetDialog.builder().setCancelable(false)
						.setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_hotline_arr.length; i++) {
					final int index = i;
					sheetDialog.addSheetItem(tv_hotline_arr[i],
							SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ tv_hotline_arr[index]));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}
				sheetDialog.show();
			}
			break;
		case R.id.btn_consult:
			if (listManager != null && listManager.size() > 0) {
				// Type id "19" matches the one the manager list rows send, so both paths request
				// the same kind of chat.
				new ChatsAsyn().execute(info.getId(), "19", listManager.get(0)
						.getId()); // 咨询按钮
			}

			break;

		default:
			break;
		}
	}

	private long startMillis;
	/**
	 * Content URI strings chosen once, when the class loads, using an SDK 8 threshold; only the
	 * calendar and event URIs are used below.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";

	static {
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

	@SuppressLint("NewApi")
	private void addCalendar() {
		try {

			String calId = "";
			// Takes the _ID of the first calendar row; with no calendars, calId stays empty and
			// the insert below may fail.
			Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL),
					null, null, null, null);
			if (userCursor.getCount() > 0) {
				userCursor.moveToFirst();
				calId = userCursor.getString(userCursor
						.getColumnIndex(Calendars._ID));
			}
			// Closes the cursor before the inserts; a null cursor throws here and ends in the
			// failure toast.
			userCursor.close();
			ContentValues event = new ContentValues();
			event.put("title", info.getTitle());
			event.put("description", info.getAddress());
			// 插入账户的id
			event.put("calendar_id", calId);
			Calendar mCalendar = Calendar.getInstance();

			// The event runs from now until the same time one day later, for example 10:00 today
			// to 10:00 tomorrow, because adding to DAY_OF_MONTH rolls over month ends.
			long start = mCalendar.getTime().getTime();
			// Kept so getCalendar can open the calendar view at the event's start.
			startMillis = start;
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
			long end = mCalendar.getTime().getTime();

			event.put(Events.DTSTART, start);
			event.put(Events.DTEND, end);
			event.put(Events.HAS_ALARM, 1);
			// 这个是时区，必须有，
			event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()
					.toString());

			// The returned URI ends in the new event's row id; a null result makes the next line
			// throw and show the failure toast.
			Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event); // 添加事件
			long id = Long.parseLong(newEvent.getLastPathSegment());
			ContentValues values = new ContentValues();
			values.put(Reminders.EVENT_ID, id);
			// 开始时提醒

			values.put(Reminders.MINUTES, 0);

			values.put(Reminders.EVENT_ID, id);
			// Together with MINUTES 0, the reminder is a pop-up alert at the event start, linked
			// to the new event through EVENT_ID.
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			ContentResolver cr = getContentResolver();
			cr.insert(Reminders.CONTENT_URI, values);
			
			// A zero row id counts as failure, and the calendar view opens only after a successful
			// insert.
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

	private void getCalendar() {
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
				Uri.Builder builder = CalendarContract.CONTENT_URI
						.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder
						.build());
				startActivity(intent);
			} else if (Integer.parseInt(Build.VERSION.SDK) >= 8) {

				Intent intent = new Intent();
				ComponentName cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
				intent.setComponent(cn);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				ComponentName cn = new ComponentName(
						"com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * params[0] "add" selects Favorite_Add with params 2 to 6; any other value selects
	 * Favorite_Del with params 2 to 5.
	 */
	class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {

		private String _tag;

		@Override
		protected JsonModel doInBackground(String... params) {
			_tag = params[1];
			return params[0].equals("add") ? new ServiceApi(mContext)
					.Favorite_Add(params[2], params[3], params[4], params[5],
							params[6]) : new ServiceApi(mContext)
					.Favorite_Del(params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPreExecute() {
			// The final true makes the dialog cancelable with back, while outside touches are
			// blocked; the progressdialog field is shared with ChatsAsyn.
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel aBoolean) {
			progressdialog.dismiss();

			// Clearing chatManager makes a later classTag 1 resume replay the favorite click
			// rather than the last chat.
			chatManager = null;
			try {
				if (aBoolean != null) {
					if (aBoolean.isStatus()) {
						Toast.makeText(mContext, "" + aBoolean.getMessage(),
								Toast.LENGTH_LONG).show();

					} else {
						// Code "500" leads to showDialog, which starts Act_login_new; other
						// failures only show the server message.
						if (aBoolean.getCode().equals("500")) {
							showDialog(aBoolean.getMessage(), 0);
						} else {
							Toast.makeText(mContext,
									"" + aBoolean.getMessage(),
									Toast.LENGTH_LONG).show();
						}

					}
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Shows the message and starts Act_login_new with _login_class "0"; the tag argument does not
	 * affect what happens.
	 */
	private void showDialog(String msg, int tag) {
		Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "0"));
	}

	/**
	 * Params are product id, product type id and the destination user id.
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		private String _uid;

		@Override
		protected JsonModel doInBackground(String... params) {
			_uid = params[2];
			// The request is recorded before it is sent, so onResume can resend exactly the same
			// chat request.
			chatManager = new ChatManager(params[0], params[1], _uid);
			return new ServiceApi(mContext).Chats_Get_By_Product_Id(params[0],
					params[1], _uid);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel aBoolean) {
			progressdialog.dismiss();
			try {
				if (aBoolean != null) {
					if (aBoolean.isStatus()) {
						// On success the raw data string goes to ChatsActivity as _chat_data.
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								aBoolean.getData()));
					} else {
						if (aBoolean.getCode().equals("500")) {
							showDialog(aBoolean.getMessage(), 1);
						} else {
							Toast.makeText(mContext,
									"" + aBoolean.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e) {

			}
		}

	}

	class DetailAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			// Fetches the "bank" detail for the intent's product id and poi id.
			return new ServiceApi(mContext).detail("bank", id, poi_id);
		}

		@Override
		protected void onPreExecute() {
			// The content stays hidden behind the loading view until the request finishes.
			findViewById(R.id.mSview).setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JsonModel aBoolean) {
			// The content and buttons become visible whatever the result, even when the request
			// failed.
			findViewById(R.id.mSview).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_tips).setVisibility(View.VISIBLE);

			try {
				if (aBoolean != null) {
					if (aBoolean.isStatus()) {
						// Each getString throws on a missing key; the outer catch then silently
						// stops the rest of the fill, including info, the list and the map.
						final JSONObject jsonObject = new JSONObject(
								aBoolean.getData());
						((TextView) findViewById(R.id.tv_name)).setText(""
								+ jsonObject.getString("name"));
						((TextView) findViewById(R.id.tv_yearly_increment))
								.setText("" + jsonObject.getString("yearly_increment"));
						((TextView) findViewById(R.id.tv_fund_guarantee_type))
								.setText(jsonObject
										.getString("fund_guarantee_type")
										+ "");
						((TextView) findViewById(R.id.tv_minInvestAmount))
								.setText(jsonObject.getString("minInvestAmount")
										+ "");
						((TextView) findViewById(R.id.tv_star)).setText(""
								+ jsonObject.getString("star"));
						((TextView) findViewById(R.id.tv_phone)).setText(""
								+ jsonObject.getString("phone"));
						((TextView) findViewById(R.id.tv_address)).setText(""
								+ jsonObject.getString("address"));
						((TextView) findViewById(R.id.tv_company_name))
								.setText(Html.fromHtml("<u>" + jsonObject.getString("company_name") + "</u>"));
						((TextView) findViewById(R.id.tv_corp_type))
								.setText(jsonObject.getString("corp_type") + "");
						((TextView) findViewById(R.id.tv_valueDate_endDate))
								.setText(jsonObject.getString("valueDate") + "-"
										+ jsonObject.getString("endDate"));
						((TextView) findViewById(R.id.tv_release_date_finish_date))
								.setText(jsonObject.getString("release_date")
										+ "-"
										+ jsonObject.getString("finish_date"));
						((TextView) findViewById(R.id.tv_investPeriod))
								.setText(jsonObject.getString("investPeriod") + "天");
						
						if (jsonObject.has("phone")) {
							String tv_phone_target = jsonObject.getString("phone");
							// The "phone" value, for example "123,456", becomes ["123", "456"],
							// and each part becomes one dial item.
							tv_arr = tv_phone_target.split(",");
						}
						if (jsonObject.has("hotline")) {
							String tv_hotline_target = jsonObject.getString("hotline");
							tv_hotline_arr = tv_hotline_target.split(",");
							tv_hotline.setText(tv_hotline_target);
						}

						// The raw text is kept for the dialog message, while the check below uses
						// its integer value.
						String point = jsonObject.optString("addpoint");
						// A missing or non-numeric addpoint counts as 0, so no coin dialog is shown.
						if (jsonObject.optInt("addpoint", 0) > 0) {
							new SignDialog()
									.showDialog(
											mContext,
											"恭喜您免费获得金币<font color='#ff6264'>"
													+ point
													+ "</font>枚。<br />快到您的个人中心查看吧");
						}

						// A fresh list on each load; a missing "manager" array throws and stops
						// the fill at this point.
						listManager = new ArrayList<ManagerModel>();
						JSONArray jsonArray = jsonObject.getJSONArray("manager");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonitem = jsonArray.getJSONObject(i);
							ManagerModel bean = new ManagerModel();
							bean.setId(jsonitem.getString("id"));
							bean.setName(jsonitem.getString("name"));
							bean.setTitle(jsonitem.getString("title"));
							listManager.add(bean);
						}
						if (listManager != null && listManager.size() > 0) {
							ManagerListAdapter adapter = new ManagerListAdapter(
									mContext, listManager,
									new ManagerListAdapter.IOnListener() {

										@Override
										public void onClick(ManagerModel model) {
											// A manager row's own button chats with that manager
											// instead of the first one.
											new ChatsAsyn().execute(info.getId(),
													"19", model.getId()); // 咨询按钮

										}
									});
							listView.setAdapter(adapter);
						}

						// The new ProInfo drops the intent's poi, so poi is copied again only when
						// the response has one; setPoi must run before initOverlay, which reads
						// it.
						info = new ProInfo();
						info.setId(jsonObject.getString("id"));
						info.setTitle(jsonObject.getString("name"));
						info.setAddress(jsonObject.getString("address"));

						info.setYearly_increment(jsonObject.getString("yearly_increment")
								+ "");
						info.setPoi_id(jsonObject.getString("poi_id"));
						if (jsonObject.has("poi")) {
							info.setPoi(jsonObject.getString("poi"));
							initOverlay();
						}

						((TextView) findViewById(R.id.btn_company))
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												ProductsListActivity.class);
										intent.putExtra("_method", "bank");
										try {
											// Reads the captured JSON object when clicked, so the
											// poi id of the loaded product is sent to the product
											// list.
											intent.putExtra("_poi_id", jsonObject.getString("poi_id"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										startActivity(intent);
									}
								});


						((TextView) findViewById(R.id.btn_buy))
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											// A missing detail_url key throws and is ignored,
											// while an empty value shows the toast instead of
											// opening WapActivity.
											if (info != null
													&& jsonObject
															.getString("detail_url") != null
													&& !"".equals(jsonObject
															.getString("detail_url"))) {
												Intent intent = new Intent(
														mContext,
														WapActivity.class);
												intent.putExtra("_title",
														info.getTitle());
												intent.putExtra(
														"_url",
														jsonObject
																.getString("detail_url"));
												startActivity(intent);
											} else {
												Toast.makeText(
														BankDetailActivity.this,
														"工程师正在找详情页.", Toast.LENGTH_LONG)
														.show();
											}
										} catch (Exception e) {

										}
									}
								});

					} else {
						// A failed status shows the server message, and the views keep their
						// layout defaults.
						Toast.makeText(mContext, "" + aBoolean.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {

			}
		}

	}

}
