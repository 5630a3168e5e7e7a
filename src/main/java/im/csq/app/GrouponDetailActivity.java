/*
 * Shows the details of one group-buy product. onCreate reads the id, poi id, subtype and poi from
 * the intent, sets up an embedded map and starts DetailAsyn. DetailAsyn's onPostExecute fills the
 * views, rebuilds info from the server JSON, places the map marker and splits the phone field into
 * tv_arr. The header popup pwHead can share, add a favorite through FavoriteAsyn, or add a
 * calendar event. The fields info, tv_arr and btn_favorite are written by these callbacks and read
 * later by click handlers and onResume, so a handler that runs before the load finishes sees an
 * info holding only the intent's poi.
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
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import im.csq.app.syncimage.ImageLoader;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.CommonUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GrouponDetailActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private ImageLoader imageLoader;
	
	/**
	 * Marker icon created in initOverlay and recycled in onDestroy; it stays null if no marker was
	 * placed.
	 */
	BitmapDescriptor bd = null;

	private LinearLayout map_body = null;
	private ScrollView mSv;

	// 地图相关
	MapView mMapView;
	BaiduMap mBaiduMap;
	
	private ProInfo info = null;
	/**
	 * Screen width in pixels, passed to PwDetail when the popup is built.
	 */
	private int width = 0;
	private TextView tv_phone;
	private PwDetail pwHead;
	private CheckBox cbfavorite;
	private String subtype = "";
	/**
	 * Favorite button last clicked in the popup; onResume clicks it again when classTag is 1.
	 */
	private Button btn_favorite;
	private ProgressDialog progressdialog;
	private LayoutInflater inflater;
	private String poi_id;
	private String id;
	/**
	 * Phone numbers from the response's phone field, split on commas; null until a loaded response
	 * has been parsed.
	 */
	private String[] tv_arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupon_detail);
		
		((TextView)findViewById(R.id.title)).setText("团购的产品详情");
		inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		mContext = this;
		imageLoader = new ImageLoader(getApplicationContext(),
				R.drawable.ic_launcher);
		
		// Built in code with the options from MapView() and added to map_body so that it fills the
		// container.
		mMapView = new MapView(this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mBaiduMap=mMapView.getMap();
		// Zoom 15 is set here; initOverlay later moves only the center, so this zoom level
		// remains.
		MapStatusUpdate u=MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.animateMapStatus(u);
		
		id=getIntent().getStringExtra("_id");
		poi_id = getIntent().getStringExtra("_poi_id");
		subtype = getIntent().getStringExtra("_subtype");
		info = new ProInfo();
		// At first only the poi is known; DetailAsyn keeps it when the response carries no poi of
		// its own.
		info.setPoi(getIntent().getStringExtra("_poi"));
		
		// Results come back on the UI thread in onPostExecute, which may run after the listeners
		// below are attached.
		new DetailAsyn().execute();
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
		
		// A click on this checkbox only opens sharing; FavoriteAsyn sets its checked state.
		cbfavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.share(
						mContext,
						"我在附近发现了一个不错的团购信息！你们来看看。",
						info.getTitle(),
						"http://app.example",
						"");
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_consult).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);

		mSv = (ScrollView) findViewById(R.id.mSview);

		pwHead = new PwDetail(mContext, width, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whatever button was pressed, the popup is dismissed after the action below.
				if (info != null) {
					switch (v.getId()) {
					case R.id.btn_share:
						CommonUtil.share(
								mContext,
								"我在附近发现了一个不错的团购信息！你们来看看。",
								info.getTitle(),
								"http://app.example",
								"");
						break;
					case R.id.btn_favorite:
						// Arguments are the action, tag "1" (the success state FavoriteAsyn
						// checks), type "P", then the product's id, title, subtype and poi id.
						// These fields are empty until DetailAsyn has loaded the detail.
						new FavoriteAsyn().execute("add",
								"1", "P",
								info.getId(), info.getTitle(), subtype,
								info.getPoi_id());
						// Kept so that onResume can repeat this request after returning from
						// another screen.
						btn_favorite = (Button) v;
						break;
					case R.id.btn_calendar:
						// CalendarContract exists from API 14 on, so older devices only get a
						// toast.
						if (Integer.parseInt(Build.VERSION.SDK) >= 14) {// >=4.0
							addCalendar();
						} else {
							Toast.makeText(mContext, "您的手机不支持该功能！",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
				pwHead.dismiss();
			}
		});

		findViewById(R.id.btn_location).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The navigation screen opens only when a poi string is present.
						if (!TextUtils.isEmpty(info.getPoi()))
							startActivity(new Intent(mContext,
									MapNavigation.class).putExtra("_poi",
									info.getPoi()));
					}
				});

	}

	@Override
	protected void onPause() {
		// MapView needs the activity lifecycle forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// classTag is app-wide state checked on every resume. A value of 1 clicks the saved
		// favorite button again, which resends the favorite request, and 2 closes this screen. The
		// tag is reset to 0 afterwards so that a later resume does nothing.
		if (CsqApplication.classTag == 1) {
			if (btn_favorite != null)
				btn_favorite.performClick();
		} else if (CsqApplication.classTag == 2) {
			finish();
		}
		CsqApplication.classTag = 0;
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		// Recycled only if initOverlay created it.
		if (bd != null)
			bd.recycle();
		imageLoader.clearCache();
	}

	
	/**
	 * Returns options with zoom controls, compass, scale bar and scroll gestures turned off, so
	 * the map acts as a fixed preview.
	 */
	private BaiduMapOptions MapView() {
        BaiduMapOptions bo = new BaiduMapOptions();
        bo.zoomControlsEnabled(false);
        bo.compassEnabled(false);
        bo.scaleControlEnabled(false);
        bo.scrollGesturesEnabled(false);
        return bo;
    }

	private void initOverlay() {
		try {
			
			bd = BitmapDescriptorFactory
					.fromResource(R.drawable.map_icon_groupon);		//设置地图标注
			// poi is read as "longitude,latitude": for "116.4,39.9", poi[1]=39.9 becomes the
			// latitude and poi[0]=116.4 the longitude. A malformed string throws, and the empty
			// catch leaves the map without a marker.
			String[] poi = info.getPoi().split(",");
			LatLng ll=new LatLng( Double.parseDouble(poi[1]),
					Double.parseDouble(poi[0]));
			OverlayOptions oo = new MarkerOptions().position(ll)
					.icon(bd).zIndex(9).draggable(true);
			mBaiduMap.addOverlay(oo);
			// Recenters the map on the marker.
			MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(ll);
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
			// The same button both opens and closes the popup.
			if (pwHead.isShowing()) {
				pwHead.dismiss();
			} else {
				// 调用measure(0,0)使控件自适应宽度
				pwHead.getContentView().measure(0, 0);
				// Anchored below the head view and shifted 540 pixels to the right, whatever the
				// screen width.
				pwHead.showAsDropDown(findViewById(R.id.head), 540, 0);// View
																				// 显示的位置
			}
			break;
		case R.id.tv_phone:

			// The sheet appears only after a response with a non-empty first number; otherwise the
			// tap does nothing.
			if (tv_arr != null && tv_arr.length > 0 && !("").equals(tv_arr[0])) {
				ActionSheetDialog a = new ActionSheetDialog(this);
				a.builder().setCancelable(false).setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_arr.length; i++) {
					// y captures the index so that each sheet item dials its own number: for
					// "123,456" the second item dials tel:456.
					final int y=i;
					a.addSheetItem(tv_arr[i], ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {

									Intent intent = new Intent(
											Intent.ACTION_DIAL,
											Uri.parse("tel:" + tv_arr[y]));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}
				a.show();
			}
			break;
		case R.id.btn_consult:
			if(info!=null){
				Intent intent = new Intent(mContext, WapActivity.class);
				intent.putExtra("_title", "团购详细");
				// buyUrl is null until DetailAsyn has replaced info.
				intent.putExtra("_url", info.getBuyUrl());
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * 手机添加日历事件
	 */
	private long startMillis;
	/**
	 * Content URIs picked per API level by addCalendar; because they are static, all instances
	 * share them.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	@SuppressLint("NewApi")
	private void addCalendar() {
		try {

			// API 8 and above use the com.android.calendar authority; older versions use the
			// calendar authority.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {

				String CALENDER_URL = "content://com.android.calendar/calendars";
				String CALENDER_EVENT_URL = "content://com.android.calendar/events";
				String CALENDER_REMIDER_URL = "content://com.android.calendar/reminders";

				calanderURL = CALENDER_URL;
				calanderEventURL = CALENDER_EVENT_URL;
				calanderRemiderURL = CALENDER_REMIDER_URL;

			} else {

				String CALENDER_URL = "content://calendar/calendars";
				String CALENDER_EVENT_URL = "content://calendar/events";
				String CALENDER_REMIDER_URL = "content://calendar/reminders";

				calanderURL = CALENDER_URL;
				calanderEventURL = CALENDER_EVENT_URL;
				calanderRemiderURL = CALENDER_REMIDER_URL;
			}

			String calId = "";
			Cursor userCursor = getContentResolver().query(
					Uri.parse(calanderURL), null, null, null, null);
			try {
				// Takes the _ID of the first calendar row; with no rows, calId stays empty.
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
			// 插入账户的id
			event.put("calendar_id", calId);

			// The event runs from now to the same time tomorrow. The start is kept in startMillis
			// so that getCalendar can open the calendar at that moment.
			Calendar mCalendar = Calendar.getInstance();
			long start = mCalendar.getTime().getTime();
			startMillis = start;
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
			long end = mCalendar.getTime().getTime();
			event.put(CalendarContract.Events.DTSTART, start);
			event.put(CalendarContract.Events.DTEND, end);
			event.put(CalendarContract.Events.HAS_ALARM, 1);// 添加闹钟
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()
					.toString());

			Uri newEvent = getContentResolver().insert(
					Uri.parse(calanderEventURL), event);

			// The new event id is the last segment of the returned URI, so ".../events/42" gives
			// 42. A null URI or a non-numeric segment throws and reaches the catch below.
			long id = Long.parseLong(newEvent.getLastPathSegment());
			ContentValues values = new ContentValues();
			values.put("event_id", id);
			// 开始时提醒
			values.put("minutes", 0);
			values.put("event_id", id);
			values.put("method", 1);
			ContentResolver cr1 = getContentResolver();
			cr1.insert(CalendarContract.Reminders.CONTENT_URI, values);
			
			if (!(id == 0)) {
				// 添加日历事件成功
				Toast.makeText(this, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
				// On success, opens the calendar app at startMillis.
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
			// API 14 and above view the calendar's time/<startMillis> URI; older versions launch a
			// calendar activity by component name. Any failure, such as having no matching app, is
			// ignored.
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
	 * Fetches the groupon detail for id and poi_id off the UI thread, with the content hidden
	 * behind the loading view until it finishes.
	 */
	class DetailAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			JsonModel js = new ServiceApi(mContext).detail(
					"groupon", id, poi_id);
			return js;
		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.mSview).setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			// Content and the consult button are shown again even when the result is null or
			// failed.
			findViewById(R.id.mSview).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);
			try {
				if (result != null) {
					if (result.isStatus()) {
						// result data is a JSON object string. Each getString throws on a missing
						// key, so one absent field stops the rest of this block, and views already
						// filled keep their text.
						JSONObject jsonObject = new JSONObject(result.getData());

						((TextView) findViewById(R.id.tv_name)).setText(""
								+ jsonObject.getString("name"));

						((TextView) findViewById(R.id.tv_shortDesc))
								.setText(""
										+ jsonObject.getString("shortDesc"));
						
						((TextView) findViewById(R.id.tv_price)).setText(""
								+ jsonObject.getString("price"));
						
						((TextView) findViewById(R.id.tv_originalPrice))
								.setText(""
										+ jsonObject.getString("originalPrice"));
						((TextView) findViewById(R.id.tv_originalPrice))
						.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						
						((TextView) findViewById(R.id.tv_company_name)).setText(
										Html.fromHtml("<u>"
												+ jsonObject
														.getString("companyName")
												+ "</u>"));

						((TextView) findViewById(R.id.tv_phone)).setText(""
								+ jsonObject.getString("phone"));

						((TextView) findViewById(R.id.tv_address))
								.setText(""
										+ jsonObject
												.getString("address"));

						// tipsJson is itself a JSON array string, parsed separately; each entry
						// appends one title and content row to ly_tips.
						LinearLayout ll=(LinearLayout) findViewById(R.id.ly_tips);
						if(jsonObject.has("tipsJson"))
						{	JSONArray arr=new JSONArray(jsonObject.getString("tipsJson"));
							for(int i=0;i<arr.length();i++)
							{
								JSONObject temp=(JSONObject) arr.get(i);
								LinearLayout llitem=(LinearLayout) inflater.inflate(R.layout.tips_item, null);
								((TextView)llitem.findViewById(R.id.tv_title_desc)).setText(""+temp.getString("title")+":");
								((TextView)llitem.findViewById(R.id.tv_address)).setText(""+temp.getString("content"));
								
								ll.addView(llitem,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));	
							}
						}
						
						((TextView) findViewById(R.id.tv_from))
						.setText(""
								+ jsonObject
										.getString("from"));
						
						
						ImageView img = (ImageView) findViewById(R.id.iv_img);
						imageLoader.DisplayImage(
								jsonObject.getString("logoUrl"), img, false);
						
						
						// info is rebuilt from server data; the poi taken from the intent is
						// kept unless the response includes its own poi.
						String intentPoi = info.getPoi();
						// info is replaced completely, so before this point it holds nothing but
						// the intent's poi.
						info = new ProInfo();
						info.setId(jsonObject.getString("id")); 
						info.setTitle(jsonObject.getString("name"));
						info.setAddress(jsonObject.getString("address"));
						info.setPoi_id(jsonObject.getString("poi_id"));
						info.setBuyUrl(jsonObject.getString("buyUrl"));
						if (jsonObject.has("poi")) {
							info.setPoi(jsonObject.getString("poi"));
						} else {
							info.setPoi(intentPoi);
						}
						// The marker is placed only when some poi, either from the response or
						// from the intent, is available.
						if (!TextUtils.isEmpty(info.getPoi()))
							initOverlay();
						
						if (jsonObject.has("phone")) {
							final String tv_phone_target = jsonObject.getString("phone");
							tv_arr = tv_phone_target.split(",");
						}
						
						// The raw text is shown in the dialog, while the numeric test below
						// decides whether the dialog appears.
						String point=jsonObject.optString("addpoint");
						// A missing or non-numeric addpoint counts as 0, so no coin dialog is shown.
						if (jsonObject.optInt("addpoint", 0) > 0) {
							 SignDialog dialog = new SignDialog();
							 dialog.showDialog(mContext, "恭喜您免费获得金币<font color='#ff6264'>"
							 + point + "</font>枚。<br />快到您的个人中心查看吧");
						}
						
					} else {
						Toast.makeText(mContext, "" + result.getMessage(),
								Toast.LENGTH_LONG).show();
					}

				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * params[0] "add" selects Favorite_Add with params[2..6]; any other value selects Favorite_Del
	 * with params[2..5]. params[1] is the tag that is stored for onPostExecute.
	 */
	class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {
		private String _tag;

		@Override
		protected JsonModel doInBackground(String... params) {
			// Set on the worker thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground.
			_tag = params[1];
			return params[0].equals("add") ? (new ServiceApi(mContext))
					.Favorite_Add(params[2], params[3], params[4], params[5],
							params[6]) : (new ServiceApi(mContext))
					.Favorite_Del(params[2], params[3], params[4], params[5]);
		}

		// 方法1：onPreExecute（），该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
		protected void onPreExecute() {
			// The back key can cancel the dialog, but touches outside it cannot.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			try {
				// The checkbox is first set to the opposite of the tag's target state (unchecked
				// for "1") and flipped only on success, so a successful tag "1" request leaves it
				// checked.
				if (_tag.equals("1"))
					cbfavorite.setChecked(false);
				else
					cbfavorite.setChecked(true);

				if (result != null) {
					if (result.isStatus()) {
						if (_tag.equals("1"))
							cbfavorite.setChecked(true);
						else
							cbfavorite.setChecked(false);
						Toast.makeText(mContext, "" + result.getMessage(),
								Toast.LENGTH_LONG).show();
					} else {
						// Code "500" goes to showDialog, which opens the login screen; other
						// failures just show the message.
						if (result.getCode().equals("500")) {
							showDialog(result.getMessage());
						} else {
							Toast.makeText(mContext, "" + result.getMessage(),
									Toast.LENGTH_LONG).show();
						}

					}
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Shows the message, then starts the login screen with _login_class "0".
	 */
	private void showDialog(String msg) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "0"));
	}
}
