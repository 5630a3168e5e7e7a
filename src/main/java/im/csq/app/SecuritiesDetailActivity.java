/*
 * Shows one securities institution's detail page. DetailAsyn fetches it by the `_id` and `_poi_id`
 * extras and fills the text views, the phone and hotline arrays, a map marker, the manager list
 * and the static `info`, which the click handlers read later. Phone numbers open dial action
 * sheets, the consult button opens the account URL, and a popup offers share, favorite and
 * add-to-calendar. Favorite and chat requests run as AsyncTasks that share one progress dialog. A
 * "500" reply opens the login screen, and onResume uses `CsqApplication.classTag` to repeat the
 * pending chat or favorite click.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import im.csq.app.adapter.ManagerListAdapter.IOnListener;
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
import im.csq.app.util.CommonUtil;
import im.csq.app.view.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SecuritiesDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Static, so every instance of this screen shares it; onCreate replaces it with an empty
	 * ProInfo before each load, and its id, title, address and buy URL stay unset until DetailAsyn
	 * succeeds.
	 */
	private static ProInfo info = null;
	/**
	 * The three calendar URIs are chosen once, when the class loads, by the static block below.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";

	BaiduMap mBaiduMap;
	MapView mMapView;
	BitmapDescriptor bd = null;

	private LinearLayout map_body = null;

	private List<ManagerModel> listManager = null;
	private int width = 0;

	private CheckBox cbfavorite = null;
	private ConvertNoscrollListView listView = null;

	private ProgressDialog progressdialog = null;

	private PwDetail pwHead;
	private String[] tv_arr = null;
	private String[] tv_hotline_arr = null;
	private TextView tv_phone = null;
	private TextView tv_hotline = null;
	private String id = "";
	private String poi_id = "";
	private Context mContext = null;
	private Button btn_favorite;

	private ChatManager chatManager = null;
	private ScrollView mSv;

	private long startMillis;
	private String subtype = "";

	static {
		// On API level 8 and above the provider authority is "com.android.calendar"; older levels
		// use "calendar".
		if ((Integer.parseInt(Build.VERSION.SDK) >= 8)) {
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
		setContentView(R.layout.activity_securities_detail);

		((TextView) findViewById(R.id.title)).setText("证券机构的详情");

		// The screen width in pixels is handed to PwDetail when the popup is built below.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// Each array starts as one empty string, so the dial sheets in onClick stay closed until a
		// load supplies real numbers.
		tv_arr = new String[] { "" };
		tv_hotline_arr = new String[] { "" };

		mContext = this;

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);

		tv_hotline = (TextView) findViewById(R.id.tv_hotline);
		tv_hotline.setOnClickListener(this);

		// The options from MapView() turn off zoom controls, compass, scale and scroll gestures,
		// so the map works as a fixed preview at zoom level 15.
		mMapView = new MapView(SecuritiesDetailActivity.this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.animateMapStatus(statusUpdate);

		id = getIntent().getStringExtra("_id");
		poi_id = getIntent().getStringExtra("_poi_id");
		subtype = getIntent().getStringExtra("_subtype");

		info = new ProInfo();
		// The load runs before the listeners below are set; its result can only be handled after
		// onCreate returns, because onPostExecute runs on this same main thread.
		new DetailAsyn().execute();

		listView = (ConvertNoscrollListView) findViewById(R.id.mListview);
		listView.setOnItemClickListener(new ListListener());

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_consult).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);

		cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
		cbfavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the title at click time, so a click before the load finishes shares
				// whatever title the new ProInfo holds.
				CommonUtil.share(mContext, "我在附近发现了一个不错的证券机构！你们来看看。", info.getTitle(), "http://share.example", "");
			}
		});

		mSv = (ScrollView) findViewById(R.id.mSview);
		mSv.setOnTouchListener(new MySTouch());

		pwHead = new PwDetail(mContext, width, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					switch (v.getId()) {
					case R.id.btn_share:
						CommonUtil.share(mContext, "我在附近发现了一个不错的证券机构！你们来看看。", info.getTitle(), "http://share.example", "");
						break;

					case R.id.btn_favorite:
						// Arguments follow FavoriteAsyn's layout: action, tag, then the five
						// values passed to Favorite_Add. The button is kept so onResume can click
						// it again.
						new FavoriteAsyn().execute("add", "1", "P", info.getId(), info.getTitle(), subtype, poi_id);
						btn_favorite = (Button) v;
						break;

					case R.id.btn_calendar: // 添加到日历
						// CalendarContract, which addCalendar needs, exists only from API level
						// 14.
						if ((Integer.parseInt(Build.VERSION.SDK) >= 14)) {
							addCalendar();
						} else {
							Toast.makeText(mContext, "您的手机不支持该功能！", Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
				pwHead.dismiss();
			}
		});

		findViewById(R.id.btn_location).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The location button does nothing until a "poi" value has been loaded.
				if (!TextUtils.isEmpty(info.getPoi())) {
					startActivity(new Intent(mContext, MapNavigation.class).putExtra("_poi", info.getPoi()));
				}
			}
		});

	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Reads a flag that other code sets. With 1, the pending chat is repeated with the saved
		// ChatManager values, or, if there is none, the remembered favorite button is clicked
		// again. With 2, the page closes. The flag is reset to 0 on every resume, so each setting
		// acts once.
		if (CsqApplication.classTag == 1) {
			if (chatManager != null) {
				new ChatsAsyn().execute(chatManager.getProduct_id(), chatManager.getPtype_id(), chatManager.getDst_userid());
			} else if (btn_favorite != null) {
				btn_favorite.performClick();
			}
		} else if (CsqApplication.classTag == 2) {// 关闭详情页
			finish();
		}
		CsqApplication.classTag = 0;
	}

	@Override
	protected void onDestroy() {
		// The map view gets the lifecycle calls in step with the activity. The marker bitmap is
		// recycled only if initOverlay created it.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();

		if (bd != null) {
			bd.recycle();
		}
	}

	private BaiduMapOptions MapView() {
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);
		bo.compassEnabled(false);
		bo.scaleControlEnabled(false);
		bo.scrollGesturesEnabled(false);
		return bo;
	}

	/**
	 * The poi string is "longitude,latitude". For example, "116.40,39.90" gives poi[1]=39.90 as
	 * latitude and poi[0]=116.40 as longitude. A poi with no comma or a non-numeric part throws,
	 * and the catch leaves the map without a marker.
	 */
	private void initOverlay() {
		try {
			bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_securities);
			String[] poi = info.getPoi().split(",");
			LatLng latLng = new LatLng(Double.parseDouble(poi[1]), Double.parseDouble(poi[0]));
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bd).zIndex(9).draggable(true);
			mBaiduMap.addOverlay(overlayOptions);
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(statusUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_op:
			// The same button toggles the popup: it closes it if open, otherwise shows it below
			// the header view.
			if (pwHead.isShowing()) {
				pwHead.dismiss();
			} else {
				pwHead.getContentView().measure(0, 0);// 调用此方法时,对关联自定义布局的宽高进行获取
				pwHead.showAsDropDown(findViewById(R.id.head), 540, 0);
			}
			break;
		case R.id.tv_phone:
			// The sheet opens only when the first number is non-empty. For example, "111,222" from
			// the load gives two items, and each item's listener dials its own number through the
			// captured itemIndex.
			if (tv_arr != null && tv_arr.length > 0 && !"".equals(tv_arr[0])) {
				ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
				sheetDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_arr.length; i++) {
					final int itemIndex = i;
					sheetDialog.addSheetItem(tv_arr[i], ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_arr[itemIndex]));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
				}
				sheetDialog.show();
			}
			break;
		case R.id.btn_consult:
			// Opens the in-app web page only when the loaded createAccountUrl is non-empty.
			if (info != null && info.getBuyUrl() != null && !"".equals(info.getBuyUrl())) {
				Intent intent = new Intent(mContext, WapActivity.class);
				intent.putExtra("_title", info.getTitle());
				intent.putExtra("_url", info.getBuyUrl());
				startActivity(intent);
			}
			break;
		case R.id.tv_hotline:
			if (tv_hotline_arr != null && tv_hotline_arr.length > 0 && !"".equals(tv_hotline_arr[0])) {
				ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
				sheetDialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_hotline_arr.length; i++) {
					final int itemIndex = i;
					sheetDialog.addSheetItem(tv_hotline_arr[i], ActionSheetDialog.SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_hotline_arr[itemIndex]));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
				}
				sheetDialog.show();
			}
			break;
		}

	}

	@SuppressLint("NewApi")
	private void addCalendar() {
		try {
			// If no calendar rows exist, calId stays "" and the event is inserted with that value.
			String calId = "";
			Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
			try {
				if (userCursor.getCount() > 0) {
					userCursor.moveToFirst();
					calId = userCursor.getString(userCursor.getColumnIndex("_id"));
				}
			} finally {
				if (userCursor != null) {
					userCursor.close();
				}
			}
			ContentValues event = new ContentValues();
			event.put("title", info.getTitle());
			event.put("description", info.getAddress());
			event.put("calendar_id", calId);
			// The event runs from now to one calendar day later. For example, a start of 1,000,000
			// ms gives an end of 87,400,000 ms on a day with no clock change. The start is kept in
			// startMillis so getCalendar can open the calendar at that time.
			Calendar mCalendar = Calendar.getInstance();
			long start = mCalendar.getTime().getTime();
			startMillis = start;
			mCalendar.add(Calendar.DATE, 1);
			long end = mCalendar.getTime().getTime();
			event.put("dtstart", start);
			event.put("dtend", end);
			event.put("hasAlarm", 1);
			event.put("eventTimezone", TimeZone.getDefault().getID().toString());
			Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event);

			// The insert returns the new event's URI, whose last path segment is its row id. A
			// null URI or a non-numeric segment throws, and the outer catch shows the failure
			// toast.
			long id = Long.parseLong(newEvent.getLastPathSegment());

			ContentValues values = new ContentValues();
			// CalendarContract.Reminders.EVENT_ID is the same "event_id" column, so the put two
			// lines down overwrites this one with the same id.
			values.put("event_id", id);
			// The event starts now, so the alert fires at its start.
			values.put(CalendarContract.Reminders.MINUTES, 0);
			values.put(CalendarContract.Reminders.EVENT_ID, id);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

			ContentResolver cr = getContentResolver();
			cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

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

	/**
	 * Opens the calendar app: at startMillis on API 14 and above through the "time" URI, or by
	 * launching a calendar component directly on older levels. Any failure, such as no matching
	 * activity, is swallowed silently.
	 */
	private void getCalendar() {
		try {
			if ((Integer.parseInt(Build.VERSION.SDK) >= 14)) {
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
				startActivity(intent);
			} else if ((Integer.parseInt(Build.VERSION.SDK) >= 8)) {
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
				intent.setComponent(componentName);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
				intent.setComponent(componentName);
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the server message and opens the login screen; callers use this when a reply carries
	 * code "500".
	 */
	private void showDialog(String msg, int tag) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", "0"));
	}

	/**
	 * Returns false for every action, so the ScrollView keeps its normal touch handling.
	 */
	private class MySTouch implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			return false;
		}
	}

	/**
	 * Params: [0] is "add" or anything else for delete, [1] is stored as the tag, [2] to [6] go to
	 * Favorite_Add, and only [2] to [5] go to Favorite_Del.
	 */
	class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {
		private String _tag = "";

		@Override
		protected JsonModel doInBackground(String... params) {
			_tag = params[1];
			if (params[0].equals("add")) {// 增加
				return new ServiceApi(mContext).Favorite_Add(params[2], params[3], params[4], params[5], params[6]);
			} else {// 删除
				return new ServiceApi(mContext).Favorite_Del(params[2], params[3], params[4], params[5]);
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog field is shared with ChatsAsyn. It can be cancelled with back but not by
			// touching outside.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			// Clearing the pending chat makes a later classTag 1 resume repeat the favorite click
			// rather than the chat.
			chatManager = null;
			if (model != null) {
				try {
					if (model.isStatus()) {
						Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
					} else {
						// A failed reply with code "500" leads to login; any other failure is
						// shown as a toast. A null code throws and is only printed.
						if (model.getCode().equals("500")) {
							showDialog(model.getMessage(), 0);
						} else {
							Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rows hold ManagerModel items; tapping one opens that manager's user page by id.
	 */
	class ListListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
			ManagerModel model = (ManagerModel) adapterView.getItemAtPosition(position);
			startActivity(new Intent(mContext, A_UserActivity.class).putExtra("_userid", model.getId()));
		}
	}

	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		private String _uid = "";

		@Override
		protected JsonModel doInBackground(String... params) {
			_uid = params[2];
			// Saving the three arguments before the request lets onResume repeat this chat after a
			// login detour.
			chatManager = new ChatManager(params[0], params[1], _uid);
			return new ServiceApi(mContext).Chats_Get_By_Product_Id(params[0], params[1], _uid);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						// On success the raw reply data is passed on to the chat screen; on
						// failure the same "500" rule as FavoriteAsyn applies, and exceptions are
						// dropped.
						mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra("_chat_data", model.getData()));
					} else {
						if (model.getCode().equals("500")) {
							showDialog(model.getMessage(), 1);
						} else {
							Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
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
			return new ServiceApi(mContext).detail("securities", id, poi_id);
		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.mSview).setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			// The content and the consult and tips buttons become visible whatever the result,
			// even if the request failed.
			findViewById(R.id.mSview).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);

			findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_tips).setVisibility(View.VISIBLE);

			try {
				if (model != null) {
					if (model.isStatus()) {
						// getString and getJSONArray throw on a missing key. The outer catch then
						// drops the rest of this block, so the required keys are name,
						// tradeCommission, phone, address, manager, id and createAccountUrl, while
						// poi, hotline and addpoint are optional.
						JSONObject jsonObject = new JSONObject(model.getData());
						((TextView) findViewById(R.id.tv_name)).setText(jsonObject.getString("name") + "");
						((TextView) findViewById(R.id.tv_yearly_increment)).setText(jsonObject.getString("tradeCommission"));

						String tv_phone_target = jsonObject.getString("phone");
						if (tv_phone_target != null) {
							// The full comma-separated string is shown, while the split parts feed
							// the dial sheet.
							tv_arr = tv_phone_target.split(",");
						}
						tv_phone.setText(jsonObject.getString("phone") + "");
						((TextView) findViewById(R.id.tv_address)).setText(jsonObject.getString("address") + "");

						if (jsonObject.has("poi")) {
							info.setPoi(jsonObject.getString("poi"));
							initOverlay();
						}

						if (jsonObject.has("hotline")) {
							String tv_hotline_target = jsonObject.getString("hotline");
							tv_hotline_arr = tv_hotline_target.split(",");
							tv_hotline.setText(tv_hotline_target);
						}

						// 判断是否签到与签到成功时显示获取的金币
						String point = jsonObject.optString("addpoint");
						// A missing or non-numeric addpoint counts as 0, so no dialog is shown
						// and the manager list and the info fields below are still set.
						if (jsonObject.optInt("addpoint", 0) > 0) {
							SignDialog dialog = new SignDialog();
							dialog.showDialog(mContext, "恭喜您免费获得金币<font color='#ff6264'>" + point + "</font>枚。<br />快到您的个人中心查看吧");
						}

						// The adapter is attached only when the array has at least one entry. Its
						// chat callback reads info.getId() at click time, which by then holds the
						// id set just below.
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
							ManagerListAdapter adapter = new ManagerListAdapter(mContext, listManager, new IOnListener() {
								@Override
								public void onClick(ManagerModel model) {
									new ChatsAsyn().execute(info.getId(), "37", model.getId());
								}
							});
							listView.setAdapter(adapter);
						}
						// These fields are set last, so any exception above leaves info with its
						// earlier values and the share, consult and product actions use those.
						info.setId(jsonObject.getString("id"));
						info.setTitle(jsonObject.getString("name"));
						info.setAddress(jsonObject.getString("address"));
						info.setBuyUrl(jsonObject.getString("createAccountUrl"));

						((TextView) findViewById(R.id.btn_product)).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the product list for this institution, passing its loaded
								// id.
								Intent intent = new Intent(mContext, SecuritiesList.class);
								try {
									intent.putExtra("_id", info.getId());
								} catch (Exception e) {

								}
								startActivity(intent);
							}
						});
					} else {
						// A reply with a false status only shows its message; the page stays
						// empty, with the buttons visible.
						Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
