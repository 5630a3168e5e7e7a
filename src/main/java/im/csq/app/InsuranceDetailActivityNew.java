/*
 * Shows the detail screen for one insurance product: a background request fills the labels, the
 * lists and a Baidu map marker, and the buttons share, chat, call, bookmark or add a calendar
 * entry. onCreate builds the views and starts DetailAsyn, whose onPostExecute fills info,
 * listManager, tv_arr and tv_hotline_arr for the click handlers to read. ChatsAsyn and
 * FavoriteAsyn share progressdialog, and they also share chatManager, which onResume reads to
 * repeat a chat request or a favorite tap when CsqApplication.classTag is 1. The calendar URIs are
 * chosen once, in a static block, from the platform SDK level.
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
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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

import im.csq.app.adapter.InProductListAdapter;
import im.csq.app.adapter.ManagerListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.PwDetail;
import im.csq.app.dialog.SignDialog;
import im.csq.app.model.ChatManager;
import im.csq.app.model.InsurProduct;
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

@SuppressLint("NewApi")
public class InsuranceDetailActivityNew extends BaseActivity implements
		View.OnClickListener {
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Marker bitmap made in initOverlay; onDestroy recycles it when it is set.
	 */
	BitmapDescriptor bd = null;
	/**
	 * Content URIs for calendars and events, set by the static block below; addCalendar reads the
	 * calendars and events entries.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";

	private ConvertNoscrollListView listView, inlistView;
	private TextView tv_hotline, tv_phone;
	private Button btn_favorite;
	private CheckBox cbfavorite;

	private String poi_id;
	private LinearLayout map_body = null;
	/**
	 * Holds the product's poi, id, title and address, which DetailAsyn sets; until then, share,
	 * calendar and favorite read a new, empty ProInfo.
	 */
	private ProInfo info = null;
	private List<ManagerModel> listManager = null;

	private ProgressDialog progressdialog;
	private Context mContext;
	private ScrollView mSv;
	private PwDetail pwHead;
	private String id;

	/**
	 * Start time of the last event added by addCalendar, so getCalendar can open the calendar at
	 * that moment.
	 */
	private long startMillis;
	private int width = 0;
	/**
	 * Last chat request (product, type, user), set by ChatsAsyn and cleared by FavoriteAsyn, so
	 * onResume repeats whichever of the two ran last.
	 */
	private ChatManager chatManager = null;
	private String subtype = "";

	static {
		// Build.VERSION.SDK is the API level as a string; from level 8 the com.android.calendar
		// provider is used, and below it the older calendar authority.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_detail_new);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("保险的产品详情");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, passed to PwDetail.
		width = dm.widthPixels;

		mContext = this;
		// The map is made in code rather than from the layout so that the options from MapView()
		// apply, and it is added to map_body to fill it.
		mMapView = new MapView(this, MapView());

		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mBaiduMap = mMapView.getMap();
		// Zoom 15 is set first; initOverlay later centres the map on the product without changing
		// the zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.animateMapStatus(msu);

		id = getIntent().getStringExtra("_id");
		poi_id = getIntent().getStringExtra("_poi_id");
		subtype = getIntent().getStringExtra("_subtype");
		info = new ProInfo();

		// The task starts before listView and inlistView are found, but its onPostExecute runs on
		// the UI thread only after onCreate returns, so both fields are set by then.
		new DetailAsyn().execute();

		listView = (ConvertNoscrollListView) findViewById(R.id.mListview);
		listView.setOnItemClickListener(new ListListener());
		inlistView = (ConvertNoscrollListView) findViewById(R.id.mlist_product);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_consult).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_hotline = (TextView) findViewById(R.id.tv_hotline);
		tv_hotline.setOnClickListener(this);
		cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
		cbfavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box shares; its check shows the favorite, which only FavoriteAsyn changes,
				// so the tap's toggle is undone.
				cbfavorite.setChecked(!cbfavorite.isChecked());
				CommonUtil.share(
						mContext,
						"我在附近发现了一个不错的保险产品！你们来看看。",
						info.getTitle() + "," + "机构地址:" + info.getAddress(),
						"http://app.example", "");
			}
		});

		mSv = (ScrollView) findViewById(R.id.mSview);
		mSv.setOnTouchListener(new MySTouch());
		// Handler for the drop-down menu shown by btn_op; it acts only once info exists and closes
		// the menu after every tap.
		pwHead = new PwDetail(mContext, width, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					switch (v.getId()) {
					case R.id.btn_share:
						CommonUtil.share(
								mContext,
								"我在附近发现了一个不错的保险产品！你们来看看。",
								info.getTitle() + ","
										+ "机构地址:"
										+ info.getAddress(),
								"http://app.example", "");

						break;
					case R.id.btn_calendar:
						// CalendarContract exists from API 14, so older devices get a toast
						// instead.
						if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
							addCalendar();
						} else {
							Toast.makeText(mContext, "您的手机不支持该功能！",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.btn_favorite:
						// Arguments map to FavoriteAsyn params: action "add", tag "1" (marks the
						// box checked on success), then "P", id, title, subtype and poi_id go to
						// Favorite_Add.
						new FavoriteAsyn().execute("add", "1", "P",
								info.getId(), info.getTitle(), subtype,
								poi_id);
						// Kept so onResume can tap this button again when classTag is 1 and no
						// chat request is pending.
						btn_favorite = (Button) v;
						break;
					default:
						break;
					}
				}
				pwHead.dismiss();
			}
		});

		findViewById(R.id.btn_location).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigation opens only after DetailAsyn has stored a poi.
						if(!TextUtils.isEmpty(info.getPoi())){
							startActivity(new Intent(mContext, MapNavigation.class).putExtra("_poi", info.getPoi()));
						}
					}
				});
	}

	@Override
	protected void onPause() {
		// Baidu MapView must follow the activity lifecycle, so pause, resume and destroy are
		// forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// classTag is a shared flag that other screens set; 1 repeats the pending chat request or
		// favorite tap, and 2 closes this screen.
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
		// Reset on every resume so that a flag acts only once.
		CsqApplication.classTag = 0;
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		if (bd != null)
			bd.recycle();
	}

	/**
	 * Builds map options with zoom, compass and scale controls off and scrolling off, so the map
	 * stays fixed on the marker.
	 */
	private BaiduMapOptions MapView() {
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);
		bo.compassEnabled(false);
		bo.scaleControlEnabled(false);
		bo.scrollGesturesEnabled(false);
		return bo;
	}

	/**
	 * Parses poi as "longitude,latitude": for "116.40,39.91", poi[1] gives latitude 39.91 and
	 * poi[0] longitude 116.40. It places the marker there and centres the map; a missing or
	 * malformed poi throws, is caught, and leaves the map without a marker.
	 */
	private void initOverlay() {
		try {
			bd = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_secure);
			String[] poi = info.getPoi().split(",");
			LatLng ll = new LatLng(Double.parseDouble(poi[1]),
					Double.parseDouble(poi[0]));
			OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
					.zIndex(9).draggable(true);
			mBaiduMap.addOverlay(oo);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(msu);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:/* 返回事件 */
			finish();
			break;
		case R.id.btn_op:
			if (pwHead.isShowing()) {
				pwHead.dismiss();
			} else {
				// measure(0, 0) works out the popup's content size before it is shown; the
				// drop-down sits 540 px to the right of the head view.
				pwHead.getContentView().measure(0, 0);
				pwHead.showAsDropDown(findViewById(R.id.head), 540, 0);
			}
			break;
		case R.id.tv_phone:
			// tv_arr comes from the "phone" field split on commas, e.g. "123,456" gives two sheet
			// items; each item opens the dialer with that number instead of placing the call.
			if (tv_arr != null && tv_arr.length > 0 && !"".equals(tv_arr[0])) {
				ActionSheetDialog sheet = new ActionSheetDialog(this);
				sheet.builder().setCancelable(false)
						.setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_arr.length; i++) {
					// Each listener needs its own final copy of the loop index to pick its number.
					final int index = i;
					sheet.addSheetItem(tv_arr[i], SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ tv_arr[index]));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}
				sheet.show();
			}
			break;
		case R.id.btn_consult:/* 咨询 */
			// Consulting chats with the first listed manager about this product, with type "2", as
			// a tap on a manager row does.
			if (listManager != null && listManager.size() > 0) {
				new ChatsAsyn().execute(info.getId(), "2", listManager.get(0)
						.getId());
			}
			break;
		case R.id.tv_hotline:
			// Works like the phone sheet but reads tv_hotline_arr, filled from the "hotline"
			// field.
			if (tv_hotline_arr != null && tv_hotline_arr.length > 0 && !"".equals(tv_hotline_arr[0])) {
				ActionSheetDialog sheet = new ActionSheetDialog(this);
				sheet.builder().setCancelable(false)
						.setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_hotline_arr.length; i++) {
					final int index = i;
					sheet.addSheetItem(tv_hotline_arr[i], SheetItemColor.Blue,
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
				sheet.show();
			}
			break;
		}

	}

	@SuppressLint("NewApi")
	private void addCalendar() {
		try {
			// Uses the _ID of the first calendar row; with no calendars, calId stays empty.
			String calId = "";
			Cursor userCursor = getContentResolver().query(
					Uri.parse(calanderURL), null, null, null, null);
			if (userCursor.getCount() > 0) {
				userCursor.moveToFirst();
				calId = userCursor.getString(userCursor
						.getColumnIndex(CalendarContract.Calendars._ID));
			}
			userCursor.close();

			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.TITLE, info.getTitle());
			event.put(CalendarContract.Events.DESCRIPTION, info.getAddress());
			event.put(CalendarContract.Events.CALENDAR_ID, calId);
			// The event runs from now until the same time a day later, e.g. 10:00 today to 10:00
			// tomorrow.
			Calendar mCalendar = Calendar.getInstance();
			long start = mCalendar.getTime().getTime();
			// Calendar view opened afterwards jumps to the event's start
			startMillis = start;
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
			long end = mCalendar.getTime().getTime();
			event.put(CalendarContract.Events.DTSTART, start);
			event.put(CalendarContract.Events.DTEND, end);
			event.put(CalendarContract.Events.HAS_ALARM, 1);
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
					.getDefault().getID().toString());
			Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event);
			// The new event's row id is the last segment of the returned URI; a null URI throws
			// and ends in the failure toast.
			long id = Long.parseLong(newEvent.getLastPathSegment());
			ContentValues values = new ContentValues();
			values.put(Reminders.EVENT_ID, id);
			// The event starts now, so the alert fires at its start.
			values.put(Reminders.MINUTES, 0);
			values.put(Reminders.EVENT_ID, id);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			ContentResolver resolver = getContentResolver();
			// The reminder row links to the event through EVENT_ID and uses the alert method.
			resolver.insert(Reminders.CONTENT_URI, values);
			// On success the calendar app opens at the new event through getCalendar.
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
			// On API 14 and up, a view intent on the calendar "time/<millis>" URI opens the day of
			// startMillis; older levels launch the calendar app's activity by component name, and
			// launch errors are ignored.
			if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
				startActivity(intent);
			} else if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				startActivity(i);
			} else {
				Intent i = new Intent();
				ComponentName cn = new ComponentName(
						"com.google.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				startActivity(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the server message, then opens the login screen with _login_class "0"; the tag
	 * argument does not change this.
	 */
	private void showDialog(String msg, int tag) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "0"));
	}

	/**
	 * Opens a product chat. Params are product id, product type and the other user's id.
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
		private String _uid;

		@Override
		protected JsonModel doInBackground(String... params) {
			_uid = params[2];
			// Stored before the request so that onResume can send it again.
			chatManager = new ChatManager(params[0], params[1], _uid);
			return new ServiceApi(mContext).Chats_Get_By_Product_Id(params[0],
					params[1], _uid);
		}

		@Override
		protected void onPreExecute() {
			// The shared dialog is dismissed in onPostExecute; it can be cancelled with the back
			// key but not by touching outside it.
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
						// On success the raw data goes to ChatsActivity; code "500" sends the user
						// to login, and other failures show the message.
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								model.getData()));
					} else {
						if (model.getCode().equals("500")) {
							showDialog(model.getMessage(), 1);
						} else
							Toast.makeText(mContext,
									"" + model.getMessage(), Toast.LENGTH_LONG)
									.show();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Phone and hotline numbers split on commas, filled by DetailAsyn and read by onClick.
	 */
	private String[] tv_arr, tv_hotline_arr;

	/**
	 * Loads the product detail; the scroll view stays hidden behind the loading view until the
	 * reply comes.
	 */
	class DetailAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).detail("insurance", id, poi_id);
		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.mSview).setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(final JsonModel model) {
			findViewById(R.id.mSview).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_tips).setVisibility(View.VISIBLE);
			try {
				if (model != null) {
					if (model.isStatus()) {
						final JSONObject jsonObject = new JSONObject(
								model.getData());
						((TextView) findViewById(R.id.tv_name))
								.setText(""
										+ jsonObject.getString("title"));
						((TextView) findViewById(R.id.tv_yearly_increment))
								.setText(""
										+ jsonObject.getString("price")
										+ jsonObject.getString("way"));
						((TextView) findViewById(R.id.tv_company_name))
								.setText(""
										+ jsonObject.getString("company_name"));
						((TextView) findViewById(R.id.tv_condition)).setText(""
								+ jsonObject.getString("condition"));
						((TextView) findViewById(R.id.tv_phone)).setText(""
								+ jsonObject.getString("phone"));
						((TextView) findViewById(R.id.tv_address)).setText(""
								+ jsonObject.getString("address"));
						// Any getString on a missing key throws and jumps to the outer catch,
						// skipping all later steps, including the info fields set near the end.
						if (jsonObject.has("poi")) {
							info.setPoi(jsonObject.getString("poi"));
							initOverlay();
						}
						if(jsonObject.has("phone")){
							String tv_phone_target=jsonObject.getString("phone");
							tv_arr = tv_phone_target.split(",");
						}
						if (jsonObject.has("hotline")) {
							String tv_hotline_target=jsonObject.getString("hotline");
							tv_hotline_arr = tv_hotline_target.split(",");
							tv_hotline.setText(tv_hotline_target);
						}
						/* 加积分 */
						String point = jsonObject.optString("addpoint");
						if (jsonObject.optInt("addpoint", 0) > 0) {
							new SignDialog()
									.showDialog(
											mContext,
											"恭喜您免费获得金币<font color='#ff6264'>"
													+ point
													+ "</font>枚。<br />快到您的个人中心查看吧");
						}
						listManager = new ArrayList<ManagerModel>();
						// Each "manager" entry needs id, name and title; the list also drives
						// btn_consult.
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
											new ChatsAsyn().execute(info
													.getId(), "2", model.getId());
										}
									});
							listView.setAdapter(adapter);
						}

						// "peoperties" holds entries split by "%%", each "name@@price":
						// "A@@100%%B@@200" gives two products and the count text shows 2. An entry
						// without "@@" throws, so the count text is skipped and the list keeps
						// only earlier entries.
						List<InsurProduct> list_product = new ArrayList<InsurProduct>();
						try {
							String detail = jsonObject
									.getString("peoperties");
							String[] listdetail = detail.split("%%");
							for (String str : listdetail) {
								if (!TextUtils.isEmpty(str)) {
									InsurProduct product = new InsurProduct();
									String[] strlist = str.split("@@");
									product.setId("");
									product.setName(strlist[0]);
									product.setPrice(strlist[1]);
									product.setPoi_id("");
									list_product.add(product);
								}
							}
							((TextView) findViewById(R.id.tv_product_count))
									.setText("共" + list_product.size() + "项保障");
						} catch (Exception e) {
						}
						if (list_product != null && list_product.size() > 0) {
							InProductListAdapter inAdapter = new InProductListAdapter(
									mContext, list_product);
							inlistView.setAdapter(inAdapter);
						}

						try {
							// Only the first non-empty "%%" entry is shown, split into title,
							// coverage and detail. The -1 limit keeps empty trailing fields, so
							// "T@@@@" still gives three pieces; tv_detail_op passes the whole
							// string to InsuanceDetail.
							final String detail = jsonObject
									.getString("detail");
							String[] listdetail = detail.split("%%");
							for (String str : listdetail) {
								if (!TextUtils.isEmpty(str)) {
									String[] strlist = str.split("@@", -1);
									((TextView) findViewById(R.id.tv_detail_title))
											.setText(strlist[0]);
									if (strlist.length > 1)
										((TextView) findViewById(R.id.tv_coverage))
												.setText(strlist[1]);
									if (strlist.length > 2)
										((TextView) findViewById(R.id.tv_detail_detail))
												.setText(strlist[2]);
									break;
								}
							}
							if (!TextUtils.isEmpty(detail)) {
								((TextView) findViewById(R.id.tv_detail_op))
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												startActivity(new Intent(
														mContext,
														InsuanceDetail.class)
														.putExtra("_detail",
																detail));
											}
										});
							}
						} catch (Exception e) {
						}

						// These are set last, so share, calendar, favorite and consult see real
						// values only after every earlier step has succeeded.
						info.setId(jsonObject.getString("id"));
						info.setTitle(jsonObject.getString("title"));
						info.setAddress(jsonObject.getString("address"));

						((TextView) findViewById(R.id.btn_company))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,
												ProductsListActivity.class);
										intent.putExtra("_method", "insurance");
										try {
											// The company button lists other insurance products
											// for the same poi_id.
											intent.putExtra("_poi_id", jsonObject.getString("poi_id"));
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
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adds or removes a favorite. Params are action ("add" or other), tag, then the service
	 * arguments; "add" sends five of them, removal sends four.
	 */
	class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {
		private String _tag;

		@Override
		protected JsonModel doInBackground(String... params) {
			// Tag "1" means the box should end up checked after a success.
			_tag = params[1];
			if (params[0].equals("add")) {
				return new ServiceApi(mContext).Favorite_Add(params[2],
						params[3], params[4], params[5], params[6]);
			} else
				return new ServiceApi(mContext).Favorite_Del(params[2],
						params[3], params[4], params[5]);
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
			// Cleared so the next classTag 1 resume repeats the favorite tap and not a chat.
			chatManager = null;
			try {
				// Before the reply is checked, the box is set to the state it should leave on
				// success: tag "1" unchecks it, and only a successful reply then checks it.
				if (_tag.equals("1")) {
					cbfavorite.setChecked(false);
				} else {
					cbfavorite.setChecked(true);
				}
				if (model != null) {
					if (model.isStatus()) {
						if (_tag.equals("1")) {
							cbfavorite.setChecked(true);
						} else {
							cbfavorite.setChecked(false);
						}
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					} else {
						// Code "500" opens the login screen; other failures show the server
						// message.
						if (model.getCode().equals("500")) {
							showDialog(model.getMessage(), 0);
						} else
							Toast.makeText(mContext,
									"" + model.getMessage(), Toast.LENGTH_LONG)
									.show();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Tapping a manager row opens that user's profile by id.
	 */
	class ListListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ManagerModel model = (ManagerModel) arg0.getItemAtPosition(arg2);
			startActivity(new Intent(mContext, A_UserActivity.class).putExtra(
					"_userid", model.getId()));
		}
	}

	/**
	 * Returns false for every event, so the ScrollView still handles its own touches.
	 */
	private class MySTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			return false;
		}
	}
}
