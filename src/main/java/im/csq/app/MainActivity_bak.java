/*
 * Runs the main map screen: it shows the device's position on a Baidu map, places one marker per
 * BankInfo in the static bankList, and hosts a left sliding menu, a bottom category bar and
 * first-use tips. A LocationClient feeds LocationReceiver about every second, and each fix updates
 * the static longitude, latitude and city. The first fix centres the map and starts BankQueryTask,
 * whose result replaces bankList and redraws the markers. Changing the bottom tab sets the static
 * category and reruns that query, and showBankMarkers picks the marker icon from the same category
 * string. onResume rereads the login preferences to switch the menu header between its logged-in
 * and logged-out views, loading the avatar and wiring logout through AvatarLoadTask and
 * LogoutTask.
 */
package im.csq.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import im.csq.app.adapter.MenuAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.dialog.ConfirmDialog;
import im.csq.app.dialog.MorePopupWindow;
import im.csq.app.dialog.TipPopup;
import im.csq.app.api.ApiClient;
import im.csq.app.model.BankInfo;
import im.csq.app.model.JsonModel;
import im.csq.app.model.MenuModel;
import im.csq.app.util.AppUtils;
import im.csq.app.util.SessionPrefs;
import im.csq.app.util.ViewSizeUtils;
import im.csq.app.view.ConvertNoscrollListView;
import im.csq.app.view.RoundedImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The NewApi suppression covers the whole class, so API-level warnings for every call in it are
 * silenced.
 */
@SuppressLint("NewApi")
public class MainActivity_bak extends BaseActivity implements OnClickListener, OnItemClickListener{

	/**
	 * Holds this activity; it is set first thing in onCreate and used for dialogs, intents,
	 * inflation and preferences, so nothing that reads it may run earlier.
	 */
	private Context context;
	private LinearLayout mapContainer = null;
	private SlidingMenu slidingMenu; // menu
	private Button showingButton,listButton,releaseButton; // top button
	private RoundedImageView avatarView; // avatar of the logged-in user
	
	/**
	 * Display width in pixels, read in onCreate before init; the tip popups measure x from the
	 * right edge with it, and MorePopupWindow receives it at construction.
	 */
	private int screenWidth = 0;

	/**
	 * Static, so the last fix outlives this instance; 0 for both coordinates is read as "no fix
	 * yet" by the bottom-tab listener, which skips the query until LocationReceiver has written
	 * real values.
	 */
	public static double  longitude = 0;
	public static double   latitude = 0;
	public static String  city = null;
	/**
	 * Category key shared by the tab listener, BankQueryTask.queryBanks and showBankMarkers; only
	 * "bank", "insurance" and "credit" are matched, and any other value leaves the layout's own
	 * marker image and runs no branch in queryBanks.
	 */
	public static String  category="credit";
	/**
	 * Result of the last query; null until the first query finishes, and onResume redraws markers
	 * from it when it is non-empty.
	 */
	public static List<BankInfo> bankList = null;

	BitmapDescriptor locationIcon = null;
	/**
	 * True until the first fix arrives; LocationReceiver clears it, so only that first fix centres
	 * the map and starts a query, while later fixes just move the location dot.
	 */
	boolean firstLocation = true; 
	/**
	 * Holds only the descriptor built for the last marker in showBankMarkers; that one is recycled
	 * in onDestroy.
	 */
	BitmapDescriptor markerIcon = null; 
	private MyLocationConfiguration.LocationMode locationMode; 

	LocationClient locationClient; 
	public  LocationReceiver locationListener = new LocationReceiver();
	MapView mapView; 
	BaiduMap baiduMap;      
	private InfoWindow infoWindow;  

	private SessionPrefs sessionPrefs;
	private RadioGroup bottomRadioGroup;
	private MorePopupWindow morePopup;
	private RadioButton bankRadio,secureRadio,creditRadio;
	private Button moreButton;
	private ProgressDialog progressDialog;

	// menu list fields
	private MenuAdapter menuAdapter ;
	private ConvertNoscrollListView menuListView;
	private List<MenuModel> menuItems;
	private SharedPreferences loginPrefs;
	 
	/**
	 * Time in ms of the back press that showed the exit prompt; 0 until the first press.
	 */
	private long lastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_bak);
		context = this;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth =metrics.widthPixels;
		// The map view is built in code with createMapOptions and added to map_body before init,
		// because initMap calls mapView.getMap and needs a non-null view.
		mapView = new MapView(this, createMapOptions());
		mapContainer = (LinearLayout) this.findViewById(R.id.map_body);
		mapContainer.addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		init();
	}

	/**
	 * Order matters: the map and location client come first, then the buttons, sliding menu and
	 * bottom bar, which look up views of the content layout and of the menu attached by
	 * initSlidingMenu; the GPS prompt runs last.
	 */
	private void init() {
		sessionPrefs = new SessionPrefs(context);
		initMap();
		initButtons();
		initSlidingMenu();
		initBottomBar();
		checkGps();
	}
	
	private void checkGps(){
		// The dialog appears only when AppUtils reports GPS off; its single listener tells the
		// buttons apart by view id, and the ok button opens the system GPS settings before
		// closing.
		if(!AppUtils.isGpsEnabled(context)){
			final ConfirmDialog dialog = new ConfirmDialog();
			dialog.show(context, "请打开Gps，以便于获得准确的定位,为您提供更优质的服务!","确定","取消",new OnClickListener(){
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_ok:
						AppUtils.openGpsSettings(context);
						dialog.dismiss();
						break;
					case R.id.btn_no:
						dialog.dismiss();
						break; 
					default:
						break;
					}
				}
			});
		}
	} 

	@SuppressWarnings("deprecation")
	private void initMap(){
		// Default location mode
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap = mapView.getMap();
		// Open location layer
		baiduMap.setMyLocationEnabled(true);

		// LocationClient
		locationClient = new LocationClient(this);
		// The listener is registered before start so that every fix, the first included, reaches
		// LocationReceiver.
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		// GPS is allowed, coordinates come in the gcj02 system, a fix is requested every 1000 ms,
		// and address data is requested so that BDLocation.getCity has a value to send with
		// queries.
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);

		// Start LocationClient
		locationClient.start();

		// Add marker click event
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// Reads the BankInfo stored under "info" by showBankMarkers, fills a map_item view
			// with its yearly increment and title, and shows it as an info window at the marker;
			// tapping that view or the map hides it, and returning true marks the click as
			// handled.
			public boolean onMarkerClick(final Marker marker) {
				View view = LayoutInflater.from(context).inflate(R.layout.map_item, null);
				BankInfo bank = (BankInfo) marker.getExtraInfo().get("info");
				TextView tv = null;
				tv = (TextView) view.findViewById(R.id.tv_yearly_increment);
				tv.setText(bank.getYearly_increment());
				tv = (TextView) view.findViewById(R.id.tv_title);
				tv.setText(bank.getTitle());
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						baiduMap.hideInfoWindow();
					}
				});
				LatLng markerPosition = marker.getPosition();
				infoWindow = new InfoWindow(view, markerPosition, -47);
				baiduMap.showInfoWindow(infoWindow);
				return true;
			}
		});

		// Add map click event
		baiduMap.setOnMapClickListener(new OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			public void onMapClick(LatLng point) {
				baiduMap.hideInfoWindow();
			}
		});
		
		// Add location button click event
		ImageButton locBtn = (ImageButton) findViewById(R.id.btn_location);
		locBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Applies FOLLOWING with direction shown and locationIcon, then at once applies
				// NORMAL again, so the configuration left in place afterwards is NORMAL.
				locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
				baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
				// Recovery default mode
				locationMode = MyLocationConfiguration.LocationMode.NORMAL;
				baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
			}
		});

	}
	
	private void initButtons(){
		showingButton = (Button) this.findViewById(R.id.btn_showing);
		listButton = (Button) this.findViewById(R.id.btn_list);
		releaseButton = (Button)this.findViewById(R.id.btn_release);
		// Only the release and list buttons report to this activity's onClick; the showing button
		// gets no listener here and serves only as a tip anchor.
		releaseButton.setOnClickListener(this);
		Button btn_list = (Button) this.findViewById(R.id.btn_list);
		btn_list.setOnClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs every time the window gains focus, including on return from another activity or a
		// dialog; which tip, if any, appears is decided by the SessionPrefs checks inside showTip,
		// not by the step argument.
		if (hasFocus) showTip(1);
	}
	
	// Shows the first-use tips for the top buttons one after another
	private void showTip(int step){
		// location receives the button's on-screen left and top; the branches are tried in the
		// order showing, list, release, and each tip's click marks it shown and, for the first
		// two, calls showTip for the next step.
		int[] location = new int[2];
		final TipPopup tipPopup = new TipPopup();
		
		if(sessionPrefs.hasShowingTip()){  
			//1
			showingButton.getLocationOnScreen(location);
			// y is the button's top minus the status bar and one button height, and x is the
			// distance from the right screen edge to the button's centre; e.g. top 200, status bar
			// 60 and height 100 give y 40, and screenWidth 1080, left 900 and width 120 give x =
			// 1080-900-60 = 120.
			int y = location[1] - AppUtils.getStatusBarHeight(context) - ViewSizeUtils.getHeight(showingButton);
			int x = screenWidth-location[0]-ViewSizeUtils.getWidth(showingButton)/2;
			tipPopup.show(context, y, x, step, new OnClickListener(){
				public void onClick(View v) {
					tipPopup.dismiss();
					sessionPrefs.markShowingTipShown();
					showTip(2);
				}
			});
		}else if(sessionPrefs.hasListTip()){
			// 2
			listButton.getLocationOnScreen(location);
			int y = location[1] - AppUtils.getStatusBarHeight(context) - ViewSizeUtils.getHeight(listButton);
			int x = screenWidth-location[0]-ViewSizeUtils.getWidth(listButton)/2;
			tipPopup.show(context, y, x, step, new OnClickListener(){
				public void onClick(View v) {
					tipPopup.dismiss();
					sessionPrefs.markListTipShown();
					showTip(3);
				}
			});
		}else if(sessionPrefs.hasReleaseTip()){
			// 3
			releaseButton.getLocationOnScreen(location);
			int y = location[1] - AppUtils.getStatusBarHeight(context) - ViewSizeUtils.getHeight(releaseButton);
			int x = screenWidth-location[0]-ViewSizeUtils.getWidth(releaseButton)/2;
			tipPopup.show(context, y, x, step, new OnClickListener(){
				public void onClick(View v) {
					tipPopup.dismiss();
					sessionPrefs.markReleaseTipShown();
				}
			});
		}
		
	}
	
	/**
	 * The more popup is built once with the screen width, 2 and an empty click listener, so its
	 * items trigger nothing from here; the more button only toggles it.
	 */
	private void initBottomBar() {
		// initiate bottom more popupwindow
		morePopup = new MorePopupWindow(context, screenWidth, 2, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// initiate bottom bank,secure,credit tab 
		bottomRadioGroup = (RadioGroup) findViewById(R.id.rg_bottom);
		bankRadio   = (RadioButton)findViewById(R.id.rb_bank);
		secureRadio = (RadioButton)findViewById(R.id.rb_secure);
		creditRadio = (RadioButton)findViewById(R.id.rb_credit);
		moreButton = (Button) findViewById(R.id.btn_more);
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMorePopup();
			}
		});
		
		bottomRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab changes are ignored until a fix has set both coordinates; otherwise the
				// checked tab is mapped to its key and the query reruns with "longitude,latitude"
				// and the city, e.g. 116.4 and 39.9 give "116.4,39.9", the same lng,lat order that
				// showBankMarkers parses back from each poi.
				if(longitude != 0 && latitude !=0) {
					if(checkedId == bankRadio.getId())	        category="bank";
					else if(checkedId == secureRadio.getId())	category="insurance";
					else if(checkedId == creditRadio.getId())	category="credit";
					new BankQueryTask().execute(new String[]{longitude+","+latitude, city});
				}
			}
		});
		
		// create tip
		SessionPrefs sessionPrefs = new SessionPrefs(context);
		// Uses a fresh SessionPrefs on the same context rather than the field; the credit-card
		// prompt appears only when it reports the tip is due.
		if(sessionPrefs.shouldShowCreditTip()){
			showConfirmDialog("您可设置常用信用卡，更加精确搜索周边优惠!", "设置", "取消");
		}
	}
	
	private void showConfirmDialog(String message, String okText, String noText) {
		final ConfirmDialog dialog = new ConfirmDialog();
		dialog.show(context, message, okText, noText,new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					Intent intent = new Intent(context, SetCreditActivity.class);
					startActivity(intent);
					dialog.dismiss();
					break;
				case R.id.btn_no:
					dialog.dismiss();
					break; 
				default:
					break;
				}
			}
		});
		// The tip is marked shown right after the dialog opens, not in the click handler, so
		// closing it either way, or leaving it open, still counts as shown.
		SessionPrefs sessionPrefs = new SessionPrefs(context);
		sessionPrefs.markCreditTipShown();
}
	
	private void toggleMorePopup() {
		if (morePopup != null) {
			if (morePopup.isShowing()) {
				morePopup.dismiss();
			} else {
				// A tap while the popup is showing dismisses it; otherwise it is pinned to the
				// bottom-right of ly_bottom's window and lifted by the pixel value AppUtils.dp2px
				// returns for 45.
				int yPos = AppUtils.dp2px(context, 45.0f);
				morePopup.showAtLocation(findViewById(R.id.ly_bottom), Gravity.RIGHT|Gravity.BOTTOM, 0, yPos);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(context);
		slidingMenu.setMode(SlidingMenu.LEFT); 
		// TOUCHMODE_NONE turns off swiping above the content, so the menu opens only through
		// btn_menu calling showMenu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// After attachToActivity and setMenu the menu layout is part of this window, which is why
		// the findViewById calls below find menu views such as mListview and btn_login.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.menu_left);
		ImageButton menu_btn = (ImageButton) findViewById(R.id.btn_menu);
		menu_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.showMenu();
			}
		});
		
		menuListView = (ConvertNoscrollListView) findViewById(R.id.mListview);  
		menuListView.setOnItemClickListener(this);
		((TextView)findViewById(R.id.tv_user)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_set)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_bottom)).setOnClickListener(this);
		// Fills the list with the top-level menu before the user first opens it.
		showUserMenu();
		
		Button login_btn = (Button) findViewById(R.id.btn_login);
		login_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
			}
		});
		
		Button reg_btn = (Button) findViewById(R.id.btn_register);
		reg_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RegisterActivity.class);
				startActivity(intent);
			}
		});
		
		ImageButton bc = (ImageButton) findViewById(R.id.btn_sms);
		bc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SMSTabActivity.class);
				startActivity(intent);
			}
		});

	} 

	private BaiduMapOptions createMapOptions() {
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.zoomControlsEnabled(false);
		mapOptions.compassEnabled(false);
		mapOptions.scaleControlEnabled(false);  
		return mapOptions;
	}

	@Override
	protected void onPause() {
		// MapView must get the activity's pause and resume so the map stops and restarts with it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		
		// Login state is reread on each resume, so returning from LoginActivity, RegisterActivity
		// or a logout updates the header.
		refreshLoginState();
		
		// show bank markers
		if(bankList != null) {
			// Markers are redrawn from the static list kept by the last query.
			if(bankList!=null && bankList.size()>0) {
				showBankMarkers(bankList);
			} 
		} 
	}
	
	private void  refreshLoginState() { 
		// Avatar
		avatarView=(RoundedImageView)findViewById(R.id.user_Img);
		// An empty or missing "_sid" means logged out; with a session the nickname is shown and
		// the "_avatar" URL is loaded off the main thread, and without one the default head image
		// is set.
		loginPrefs = context.getSharedPreferences("login_user", 0);
		String sid = loginPrefs.getString("_sid", "");
		if(!sid.equals("")){ 
			((LinearLayout)findViewById(R.id.ly_no_login)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.ly_login)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_nickname)).setText(""+loginPrefs.getString("_nickname", ""));
			new AvatarLoadTask().execute(new String[]{loginPrefs.getString("_avatar", "")});
		} else{
			((LinearLayout)findViewById(R.id.ly_no_login)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.ly_login)).setVisibility(View.GONE);
			avatarView.setImageResource(R.drawable.head_default);
		}
		// The listener rereads "_sid" at click time, so a logout between resume and the tap sends
		// the user to LoginActivity.
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!loginPrefs.getString("_sid", "").equals("")){
					Intent intent = new Intent(context, U_UserActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} 
			} 
		});
		TextView logoutTView = (TextView)findViewById(R.id.tv_logout);
		logoutTView.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Passes an empty String[] so the String[] cast in LogoutTask.doInBackground
				// holds.
				new LogoutTask().execute(new String[0]);
			} 
		});
	}

	@Override
	protected void onDestroy() { 
		// Location updates stop before the map is torn down; mapView is then set to null, which is
		// the value LocationReceiver tests before touching the map.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
		if (markerIcon != null) {
			markerIcon.recycle();
		}
	}

	public void clearOverlay(View view) {
		baiduMap.clear();
	}

	/**
	 * Both overlay methods take a View to match the XML onClick signature and do not read it;
	 * either removes every overlay, markers included.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
	}

	/**
	 * Method to add bank icons on map
	 */
	private void showBankMarkers(List<BankInfo> bankList) {
		// Old overlays go first, so each call shows exactly the given list.
		baiduMap.clear();
		// One map_icon_bg view is inflated and reused: for each bank its text is set and
		// BitmapDescriptorFactory.fromView snapshots it, giving each marker its own number.
		View view = getLayoutInflater().inflate(R.layout.map_icon_bg, null);
		ImageView iv = (ImageView) view.findViewById(R.id.img_map);
		if(category.equals("bank"))   iv.setImageResource(R.drawable.map_icon_bank);
		else if(category.equals("insurance")) iv.setImageResource(R.drawable.map_icon_secure);
		else if(category.equals("credit"))    iv.setImageResource(R.drawable.map_icon_credit);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView bankNumTxt = (TextView) view.findViewById(R.id.tv_yearly_increment);
		for (BankInfo bank : bankList) {
			bankNumTxt.setText(bank.getYearly_increment());
			markerIcon = BitmapDescriptorFactory.fromView(view);

			// poi holds "longitude,latitude" while LatLng takes latitude first, so "116.4,39.9"
			// becomes LatLng(39.9, 116.4); a poi without a comma or with non-numeric parts throws
			// here and stops the loop.
			String[] values = bank.getPoi().split(",");
			LatLng latlng = new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0]));
			MarkerOptions option = new MarkerOptions()
			.position(latlng)
			.icon(markerIcon)
			.perspective(false) 
			.zIndex(7);

			Marker marker = (Marker) baiduMap.addOverlay(option);

			// The BankInfo rides on the marker under "info", which the marker click listener reads
			// back to fill the info window.
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", bank);
			marker.setExtraInfo(bundle);
		}
	}

	@Override
	public void onClick(View v) {
		// btn_release opens DemandActivity; tv_user and tv_set act as back headers that return to
		// the top-level menu; tv_bottom opens Act_guidePage with "_tag" 3.
		switch (v.getId()) { 
		case R.id.btn_release:
			Intent intent = new Intent(context,DemandActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_list:
			int size = 0;
			if(bankList != null)   size = bankList.size();
			break;
		case R.id.tv_user:
			showUserMenu();
			break;
		case R.id.tv_set:
			showUserMenu();
			break;
		case R.id.tv_bottom:
			Intent in = new Intent(context,Act_guidePage.class); 
			startActivity(in.putExtra("_tag", 3));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Dispatches on MenuModel id: 1 opens the personal submenu, 5 the settings submenu, 6 a
		// profile screen chosen by "_role", 3 a WapActivity with a title and URL, and 9 favorites;
		// other ids do nothing. loginPrefs is set in refreshLoginState, which onResume runs before
		// any item can be tapped.
		MenuModel model = (MenuModel)parent.getItemAtPosition(position);
		if(model!=null){
			if(model.getId()==1){       
				showMeMenu();
			}else if(model.getId()==5){  
				showSettingsMenu();
			}else if(model.getId()==6){  // profile
				if(loginPrefs.getString("_role", "").equals("normal")){
					Intent intent = new Intent(context, U_UserActivity.class);
					startActivity(intent);
				} 
				else {
					Intent intent = new Intent(context, A_UserActivity.class);
					startActivity(intent);
				} 
			}else if(model.getId()==3){    // Finance test
				Intent intent = new Intent(context, WapActivity.class);
				intent.putExtra("_title", "财商测试");
				intent.putExtra("_url", "http://finance.example/?qa=survey");
				startActivity(intent);
			}else if(model.getId()==9) {  // Favorite
				Intent intent = new Intent(context, FavoriteActivity.class);
				startActivity(intent);
			}
		}
	}

	/*
	 * Replace user menu content
	 */
	private void showUserMenu(){
		((View)findViewById(R.id.body_main)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_user)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_set)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_bottom)).setVisibility(View.VISIBLE);
		
		// Each menu method swaps the header views and gives the list a new adapter over a new
		// list; ids must stay unique across the three menus (1 to 13), since onItemClick tells
		// items apart only by id.
		menuItems = new ArrayList<MenuModel>();  
		
		MenuModel model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_user);
		model.setTitle("我");
		// Only items 1 and 5, the two that open submenus, get VISIBLE for Ishow; MenuAdapter
		// decides what that shows.
		model.setIshow(View.VISIBLE);
		model.setId(1);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_contacts); 
		model.setTitle("我的联系人");
		model.setIshow(View.GONE);
		model.setId(2);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_money);
		model.setTitle("财商测试");
		model.setIshow(View.GONE);
		model.setId(3);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_cwatch);
		model.setTitle("CWatch");
		model.setIshow(View.GONE);
		model.setId(4);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_set);
		model.setTitle("设置");
		model.setIshow(View.VISIBLE);
		model.setId(5);
		menuItems.add(model);

		menuAdapter =  new MenuAdapter(context, menuItems);
		menuListView.setAdapter(menuAdapter);
	} 
	
	private void showMeMenu(){
		((View)findViewById(R.id.body_main)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_user)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_set)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_bottom)).setVisibility(View.GONE); 
		
		// Personal submenu with ids 6 to 9; the visible tv_user header leads back to the top-level
		// menu.
		menuItems = new ArrayList<MenuModel>();
		
		MenuModel model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_user_me);
		model.setTitle("个人信息");
		model.setIshow(View.GONE);
		model.setId(6);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_money_me);
		model.setTitle("理财需求");
		model.setIshow(View.GONE);
		model.setId(7);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_me_showing);
		model.setTitle("炫富历史");
		model.setIshow(View.GONE);
		model.setId(8);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_me_collect);
		model.setTitle("我的收藏");
		model.setIshow(View.GONE);
		model.setId(9);
		menuItems.add(model);
		
		menuAdapter =  new MenuAdapter(context, menuItems);
		menuListView.setAdapter(menuAdapter);
	}
	
	private void showSettingsMenu(){
		((View)findViewById(R.id.body_main)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_user)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_set)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_bottom)).setVisibility(View.GONE); 
		
		// Settings ids 10 to 13 have no branch in onItemClick, so tapping them does nothing.
		menuItems = new ArrayList<MenuModel>();
		
		MenuModel model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_check);
		model.setTitle("检查新版本");
		model.setIshow(View.GONE);
		model.setId(10);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_grade);
		model.setTitle("打个分");
		model.setIshow(View.GONE);
		model.setId(11);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_share);
		model.setTitle("分享");
		model.setIshow(View.GONE);
		model.setId(12);
		menuItems.add(model);
		
		model = new MenuModel();
		model.setImg_url(R.drawable.icon_menu_about);
		model.setTitle("关于");
		model.setIshow(View.GONE);
		model.setId(13);
		menuItems.add(model);
		
		menuAdapter =  new MenuAdapter(context, menuItems);
		menuListView.setAdapter(menuAdapter);
	}
	
	/*
	 * Exit App
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// A press at least 1501 ms after the last prompt, or in the very same millisecond, shows
		// the prompt and restarts the window; a second press within it ends the process. E.g.
		// prompt at t: a press at t+1000 exits, one at t+2000 prompts again. The first press
		// always prompts because lastBackTime starts at 0. Returning false skips super.onKeyDown,
		// so the default back action does not close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit
			long currTime = System.currentTimeMillis();
			if (currTime - lastBackTime == 0 || currTime - lastBackTime > 1500) {
				// First press: ask for a second one
				lastBackTime = System.currentTimeMillis();
				Toast.makeText(context, "再按一次退出程序", 1000).show();
				return false;
			} else {
				System.exit(0);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/****************************************************************
	 * Monitor location changes, and then get the coordinates and city name
	 ***************************************************************/
	public class LocationReceiver implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			// Ignore updates once the map view is destroyed
			if (location == null || mapView == null)
				return;

			// Location information
			MyLocationData locationData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			// The location dot uses the fix's radius as its accuracy and a fixed direction of 100.
			baiduMap.setMyLocationData(locationData);

			// Written before the firstLocation check, so the first query below already sends this
			// fix; later fixes keep these values current for tab-driven queries.
			longitude = location.getLongitude();
			latitude  = location.getLatitude();
			city	  = location.getCity();

			// first location,move to current location 
			if (firstLocation) {
				firstLocation = false;
				LatLng latlng = new LatLng(latitude,longitude);
				// newLatLng changes only the map centre, so the map glides to the first fix.
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
				baiduMap.animateMapStatus(update);
				
				// bank query task do in here
				new BankQueryTask().execute(new String[]{longitude + "," + latitude, city});
			}
		}
	}

	/****************************************************************
	 * SubClass Task
	 ***************************************************************/
	class BankQueryTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// The callers pass a String[] as the whole varargs array, so params is that String[]
			// and the cast succeeds; calling execute with separate String arguments would build an
			// Object[] and throw here.
			return queryBanks((String[]) params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, where the map and dialog calls in showBanks are allowed.
			showBanks((List<BankInfo>) result);
		} 

		// No request is sent for any category yet, so the result is always null
		protected List<BankInfo> queryBanks(String... params) {
			List<BankInfo> result = null;
			if (category.equals("bank")) {
				
			} else if (category.equals("insurance")) {
				
			} else if (category.equals("credit")) {
				
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and can be cancelled with back but not by an outside
			// touch; it is stored in the shared progressDialog field, which showBanks dismisses.
			progressDialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		protected void showBanks(List<BankInfo> result) {
			progressDialog.dismiss();
			bankList = result;
			// A null or empty result clears every overlay, so markers from an earlier category do
			// not remain.
			if (bankList != null && bankList.size() > 0) {
				showBankMarkers(bankList);
			} else {
				baiduMap.clear(); 
			}
		}
	}
	
	private class AvatarLoadTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Expects a single URL string in params[0].
			return downloadAvatar((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showAvatar((Bitmap) result);
		} 

		/**
		 * Opens the URL, decodes the stream into a Bitmap and closes the stream whenever it was
		 * opened; any failure along the way leaves the result null.
		 */
		protected Bitmap downloadAvatar(String... params) {
			URL url; 
			Bitmap bitmap = null;
			InputStream in = null;
			try {
				url = new URL(params[0]);
				in = url.openStream();
				bitmap = BitmapFactory.decodeStream(in); 
			} catch (Exception e) { 
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPreExecute() {
		}

		protected void showAvatar(Bitmap result) {
			super.onPostExecute(result);
			// A null bitmap leaves avatarView showing its current image.
			if(result !=null){
				avatarView.setImageBitmap(result);
			}
		}
	}
	
	class LogoutTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return requestLogout((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleLogoutResult((JsonModel) result);
		} 

		protected JsonModel requestLogout(String... params) {
			// ApiClient performs the logout call on the background thread; its JsonModel goes to
			// handleLogoutResult on the main thread.
			return new ApiClient(context).logout();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		protected void handleLogoutResult(JsonModel jsonResult) {
			progressDialog.dismiss();
			try {
				// A null result shows nothing. On a true status the server message is shown and
				// every key in login_user is removed, so the next refreshLoginState finds no
				// "_sid", and the header switches to the logged-out view; otherwise only the
				// message is shown. Exceptions thrown here are swallowed.
				if (jsonResult != null) {
					if (jsonResult.isStatus()) {
						Toast.makeText(context, "" + jsonResult.getMessage(), Toast.LENGTH_LONG).show();
						SharedPreferences.Editor editor = loginPrefs.edit();
						editor.clear();
						editor.commit();
						((LinearLayout)findViewById(R.id.ly_no_login)).setVisibility(View.VISIBLE);
						((LinearLayout)findViewById(R.id.ly_login)).setVisibility(View.GONE);
						avatarView.setImageResource(R.drawable.head_default);
					} else {
						Toast.makeText(context, "" + jsonResult.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {

			}
		}
	}

	

}
