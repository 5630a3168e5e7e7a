/*
 * Shows a map of nearby financial listings around the user's position and lets the user record or
 * type a demand and submit it to chosen institutions. Location fixes, map long-presses, header
 * filters and category picks in the bottom pop-up menus reset paging and start ListNewAsyn. Its
 * result is appended to the shared static listall, drawn as numbered markers by initOverlay and
 * shown in the XListView whose adapter wraps that same list. The static istag_code picks the
 * category for the query, the header filters, the marker labels and the detail screen opened from
 * a list row. The static cacu holds the panel mode (0 browsing, 1 demand entry, 2 demand ready to
 * submit), and onResume rebuilds the panels from cacu, comModel and comment_json before the submit
 * button sends them through OrdersAddAsyn.
 */
package im.csq.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import im.csq.app.adapter.ProNewListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.ComDialog;
import im.csq.app.dialog.GuideDialog;
import im.csq.app.dialog.PwBottom;
import im.csq.app.dialog.PwHead_Company;
import im.csq.app.dialog.PwHead_Type;
import im.csq.app.model.ComModel;
import im.csq.app.model.CompanyInfo;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.FileUtil;
import im.csq.app.util.PlayerUtil;
import im.csq.app.util.SoundUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.MToast;
import im.csq.app.view.xlist.XListView;
import im.csq.app.view.xlist.XListView.IXListViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements OnClickListener, IXListViewListener {
	private static final int MIN_INTERVAL_TIME = 1000;
	private IntentFilter receiverFilter;
	/**
	 * Created and registered in initView for RECEIVER__SPOT broadcasts and unregistered in
	 * onDestroy; each new activity instance replaces the static reference.
	 */
	public static ReceiverRefresh Refresh;
	private final static String RECEIVER__SPOT = "sms.receiver.spot";
	/**
	 * Typed demand text. It is handed to DemandCommentsActivity, turned into a map marker by
	 * onResume and sent by the submit button; every exit from demand mode and a successful submit
	 * set it back to null.
	 */
	public static String comment_json = null;
	/**
	 * Current category code; initData overwrites it with the "_code" extra, and the menus, tabs
	 * and header filters reassign it.
	 */
	public static String istag_code = "creditpop";
	/**
	 * Static and shared with the adapter built in initList, so clearing or appending here and then
	 * calling notifyDataSetChanged is what refreshes the rows. initNum and initNumTop empty it
	 * before a fresh query; later pages are appended.
	 */
	private static List<ProInfo> listall = new ArrayList<ProInfo>();
	/**
	 * Set by initOverlay to the list position it scrolled to, minus one.
	 */
	public static int isposition = 0;
	/**
	 * Institutions picked for the demand; a non-empty list makes onResume switch to mode 2 and
	 * colour the institution icon. onCreate starts it as an empty list, the reset paths set it to
	 * null.
	 */
	public static ArrayList<ComModel> comModel = null;
	/**
	 * Demand category sent to Orders_Add as its third argument; each orderBy tab and its clickN
	 * twin sets its own value (19, 2, 31, 35, 1, 37).
	 */
	private static int submit_type = 19;
	/**
	 * 百度地图
	 */
	BaiduMap mBaiduMap;
	MapView mMapView;
	LocationClient mLocClient;
	private LocationMode mCurrentMode;
	/**
	 * Half the screen width minus 100 px; gotomiddle scrolls a tab's left edge to this x position
	 * inside the strip.
	 */
	int screenHalf;
	public MyLocationListenner myListener = new MyLocationListenner();
	private XListView mlistview;
	private Context mContext;
	BitmapDescriptor mCurrentMarker = null;
	/**
	 * Reset to true by onResume and the location button so that the next fix recentres the map and
	 * may reload the list.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private LinearLayout map_body = null;
	/**
	 * Panel mode: 0 browsing with bottom bar and list, 1 demand entry with tabs and recording
	 * panel, 2 demand ready with institutions and submit panel. Static, so it survives into the
	 * next instance, and initData can set it from the "cacu" extra.
	 */
	public static int cacu = 0;
	HorizontalScrollView scrollView;
	public ImageView tvcompany;
	/**
	 * 列表检索参数
	 */
	private String bank_id = "";// fund
	/**
	 * Institution filter; in the fund category the main company pop-up writes bank_id and the
	 * fund-company pop-up writes company_id instead.
	 */
	private String company_id = "";
	private String product_subtype = "";
	/**
	 * sort and order go straight to ProList; onResume puts them back to distance/desc, while
	 * ListNewAsyn sets order to "asc" on every query.
	 */
	private String sort = "distance";
	private String order = "desc";
	/**
	 * Paging state: page is the last requested page, pagesum the page count worked out by setOP;
	 * initNum and initNumTop reset page and pagesum to 1 and total to 4.
	 */
	private int page = 1;
	private int size = 10;
	private double total = 4;
	private int pagesum = 1;
	/**
	 * Search range string sent to ProList: "2000" normally, "2001" while the map is zoomed out
	 * below level 13 (see updateMapState).
	 */
	private String distance = "2000";
	private ProgressDialog progressdialog;
	private ProNewListAdapter adapter;
	private String title = "";
	private int type = 1;

	private TextView tvTitle;
	/**
	 * Passed as the last argument of Orders_Add; nothing in this class changes it.
	 */
	private String psubtype = "不限";
	private Handler mHandler = new Handler();
	/**
	 * Milliseconds between amplitude polls while a recording runs.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Length of the last recording in milliseconds, from ACTION_DOWN to ACTION_UP; submit sends
	 * second / 1000 and skips the voice file while it is 0.
	 */
	private long second = 0;
	private String path = "";
	/**
	 * Fixed once per activity instance, so each new recording overwrites the same file in path.
	 */
	private String fileName = System.currentTimeMillis() + ".amr";
	private Button submit;
	private EditText etContent;
	private ImageView imgvoice, imgdel;

	private SharedPreferences user;
	private SpUtil sp;
	private LinearLayout lyheadcompany, lyheadcompanyfund,lyheadcategory, lyhead;
	private ImageView btnsearch;
	/**
	 * Passed to InstitutionSearchActivity as "_code"; nothing in this class changes it.
	 */
	private String _code = "bank";

	private RadioButton rbcreditpop, rbfinance, rbperson, rbbroadcast;

	private PwBottom pwmenu1, pwmenu2, pwmenu3, pwmenu4;
	private PwHead_Company pwhead_company,pwhead_company_fund;
	private PwHead_Type pwhead_category;
	/**
	 * Screen size in pixels from the display metrics, used to place the bottom pop-ups, header
	 * pop-ups and guide dialogs.
	 */
	private int width = 0;
	private int height = 0;
	private LatLng mLl = null;
	/**
	 * mOo1 keeps the demand marker's options so initOverlay can add it again after
	 * mBaiduMap.clear() has wiped every overlay; mMarker1 is the marker currently on the map.
	 */
	private OverlayOptions mOo1, long_markoo;
	private Marker mMarker1,long_mark;
	/**
	 * Last bitmap made from an inflated marker view; onDestroy recycles it.
	 */
	BitmapDescriptor bd = null;
	// UI相关
	private TextView tvVoice;
	private ToggleButton tbVoice;
	private LinearLayout rlvoice;
	private SoundUtil soundUtil;
	private long startTime;
	GuideDialog dialox;
	/**
	 * Static so stop() can cancel whichever recording dialog showRecordingVoice opened last.
	 */
	static GuideDialog showRecordingVoice;
	/**
	 * ListNewAsyn clears it before each query and, if it holds non-blank text when the result
	 * arrives, shows it instead of the count toast.
	 */
	public static String tips = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData resets the global coordinates and reads the intent first, the
		// MapView must exist before initView because initMap calls mMapView.getMap(), and initView
		// creates sp, which the guide block below needs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		initData();
		mMapView = new MapView(this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		user = mContext.getSharedPreferences("login_user", 0);
		initView();
		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
		initVoice();
		tvcompany=(ImageView) findViewById(R.id.tv_company_demand);
		tvcompany.setOnClickListener(this);
		// Starts each instance with an empty institution list, which onResume treats as "no
		// institutions picked".
		comModel = new ArrayList<ComModel>();
		path = FileUtil.createFile("/csq/voice/");
		CsqApplication.ClassName = "MainActivity";
		@SuppressWarnings("deprecation")
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		DisplayMetrics dms = new DisplayMetrics();
		d.getMetrics(dms);
		// Example: a 1080 px wide display gives 1080 / 2 - 100 = 440.
		screenHalf = (d.getWidth()) / 2 - 100;
		scrollView = (HorizontalScrollView) findViewById(R.id.layout_radiogroup);

		// When opened straight into demand entry (extra "cacu" = 1), every guide step is marked
		// with the same setters the guide dialogs call once dismissed.
		if (cacu == 1) {

			/**
			 * 引导层
			 */

			sp.setGuide_1();
			sp.setGuide_2();
			sp.setGuide_3();
			sp.setGuide_4();
			sp.setGuide_5();
		}
	}

	/**
	 * Scrolls the tab strip so the tab's left edge lands at screenHalf px from the visible left
	 * edge. Example: left 900, scrollX 200 gives leftScreen 700; with screenHalf 440 the strip
	 * scrolls right by 260.
	 */
	public void gotomiddle(RadioButton rb, HorizontalScrollView scrollView,
			int screenHalf) {
		int scrollX = scrollView.getScrollX();

		int left = rb.getLeft();
		int leftScreen = left - scrollX;
		scrollView.smoothScrollBy(leftScreen - screenHalf, 0);
	}

	/**
	 * 初始化语音控件
	 */
	private void initVoice() {
		soundUtil = new SoundUtil();
		rlvoice = (LinearLayout) findViewById(R.id.rl_voice);
		etContent = (EditText) findViewById(R.id.et_content);
		// Tapping the text box opens DemandCommentsActivity with the current text instead of
		// editing in place; the result comes back through comment_json, read in onResume.
		etContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, DemandCommentsActivity.class)
						.putExtra("msg", comment_json));
			}
		});
		tvVoice = (TextView) findViewById(R.id.tv_vioce);
		tbVoice = (ToggleButton) findViewById(R.id.tb_voice);
		tbVoice
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked shows the hold-to-talk strip, checked shows the text field;
						// only one is visible at a time.
						if (!isChecked) {
							etContent.setVisibility(View.GONE);
							tvVoice.setVisibility(View.VISIBLE);
						} else {
							etContent.setVisibility(View.VISIBLE);
							tvVoice.setVisibility(View.GONE);
						}
					}
				});
		/**
		 * 播放语音
		 */
		imgvoice = (ImageView) findViewById(R.id.img_voice);
		imgvoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FileUtil.fileIsExists(path + fileName)) {
					PlayerUtil.playMusic(path + fileName);
				}
			}
		});
		imgdel = (ImageView) findViewById(R.id.img_del);
		// Deletes the recording and hides its panel; any failure is swallowed and leaves the panel
		// as it was.
		imgdel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					File file = new File(path + fileName);
					FileUtil.deleteFile(file);
					rlvoice.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});
		// Hold-to-record: ACTION_DOWN starts recording, ACTION_UP stops it and, for recordings of
		// at least 1000 ms, places the demand marker and moves to mode 2. Every event is consumed,
		// including when no SD card is found.
		tvVoice.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!FileUtil.isSd()) {
					Toast.makeText(mContext, "没有找到SD卡", Toast.LENGTH_LONG).show();
				} else {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						second = System.currentTimeMillis() - startTime;
						// Example: a press released after 800 ms only shows the "too short" toast
						// and stops recording; the panels and cacu stay unchanged.
						if (second < 1000) {
							Toast.makeText(mContext, "时间太短！", Toast.LENGTH_SHORT)
									.show();
							tvVoice.setText("    按住开始说话");
							stop();
							return true;
						} else {

							try {
								tvVoice.setText("    按住开始说话");
								stop();
								View mOivewdata = getLayoutInflater().inflate(
										R.layout.map_icon_bg_demand, null);
								mOivewdata.setLayoutParams(new LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
								bd = BitmapDescriptorFactory
										.fromView(mOivewdata);
								// The demand marker sits at the current search centre, on top of
								// product markers with zIndex 1000, and its extra tag "sound"
								// makes a tap replay the recording (see initMap).
								mLl = new LatLng(CsqApplication.lat,
										CsqApplication.lon);
								mOo1 = new MarkerOptions()
										.position(mLl)
										.icon(bd)
										.perspective(false)
										.zIndex(1000);

								if (null != mMarker1) {
									mMarker1.remove();
								}
								mMarker1 = (Marker) mBaiduMap
										.addOverlay(mOo1);
								Bundle bundle = new Bundle();
								bundle.putString("sound", "sound");
								mMarker1.setExtraInfo(bundle);
								// Mode 2 locks the category tabs and hides the my-location dot
								// until the user leaves demand mode.
								cacu = 2;
								stopRadioButton();
								mBaiduMap.setMyLocationEnabled(false);
								((TextView) findViewById(R.id.tv_second))
										.setText(second / 1000 + "'");
								findViewById(R.id.layout_company).setVisibility(
										View.VISIBLE);
								findViewById(R.id.layout_demand).setVisibility(
										View.GONE);
								findViewById(R.id.layout_submit).setVisibility(
										View.VISIBLE);
								// The institution icon shows the "picked" drawable only when
								// comModel holds at least one entry.
								if (comModel != null && comModel.size() > 0) {
									findViewById(R.id.tv_company_demand).setBackgroundResource(
											R.drawable.icon_release_organization02);
								} else {
									findViewById(R.id.tv_company_demand)
											.setBackgroundResource(
													R.drawable.icon_release_organization01);
								}
							} catch (Exception e) {
							}
						}
						break;
					case MotionEvent.ACTION_DOWN:
						rlvoice.setVisibility(View.GONE);
						startTime = System.currentTimeMillis();
						tvVoice.setText("    松开完成");
						start();
						break;
					// A cancelled touch ends the recording without a marker; second keeps the
					// value of the previous recording.
					case MotionEvent.ACTION_CANCEL:
						try {
							soundUtil.stop();
							tvVoice.setText("    按住开始说话");
							stop();
						} catch (Exception e) {
						}
						break;
					}
				}
				return true;
			}
		});
	}

	/**
	 * 开始录音
	 */
	private void start() {
		try {
			// path is recreated before every recording, so the directory exists even if it was
			// removed since onCreate. If start throws, no polling is scheduled.
			path = FileUtil.createFile("/csq/voice/");
			soundUtil.start(path + fileName);
			showRecordingVoice(6);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		} catch (Exception e) {
		}
	}

	/**
	 * 结束录音
	 */
	private void stop() {
		// The amplitude poll must be removed here; mPollTask reschedules itself every 300 ms and
		// would keep running after recording ends.
		if (showRecordingVoice != null) {
			showRecordingVoice.cancel();
		}
		try {
			soundUtil.stop();
			mHandler.removeCallbacks(mPollTask);
		} catch (Exception e) {
		}
	}

	private Runnable mPollTask = new Runnable() {
		// Calls getAmplitude on each tick and posts itself again; only stop() breaks the chain.
		public void run() {
			soundUtil.getAmplitude();
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * 初始化要显示的业务类型
	 */
	private void initData() {

		tvTitle = (TextView) findViewById(R.id.tv_title);
		rbcreditpop = (RadioButton) findViewById(R.id.rb_credit_pop);
		rbfinance = (RadioButton) findViewById(R.id.rb_finance);
		rbperson = (RadioButton) findViewById(R.id.rb_person);
		rbbroadcast = (RadioButton) findViewById(R.id.rb_broadcast);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			istag_code = bundle.getString("_code");
			title = bundle.getString("_title");
			tvTitle.setText("附近的" + title);
			// Integer.parseInt throws if "_type" is missing or not numeric. Types 2, 19 and 37 all
			// check the finance button; other values check none.
			type = Integer.parseInt(bundle.getString("_type"));
			Log.e("tag", type + "");
			if (type == 1) {
				rbcreditpop.setChecked(true);
			} else if (type == 2) {
				rbfinance.setChecked(true);
			} else if (type == 3) {
				rbperson.setChecked(true);
			} else if (type == 37) {
				rbfinance.setChecked(true);
			} else if (type == 19) {
				rbfinance.setChecked(true);
			}
			try {
				// Bundle.getInt yields 0 when "cacu" is absent, which is browsing mode.
				cacu = bundle.getInt("cacu");
			} catch (Exception e) {
			}
		}
		// Zeroing the shared coordinates makes the first location fix count as a new position, so
		// MyLocationListenner reloads the list (its distance stays 201).
		CsqApplication.lat = 0;
		CsqApplication.lon = 0;
		// listall is static and may still hold the previous instance's results.
		listall.clear();
	}

	/**
	 * 根据地图缩放级别切换检索范围
	 */
	private void updateMapState() {
		String temp_distance = "";
		// Only the change into the wide range reloads. Example: zooming from 14 to 12.5 with
		// distance "2000" switches to "2001" and queries page 1 again; zooming back to 14 only
		// sets "2000" for the next query.
		float zoom = mBaiduMap.getMapStatus().zoom;
		if (zoom < 13) {
			temp_distance = 2001 + "";
		} else {
			temp_distance = 2000 + "";
		}
		if (temp_distance.equals(2001 + "") && !distance.equals(2001 + "")) {
			distance = temp_distance;
			initNumTop();
			new ListNewAsyn().execute();
		}
		distance = temp_distance;
	}

	private void getZoom() {
		// Only the end of a pan or zoom is handled, so a gesture triggers at most one range check.
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				updateMapState();
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		});
	}

	private void initView() {
		// sp must exist before the guides and tab flags are used; HeadMent must run before
		// HeadVisibility, which touches the header views, and BottomMent's listeners rely on those
		// header views as well.
		sp = new SpUtil(mContext);
		initMap();
		BottomMent();
		HeadMent();
		initSp();
		initList();

		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageButton) findViewById(R.id.btn_sms))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, SMSTabActivity.class));
					}
				});
		((Button) findViewById(R.id.btn_list))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, ListActivity.class)
								.putExtra("_title", title));
					}
				});

		// 注册刷新
		Refresh = new ReceiverRefresh();
		receiverFilter = new IntentFilter(RECEIVER__SPOT);
		registerReceiver(Refresh, receiverFilter);
		HeadVisibility();
	}

	private void initList() {
		mlistview = (XListView) findViewById(R.id.mxListview);
		// Paging stays off until setOP finds more than one page.
		mlistview.setPullLoadEnable(false);
		// The adapter wraps the static listall, not a copy, so every change to listall shows up
		// after notifyDataSetChanged.
		adapter = new ProNewListAdapter(mContext, listall, mlistview, 0);
		mlistview.setAdapter(adapter);
		mlistview.setXListViewListener(this);

		mlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen is chosen from istag_code; "promote" shares the credit-card
				// branch, and securities sends the company id rather than the item id as "_id".
				ProInfo model = (ProInfo) parent.getItemAtPosition(position);
				if (istag_code.equals("p2p")) {
					Intent intent = new Intent();
					intent.setClass(mContext, P2PDetailActivity.class);
					intent.putExtra("_subtype", "p2p");
					intent.putExtra("_poi_id", model.getPoi_id());
					intent.putExtra("_id", model.getId());
					startActivity(intent);
				} else if (istag_code.equals("promote")
						|| istag_code.equals("creditpop")) {
					Intent intent = new Intent();
					intent.setClass(mContext, CreditPoPDetailActivity.class);
					intent.putExtra("_subtype", "信用卡优惠");
					intent.putExtra("_poi_id", model.getPoi_id());
					intent.putExtra("_id", model.getId());
					startActivity(intent);
				} else if (istag_code.equals("bank")) {
					Intent intent = new Intent();
					intent.setClass(mContext, BankDetailActivity.class);
					intent.putExtra("_subtype", "银行理财");
					intent.putExtra("_id", model.getId());
					intent.putExtra("_poi_id", model.getPoi_id());
					startActivity(intent);

				} else if (istag_code.equals("fund")) {
					Intent intent = new Intent();
					intent.setClass(mContext, FundDetailActivity.class);
					intent.putExtra("_subtype", "基金");
					intent.putExtra("_id",
							model.getId());
					intent.putExtra("_poi_id", model.getPoi_id());
					startActivity(intent);

				} else if (istag_code.equals("insurance")) {
					Intent intent = new Intent();
					intent.setClass(mContext, InsuranceDetailActivityNew.class);
					intent.putExtra("_subtype", "保险");
					intent.putExtra("_poi_id", model.getPoi_id());
					intent.putExtra("_id",
							model.getId());
					startActivity(intent);

				} else if (istag_code.equals("securities")) {
					Intent intent = new Intent();
					intent.setClass(mContext, SecuritiesDetailActivity.class);
					intent.putExtra("_subtype", "证券");
					intent.putExtra("_poi_id", model.getPoi_id());
					
					intent.putExtra("_id",
							model.getCompany_id());
					System.out.println("----------------------------------------------------------------------------------------"+model.getCompany_id());
					startActivity(intent);
				}else if (istag_code.equals("groupon")) {
					Intent intent = new Intent();
					intent.setClass(mContext, GrouponDetailActivity.class);
					intent.putExtra("_subtype", "团购");
					intent.putExtra("_poi_id", model.getPoi_id());
					intent.putExtra("_id",
							model.getId());
					startActivity(intent);
				} else if (istag_code.equals("atm")) {
					// ATM rows open navigation only when the item has a position string.
					if (!TextUtils.isEmpty(model.getPoi()))
						startActivity(new Intent(mContext,
								MapNavigation.class)
								.putExtra("_poi", model.getPoi())
								.putExtra("_code", "ATM"));
				} else if (istag_code.equals("poi/manager")) {
					startActivity(new Intent(mContext,
							A_UserActivity.class).putExtra("_userid",
							model.getId()));
				} else if (istag_code.equals("poi/loanManager")) {
					startActivity(new Intent(mContext,
							A_UserActivity.class).putExtra("_userid",
							model.getId()));
				} else if (istag_code.equals("poi/insuranceManager")) {
					startActivity(new Intent(mContext,
							A_UserActivity.class).putExtra("_userid",
							model.getId()));
				} else if (istag_code.equals("poi/securitiesManager")) {
					startActivity(new Intent(mContext,
							A_UserActivity.class).putExtra("_userid",
							model.getId()));
				}
			}
		});

		// Collapses the list. In modes 1 and 2 the matching demand panels come back instead of the
		// bottom bar; tabs are re-enabled only in mode 1.
		findViewById(R.id.btn_pulldown_bottom).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.mxListview).setVisibility(View.GONE);
						findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom).setVisibility(
								View.GONE);
						findViewById(R.id.btn_menu_bottom).setVisibility(
								View.VISIBLE);
						if (cacu == 1) {
							findViewById(R.id.layout_radiogroup)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.layout_demand).setVisibility(
									View.VISIBLE);
							findViewById(R.id.btn_menu_bottom).setVisibility(
									View.GONE);
							findViewById(R.id.ly_bottom).setVisibility(
									View.GONE);
							findViewById(R.id.btn_list).setVisibility(
									View.GONE);
							findViewById(R.id.btn_location).setVisibility(
									View.GONE);
							openRadioButton();
						} else if (cacu == 2) {
							findViewById(R.id.layout_radiogroup)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.layout_company).setVisibility(
									View.VISIBLE);
							findViewById(R.id.layout_submit).setVisibility(
									View.VISIBLE);
							findViewById(R.id.btn_menu_bottom).setVisibility(
									View.GONE);
							findViewById(R.id.ly_bottom).setVisibility(
									View.GONE);
							findViewById(R.id.btn_list).setVisibility(
									View.GONE);
							findViewById(R.id.btn_list).setVisibility(
									View.GONE);
							findViewById(R.id.btn_location).setVisibility(
									View.GONE);
							stopRadioButton();
							
						}
					}
				});
		// Leaves demand mode for browsing: hides all demand panels, shows the bottom button that
		// matches whether the list is open, drops the typed text, institutions and demand marker,
		// and turns the my-location dot and tabs back on.
		findViewById(R.id.btn_pulldown_demand).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.layout_radiogroup).setVisibility(
								View.GONE);
						findViewById(R.id.layout_company).setVisibility(
								View.GONE);
						findViewById(R.id.layout_demand).setVisibility(
								View.GONE);
						findViewById(R.id.layout_submit).setVisibility(
								View.GONE);
						findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
						if (findViewById(R.id.mxListview).getVisibility() == View.GONE) {
							findViewById(R.id.btn_menu_bottom).setVisibility(
									View.VISIBLE);
							findViewById(R.id.btn_pulldown_bottom)
									.setVisibility(View.GONE);

						} else {
							findViewById(R.id.btn_menu_bottom).setVisibility(
									View.GONE);
							findViewById(R.id.btn_pulldown_bottom)
									.setVisibility(View.VISIBLE);
						}
						findViewById(R.id.btn_needs_tips).setVisibility(
								View.GONE);
						findViewById(R.id.btn_list).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_location).setVisibility(
								View.VISIBLE);
						comment_json = null;
						comModel = null;
						if(mMarker1!=null){
							mMarker1.remove();
						}
						cacu = 0;
						mBaiduMap.setMyLocationEnabled(true);
						openRadioButton();
					}
				});
		// Steps back from mode 2 to mode 1: the demand marker, text and institutions are dropped
		// and the tabs are enabled again so the category can be changed.
		findViewById(R.id.iv_return02).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.layout_radiogroup).setVisibility(
								View.VISIBLE);
						findViewById(R.id.layout_company).setVisibility(
								View.GONE);
						findViewById(R.id.layout_demand).setVisibility(
								View.VISIBLE);
						findViewById(R.id.layout_submit).setVisibility(
								View.GONE);
						findViewById(R.id.ly_bottom).setVisibility(View.GONE);
						findViewById(R.id.mxListview).setVisibility(View.GONE);
						findViewById(R.id.btn_pulldown_bottom).setVisibility(
								View.GONE);
						if(mMarker1!=null){
							mMarker1.remove();
						}
						cacu = 1;
						comment_json = null;
						comModel = null;
						findViewById(R.id.tv_company_demand).setBackgroundResource(R.drawable.icon_release_organization01);
						openRadioButton();

					}
				});
		// Same exit to browsing as btn_pulldown_demand.
		findViewById(R.id.iv_return01).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.layout_radiogroup).setVisibility(
								View.GONE);
						findViewById(R.id.layout_company).setVisibility(
								View.GONE);
						findViewById(R.id.layout_demand).setVisibility(
								View.GONE);
						findViewById(R.id.layout_submit).setVisibility(
								View.GONE);
						findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
						if (findViewById(R.id.mxListview).getVisibility() == View.GONE) {
							findViewById(R.id.btn_menu_bottom).setVisibility(
									View.VISIBLE);
							findViewById(R.id.btn_pulldown_bottom)
									.setVisibility(View.GONE);

						} else {
							findViewById(R.id.btn_menu_bottom).setVisibility(
									View.GONE);
							findViewById(R.id.btn_pulldown_bottom)
									.setVisibility(View.VISIBLE);
						}
						findViewById(R.id.btn_needs_tips).setVisibility(
								View.GONE);
						findViewById(R.id.btn_list).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_location).setVisibility(
								View.VISIBLE);
						mBaiduMap.setMyLocationEnabled(true);
						if(mMarker1!=null){
							mMarker1.remove();
						}
						cacu=0;
						openRadioButton();
						comment_json = null;
						comModel = null;
					}
				});
		// Each demand tab sets the category and submit_type, resets filters and queries only once
		// a position is known (both coordinates non-zero). The SpUtil tab flag decides whether the
		// list is shown, and the strip then scrolls the tab to the middle.
		findViewById(R.id.orderBy1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				istag_code = "poi/manager";
				submit_type = 19;
				initNum();
				if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
					new ListNewAsyn().execute();
				}
				if (new SpUtil(mContext).isBanktab()) {
					findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
					new SpUtil(mContext).SetBanktab();
				}
				title = "预约理财经理";
				tvTitle.setText("" + title);
				mlistview.setVisibility(View.GONE);
				gotomiddle((RadioButton) v, scrollView, screenHalf);
				HeadVisibility();
			}
		});
		findViewById(R.id.orderBy2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				istag_code = "poi/insuranceManager";
				submit_type = 2;
				initNum();
				if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
					new ListNewAsyn().execute();
				}
				if (new SpUtil(mContext).isInsurancetab()) {
					findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
					new SpUtil(mContext).SetInsurancetab();
				}
				title = "预约保险经理";
				tvTitle.setText("" + title);
				mlistview.setVisibility(View.GONE);
				gotomiddle((RadioButton) v, scrollView, screenHalf);
				HeadVisibility();
			}
		});
		findViewById(R.id.orderBy3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				istag_code = "poi/manager";
				submit_type = 31;
				initNum();
				if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
					new ListNewAsyn().execute();
				}
				if (new SpUtil(mContext).isCreditpoptab()) {
					findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
					new SpUtil(mContext).SetCreditpoptab();
				}
				title = "预约理财经理";
				tvTitle.setText("" + title);
				mlistview.setVisibility(View.GONE);
				gotomiddle((RadioButton) v, scrollView, screenHalf);
				HeadVisibility();
			}

		});
		findViewById(R.id.orderBy4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				istag_code = "poi/loanManager";
				submit_type = 35;
				initNum();
				if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
					new ListNewAsyn().execute();
				}
				if (new SpUtil(mContext).isBanktab()) {
					findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
					new SpUtil(mContext).SetBanktab();
				}
				title = "预约贷款经理";
				tvTitle.setText("" + title);
				mlistview.setVisibility(View.GONE);
				gotomiddle((RadioButton) v, scrollView, screenHalf);
				HeadVisibility();
			}

		});
		
		findViewById(R.id.orderBy5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				istag_code = "poi/manager";
				submit_type = 1;
				// The fund tab is the only one that shows the fund-company header filter.
				lyheadcompanyfund.setVisibility(View.VISIBLE);
				findViewById(R.id.view_fund).setVisibility(View.VISIBLE);
				initNum();
				if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
					new ListNewAsyn().execute();
				}
				if (new SpUtil(mContext).isFundtab()) {
					findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
					new SpUtil(mContext).SetFundtab();
				}
				title = "预约理财经理";
				tvTitle.setText("" + title);
				mlistview.setVisibility(View.GONE);
				gotomiddle((RadioButton) v, scrollView, screenHalf);
				HeadVisibility();
			}
		});
		findViewById(R.id.orderBy6).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				istag_code = "poi/securitiesManager";
				submit_type = 37;
				initNum();
				if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
					new ListNewAsyn().execute();
				}
				if (new SpUtil(mContext).isSecuritiestab()) {
					findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
					new SpUtil(mContext).SetSecuritiestab();
				}
				title = "预约证券经理";
				tvTitle.setText("" + title);
				mlistview.setVisibility(View.GONE);
				gotomiddle((RadioButton) v, scrollView, screenHalf);
				HeadVisibility();
			}
		});
	}

	/**
	 * Same steps as the orderBy1 listener, called directly by rbbroadcast and onResume with the
	 * button to centre on; the caller checks the button itself. click2 to click6 mirror orderBy2
	 * to orderBy6.
	 */
	private void click1(RadioButton v) {
		istag_code = "poi/manager";
		submit_type = 19;
		initNum();
		if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
			new ListNewAsyn().execute();
		}
		if (new SpUtil(mContext).isBanktab()) {
			findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
			new SpUtil(mContext).SetBanktab();
		}
		title = "预约理财经理";
		tvTitle.setText("" + title);
		mlistview.setVisibility(View.GONE);
		gotomiddle(v, scrollView, screenHalf);
		HeadVisibility();
	}

	private void click2(RadioButton v) {
		istag_code = "poi/insuranceManager";
		submit_type = 2;
		initNum();
		if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
			new ListNewAsyn().execute();
		}
		if (new SpUtil(mContext).isInsurancetab()) {
			findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
			new SpUtil(mContext).SetInsurancetab();
		}
		title = "预约保险经理";
		tvTitle.setText("" + title);
		mlistview.setVisibility(View.GONE);
		gotomiddle(v, scrollView, screenHalf);
		HeadVisibility();

	}

	private void click3(RadioButton v) {
		istag_code = "poi/manager";
		submit_type = 31;
		initNum();
		if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
			new ListNewAsyn().execute();
		}
		if (new SpUtil(mContext).isCreditpoptab()) {
			findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
			new SpUtil(mContext).SetCreditpoptab();
		}
		title = "预约理财经理";
		tvTitle.setText("" + title);
		mlistview.setVisibility(View.GONE);
		gotomiddle(v, scrollView, screenHalf);
		HeadVisibility();

	}

	private void click4(RadioButton v) {
		istag_code = "poi/loanManager";
		submit_type = 35;
		initNum();
		if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
			new ListNewAsyn().execute();
		}
		if (new SpUtil(mContext).isBanktab()) {
			findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
			new SpUtil(mContext).SetBanktab();
		}
		title = "预约贷款经理";
		tvTitle.setText("" + title);
		mlistview.setVisibility(View.GONE);
		gotomiddle(v, scrollView, screenHalf);
		HeadVisibility();

	}

	private void click5(RadioButton v) {
		istag_code = "poi/manager";
		submit_type = 1;
		lyheadcompanyfund.setVisibility(View.VISIBLE);
		findViewById(R.id.view_fund).setVisibility(View.VISIBLE);
		initNum();
		if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
			new ListNewAsyn().execute();
		}
		if (new SpUtil(mContext).isFundtab()) {
			findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
			new SpUtil(mContext).SetFundtab();
		}
		title = "预约理财经理";
		tvTitle.setText("" + title);
		mlistview.setVisibility(View.GONE);
		gotomiddle(v, scrollView, screenHalf);
		HeadVisibility();

	}

	private void click6(RadioButton v) {
		istag_code = "poi/securitiesManager";
		submit_type = 37;
		initNum();
		if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
			new ListNewAsyn().execute();
		}
		if (new SpUtil(mContext).isSecuritiestab()) {
			findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
			new SpUtil(mContext).SetSecuritiestab();
		}
		title = "预约证券经理";
		tvTitle.setText("" + title);
		mlistview.setVisibility(View.GONE);
		gotomiddle(v, scrollView, screenHalf);
		HeadVisibility();

	}

	private void setOP() {
		// Paging info comes from the first item. Example: total 23 and size 10 give ceil(2.3) = 3
		// pages; total is a double, so the division is not truncated.
		if (listall != null && listall.size() > 0) {
			size = listall.get(0).getSize();
			total = listall.get(0).getTotal();
			pagesum = (int) Math.ceil(total / size);
		}
		// Load-more stays enabled while the last requested page is not the final one. An empty
		// first page leaves pagesum at 1 from the reset, which disables it.
		if (page == pagesum) {
			mlistview.setPullLoadEnable(false);
		} else {
			mlistview.setPullLoadEnable(true);
		}
	}

	private void initSp() {
		// 获取GPS状态
		if (!CommonUtil.getGpsStatus(mContext)) {
			final ComDialog dialog = new ComDialog();
			dialog.showDialog(mContext,
					"请打开Gps，以便于获得准确的定位,为您提供更优质的服务!", "确定", "取消",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_ok:
								CommonUtil.setGpsView(mContext);
								dialog.cancel();
								break;
							case R.id.btn_no:
								dialog.cancel();
							}
						}
					});
		}

	}

	private void setMapZoom() {
		MapStatus ms = mBaiduMap.getMapStatus();
		// Only zooms in, to level 17, when the map is farther out; ListNewAsyn calls this after a
		// page of more than 30 items.
		if (ms.zoom < 17) {
			MapStatusUpdate u = MapStatusUpdateFactory
					.zoomTo(17.0F);
			mBaiduMap.animateMapStatus(u);
		}
	}

	private void initMap() {

		mCurrentMode = LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// A long press makes the pressed point the search centre and reloads from page 1; the next
		// location fix overwrites it.
		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				CsqApplication.lat = point.latitude;
				CsqApplication.lon = point.longitude;
				initNumTop();
				new ListNewAsyn().execute();
			}
		});
		mBaiduMap.setMyLocationEnabled(true);
		/**
		 * 定位服务的客户端
		 */
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the LatLng values used for markers; address lookup is enabled
		// so the fix carries the city stored in onReceiveLocation.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// MyLocationListenner stops the client after each fix, so every start() yields about one
		// update despite the 10 s span.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		MapStatusUpdate u = MapStatusUpdateFactory
				.zoomTo(17.0F);
		mBaiduMap.animateMapStatus(u);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				
				// Demand markers carry "sound" (replay the recording) or "msg" (reopen the text
				// editor); product markers carry a ProInfo under "info".
				String sound = marker.getExtraInfo().getString("sound");
				if ("sound".equals(sound)) {
					soundAgain();
				}else if ("msg".equals(sound)) {
					startActivity(new Intent(mContext,DemandCommentsActivity.class)
							.putExtra("msg", comment_json));
				}else {
					
					ProInfo info = (ProInfo) marker.getExtraInfo().get("info");
					findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.VISIBLE);
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
					if (cacu == 1) {
						findViewById(R.id.layout_radiogroup).setVisibility(
								View.GONE);
						findViewById(R.id.layout_demand)
								.setVisibility(View.GONE);
						findViewById(R.id.layout_company).setVisibility(
								View.GONE);
						findViewById(R.id.layout_submit).setVisibility(
								View.GONE);
					}
					if (cacu == 2) {
						findViewById(R.id.layout_radiogroup).setVisibility(
								View.GONE);
						findViewById(R.id.layout_demand)
								.setVisibility(View.GONE);
						findViewById(R.id.layout_company).setVisibility(
								View.GONE);
						findViewById(R.id.layout_submit).setVisibility(
								View.GONE);
					}
					
					// Positions are "longitude,latitude", so index 1 is the latitude.
					String[] poi = info.getPoi().split(",");
					LatLng ll = new LatLng(Double.parseDouble(poi[1]),
							Double.parseDouble(poi[0]));
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					// Product markers use their list index as zIndex, so the third marker (zIndex
					// 2) redraws with itself highlighted and scrolls the list to position 3.
					initOverlay(listall, info.getPoi_id(), marker.getZIndex() + 1);
				}
				return true;
			}
		});
		((Button) findViewById(R.id.btn_location))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The next fix then recentres the map and may reload the list.
						isFirstLoc = true;
						mLocClient.start();

					}

				});
		getZoom();

	}
	public void soundAgain() {
		if (FileUtil.fileIsExists(path + fileName)) {
			PlayerUtil.playMusic(path + fileName);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/**
		 * 显示引导层
		 */
		if (hasFocus) {
			// Each time the window regains focus the guide chain starts again while step 1 is
			// unfinished, except in demand-entry mode.
			if (sp.isGuide_1() && cacu != 1) {
				showGuide(1);
			}
		}
	}

	/**
	 * The branch is chosen by the first unfinished step, not by tag, which is only handed to the
	 * dialog. Dismissing a step marks it and opens the next; the fourth also opens the list once.
	 * Offsets use quarter-width columns, e.g. width 1080 gives left 135 or 405, and bottom is 50
	 * dp minus 15 dp.
	 */
	private void showGuide(final int tag) {
		int bottom = CommonUtil.dip2px(mContext, 50)
				- CommonUtil.dip2px(mContext, 15);
		final GuideDialog dialog = new GuideDialog();
		if (sp.isGuide_1()) {
			int left = (width / 4) / 2;
			dialog.showDialog(mContext, left, bottom, tag,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							sp.setGuide_1();
							showGuide(2);
						}
					});
		} else if (sp.isGuide_2()) {
			int left = width / 4 + (width / 4) / 2;
			dialog.showDialog(mContext, left, bottom, tag,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							sp.setGuide_2();
							showGuide(3);
						}
					});
		} else if (sp.isGuide_3()) {
			final int left = width / 4 + (width / 4) / 2;
			dialog.showDialog(mContext, left, bottom, tag,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							sp.setGuide_3();
							showGuide(4);
						}
					});
		} else if (sp.isGuide_4()) {
			int left = (width / 4) / 2;
			dialog.showDialog(mContext, left, bottom, tag,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							sp.setGuide_4();
							if (new SpUtil(mContext).isCreditpoptab()) {
								findViewById(R.id.mxListview).setVisibility(
										View.VISIBLE);
								findViewById(R.id.btn_pulldown_bottom)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.btn_menu_bottom)
										.setVisibility(View.GONE);
								new SpUtil(mContext).SetCreditpoptab();
							}
						}
					});
		}
		// Pauses the calling thread, the main thread here, for 500 ms after each dialog is shown.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets paging and results but keeps the company and category filters, unlike initNum.
	 */
	private void initNumTop() {
		page = 1;
		pagesum = 1;
		total = 4;
		listall.clear();
	}

	private void HeadMent() {
		lyhead = (LinearLayout) findViewById(R.id.ly_head);
		lyheadcompany = (LinearLayout) findViewById(R.id.ly_head_company);
		lyheadcompanyfund=(LinearLayout) findViewById(R.id.ly_head_fund_company);
		lyheadcategory = (LinearLayout) findViewById(R.id.ly_head_category);
		lyheadcompany.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new pop-up is built on every tap from the current istag_code, so its list
				// follows the active category.
				pwhead_company = new PwHead_Company(mContext, height, istag_code,
						new CompanyListListener());
				if (pwhead_company.isShowing()) {
					pwhead_company.dismiss();
				} else {
					pwhead_company.getContentView().measure(0, 0);
					pwhead_company.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});
		lyheadcompanyfund.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fund-company pop-up always loads with the fixed code "fund2".
				pwhead_company_fund = new PwHead_Company(mContext, height, "fund2",
						new CompanyFundListListener());
				if (pwhead_company_fund.isShowing()) {
					pwhead_company_fund.dismiss();
				} else {
					pwhead_company_fund.getContentView().measure(0, 0);
					pwhead_company_fund.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});
		lyheadcategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwhead_category = new PwHead_Type(mContext, height, istag_code,
						new CategoryListListener());
				if (pwhead_category.isShowing()) {
					pwhead_category.dismiss();
				} else {
					pwhead_category.getContentView().measure(0, 0);
					pwhead_category.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});
		btnsearch = (ImageView) findViewById(R.id.btn_search);
		btnsearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchActivity.class));
			}
		});
	}

	class CategoryListListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CompanyInfo model = (CompanyInfo) parent
					.getItemAtPosition(position);
			initNumTop();
			// Keeps the company filter and restarts at page 1 with the new subtype.
			product_subtype = model.getId();
			((TextView) findViewById(R.id.tv_category)).setText(model.getName());
			new ListNewAsyn().execute();
			pwhead_category.dismiss();
		}
	}

	class CompanyFundListListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CompanyInfo model = (CompanyInfo) parent
					.getItemAtPosition(position);
			initNumTop();
			// The label changes in every category, but the filter is written only in the fund
			// category.
			if (istag_code.equals("fund"))
				company_id = model.getId();
			((TextView) findViewById(R.id.tv_fund_company)).setText(model.getName());
			new ListNewAsyn().execute();
			pwhead_company_fund.dismiss();
		}
	}
	
	class CompanyListListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CompanyInfo model = (CompanyInfo) parent
					.getItemAtPosition(position);
			initNumTop();
			// In the fund category this pop-up lists distributors, so its id goes to bank_id;
			// elsewhere it filters by company_id.
			if (istag_code.equals("fund"))
				bank_id = model.getId();
			else
				company_id = model.getId();
			((TextView) findViewById(R.id.tv_company)).setText(model.getName());
			new ListNewAsyn().execute();
			pwhead_company.dismiss();
		}
	}

	/**
	 * Builds the four bottom pop-up menus and the bottom bar buttons that toggle them. Menus 1 to
	 * 3 switch the browsing category and set cacu to 0, while menu 4 enters demand mode.
	 */
	private void BottomMent() {
		pwmenu1 = new PwBottom(mContext, width, 1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				lyhead.setVisibility(View.VISIBLE);
				btnsearch.setVisibility(View.GONE);
				lyheadcompanyfund.setVisibility(View.GONE);
				findViewById(R.id.view_fund).setVisibility(View.GONE);
				// Each branch resets filters, queries once a position is known, opens the list on
				// first use through its SpUtil flag and sets the title; listeners not matched
				// change only the header.
				switch (v.getId()) {
				case R.id.btn_group:
					istag_code = "groupon";
					lyheadcompany.setVisibility(View.GONE);
					initNum();
					if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
						new ListNewAsyn().execute();
					}
					if (new SpUtil(mContext).isGroupontab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetGroupontab();
					}
					title = "附近的团购";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_creditpop:
					istag_code = "creditpop";
					initNum();
					if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
						new ListNewAsyn().execute();
					}
					if (new SpUtil(mContext).isCreditpoptab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetCreditpoptab();
					}
					title = "附近的卡惠";
					tvTitle.setText("" + title);
					break;
				default:
					break;
				}
				cacu = 0;
				pwmenu1.dismiss();
			}
		});

		pwmenu2 = new PwBottom(mContext, width, 2, new OnClickListener() {

			@Override
			public void onClick(View v) {
				lyhead.setVisibility(View.VISIBLE);
				btnsearch.setVisibility(View.VISIBLE);
				lyheadcompanyfund.setVisibility(View.GONE);
				findViewById(R.id.view_fund).setVisibility(View.GONE);
				switch (v.getId()) {
				case R.id.btn_bank:
					istag_code = "bank";
					initNum();
					if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
						new ListNewAsyn().execute();
					}
					if (new SpUtil(mContext).isBanktab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetBanktab();
					}
					title = "附近的银行理财";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_fund:
					istag_code = "fund";
					lyheadcompanyfund.setVisibility(View.VISIBLE);
					findViewById(R.id.view_fund).setVisibility(View.VISIBLE);
					initNum();
					if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
						new ListNewAsyn().execute();
					}
					if (new SpUtil(mContext).isFundtab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetFundtab();
					}
					title = "附近的基金";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_securities_company:
					istag_code = "securities";
					initNum();
					if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
						new ListNewAsyn().execute();
					}
					if (new SpUtil(mContext).isSecuritiestab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetSecuritiestab();
					}
					title = "附近的证券";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_insurance:
					istag_code = "insurance";
					initNum();
					if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
						new ListNewAsyn().execute();
					}
					if (new SpUtil(mContext).isInsurancetab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetInsurancetab();
					}
					title = "附近的保险";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_atm:
					istag_code = "atm";
					lyheadcategory.setVisibility(View.GONE);
					initNum();
					if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
						new ListNewAsyn().execute();
					}
					if (new SpUtil(mContext).isAtmtab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetAtmtab();
					}
					title = "附近的ATM";
					tvTitle.setText("" + title);
					break;
				// P2P opens its own list screen; no query runs and istag_code keeps its previous
				// value.
				case R.id.btn_p2p:
					tvTitle.setText("P2P");
					startActivity(new Intent(mContext, ProListActivity.class)
							.putExtra("_method", "p2p"));
					break;
				default:
					break;
				}
				pwmenu2.dismiss();
				cacu = 0;

			}
		});

		pwmenu3 = new PwBottom(mContext, width, 3, new OnClickListener() {

			@Override
			public void onClick(View v) {
				lyhead.setVisibility(View.VISIBLE);
				btnsearch.setVisibility(View.GONE);
				lyheadcompanyfund.setVisibility(View.GONE);
				findViewById(R.id.view_fund).setVisibility(View.GONE);
				switch (v.getId()) {
				case R.id.btn_normal:
					// "normal" only hides the header; category and results stay as they were.
					lyhead.setVisibility(View.GONE);

					break;
				case R.id.btn_manager:
					istag_code = "poi/manager";
					initNum();
					// Manager queries start without the position check the other menus make.
					new ListNewAsyn().execute();
					if (new SpUtil(mContext).isManagertab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetManagertab();
					}
					title = "附近的理财经理";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_loanmanager:
					istag_code = "poi/loanManager";
					initNum();
					new ListNewAsyn().execute();
					if (new SpUtil(mContext).isManagertab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetManagertab();
					}
					title = "附近的小贷经理";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_insurancemanager:
					istag_code = "poi/insuranceManager";
					initNum();
					new ListNewAsyn().execute();
					if (new SpUtil(mContext).isManagertab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetManagertab();
					}
					title = "附近的保险经理";
					tvTitle.setText("" + title);
					break;
				case R.id.btn_securities:
					istag_code = "poi/securitiesManager";
					initNum();
					new ListNewAsyn().execute();
					if (new SpUtil(mContext).isManagertab()) {
						findViewById(R.id.mxListview).setVisibility(
								View.VISIBLE);
						findViewById(R.id.btn_pulldown_bottom)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_menu_bottom)
								.setVisibility(View.GONE);
						new SpUtil(mContext).SetManagertab();
					}
					title = "附近的证券经理";
					tvTitle.setText("" + title);
					break;

				}
				cacu = 0;
				pwmenu3.dismiss();

			}
		});

		pwmenu4 = new PwBottom(mContext, width, 4, new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnsearch.setVisibility(View.GONE);
				lyheadcompanyfund.setVisibility(View.GONE);
				findViewById(R.id.view_fund).setVisibility(View.GONE);
				findViewById(R.id.btn_list).setVisibility(View.GONE);
				// Enters demand entry and selects the tab matching the current category through
				// performClick, so the orderBy listener sets submit_type and queries; unlisted
				// categories use orderBy1.
				switch (v.getId()) {
				case R.id.btn_needs:
					findViewById(R.id.layout_radiogroup).setVisibility(
							View.VISIBLE);
					findViewById(R.id.layout_company).setVisibility(View.GONE);
					findViewById(R.id.layout_demand).setVisibility(
							View.VISIBLE);
					findViewById(R.id.layout_submit).setVisibility(View.GONE);
					findViewById(R.id.ly_bottom).setVisibility(View.GONE);
					findViewById(R.id.btn_pulldown_bottom).setVisibility(
							View.GONE);
					findViewById(R.id.btn_list).setVisibility(View.GONE);
					cacu = 1;
					findViewById(R.id.btn_needs_tips).setVisibility(
							View.VISIBLE);
					findViewById(R.id.btn_list).setVisibility(View.GONE);
					if ("bank".equals(istag_code)) {
						RadioButton rb=(RadioButton) findViewById(R.id.orderBy1);
						rb.setChecked(true);
						findViewById(R.id.orderBy1).performClick();
					} else if ("insurance".equals(istag_code)) {
						RadioButton rb=(RadioButton) findViewById(R.id.orderBy2);
						rb.setChecked(true);
						findViewById(R.id.orderBy2).performClick();
					} else if ("creditpop".equals(istag_code)) {
						RadioButton rb=(RadioButton) findViewById(R.id.orderBy3);
						rb.setChecked(true);
						findViewById(R.id.orderBy3).performClick();
					} else if ("fund".equals(istag_code)) {
						RadioButton rb=(RadioButton) findViewById(R.id.orderBy5);
						rb.setChecked(true);
						findViewById(R.id.orderBy5).performClick();
					} else if ("securities".equals(istag_code)) {
						RadioButton rb=(RadioButton) findViewById(R.id.orderBy6);
						rb.setChecked(true);
						findViewById(R.id.orderBy6).performClick();
					} else {
						RadioButton rb=(RadioButton) findViewById(R.id.orderBy1);
						rb.setChecked(true);
						findViewById(R.id.orderBy1).performClick();
					}
					
					break;
				}
				pwmenu4.dismiss();
			}
		});

		rbcreditpop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each bottom button clears the company and subtype filters before toggling its
				// menu.
				company_id = "";
				product_subtype = "";
				showWindow(1);
				lyhead.setVisibility(View.VISIBLE);
				lyheadcompany.setVisibility(View.VISIBLE);
				lyheadcategory.setVisibility(View.VISIBLE);
				btnsearch.setVisibility(View.GONE);

			}
		});
		rbfinance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				company_id = "";
				product_subtype = "";
				showWindow(2);
				lyhead.setVisibility(View.VISIBLE);
				lyheadcompany.setVisibility(View.VISIBLE);
				lyheadcategory.setVisibility(View.VISIBLE);

			}
		});
		rbperson.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				company_id = "";
				product_subtype = "";
				showWindow(3);

				lyhead.setVisibility(View.VISIBLE);
				lyheadcompany.setVisibility(View.VISIBLE);
				lyheadcategory.setVisibility(View.VISIBLE);
			}
		});
		// Enters demand entry directly, calling the clickN method for the current category and
		// then checking its button; the manager codes fall to orderBy1 here, unlike onResume.
		rbbroadcast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				company_id = "";
				product_subtype = "";
				findViewById(R.id.layout_radiogroup)
				.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_company).setVisibility(View.GONE);
				findViewById(R.id.layout_demand)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_submit).setVisibility(View.GONE);
				findViewById(R.id.ly_bottom).setVisibility(View.GONE);
				findViewById(R.id.btn_pulldown_bottom).setVisibility(View.GONE);
				findViewById(R.id.btn_list).setVisibility(View.GONE);
				findViewById(R.id.btn_location).setVisibility(View.GONE);
				cacu = 1;
				findViewById(R.id.btn_needs_tips).setVisibility(
						View.VISIBLE);
				RadioGroup group = (RadioGroup)findViewById(R.id.orderBy);
				RadioButton rb;
				if ("bank".equals(istag_code)) {
					rb=(RadioButton) findViewById(R.id.orderBy1);
					click1(rb);
				} else if ("insurance".equals(istag_code)) {
					rb=(RadioButton) findViewById(R.id.orderBy2);
					click2(rb);
				} else if ("creditpop".equals(istag_code)) {
					rb=(RadioButton) findViewById(R.id.orderBy3);
					click3(rb);
				} else if ("fund".equals(istag_code)) {
					rb=(RadioButton) findViewById(R.id.orderBy5);
					click5(rb);
				} else if ("securities".equals(istag_code)) {
					rb=(RadioButton) findViewById(R.id.orderBy6);
					click6(rb);
				} else {
					rb=(RadioButton) findViewById(R.id.orderBy1);
					click1(rb);
				}
				rb.setChecked(true);
			}
		});
		// Only one of the two bottom buttons shows at a time.
		if (findViewById(R.id.btn_menu_bottom).getVisibility() == View.VISIBLE) {
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.GONE);
		}
	}

	/**
	 * Full reset before a new category: paging, results, both institution ids, the subtype and the
	 * header labels; the fund category labels the company filter as distributor.
	 */
	private void initNum() {
		page = 1;
		pagesum = 1;
		total = 4;
		listall.clear();
		((TextView) findViewById(R.id.tv_company)).setText("机构");
		if (istag_code.equals("fund")) {
			((TextView) findViewById(R.id.tv_company)).setText("代销机构");
		}
		bank_id = "";
		company_id = "";
		((TextView) findViewById(R.id.tv_category)).setText("分类");
		product_subtype = "";
	}

	/**
	 * Toggles one bottom menu just above the 50 dp bar: y = height - 50 dp - menu height, which
	 * needs measure(0, 0) first. Example for width 1080: menu 2 x = 270 - (360 - 270) / 2 = 225,
	 * menu 3 adds 270 (495), menu 4 adds 540 (765), menu 1 sits at 0.
	 */
	private void showWindow(int istag) {
		int px = CommonUtil.dip2px(mContext, 50);
		if (istag == 1) {
			if (pwmenu1.isShowing()) {
				pwmenu1.dismiss();
			} else {
				pwmenu1.getContentView().measure(0, 0);
				pwmenu1.showAtLocation((View) findViewById(R.id.ly_bottom), 0, 0,
						height - px
								- pwmenu1.getContentView().getMeasuredHeight());
			}
		} else if (istag == 2) {
			if (pwmenu2.isShowing()) {
				pwmenu2.dismiss();
			} else {
				pwmenu2.getContentView().measure(0, 0);
				pwmenu2.showAtLocation((View) findViewById(R.id.ly_bottom), 0,
						width / 4 - ((width / 3) - (width / 4)) / 2, height
								- px
								- pwmenu2.getContentView().getMeasuredHeight());
			}
		} else if (istag == 3) {
			if (pwmenu3.isShowing()) {
				pwmenu3.dismiss();
			} else {
				pwmenu3.getContentView().measure(0, 0);
				pwmenu3.showAtLocation((View) findViewById(R.id.ly_bottom), 0,
						width / 4 - ((width / 3) - (width / 4)) / 2 + width / 4,
						height - px
								- pwmenu3.getContentView().getMeasuredHeight());
			}
		} else if (istag == 4) {
			if (pwmenu4.isShowing()) {
				pwmenu4.dismiss();
			} else {
				pwmenu4.getContentView().measure(0, 0);
				pwmenu4.showAtLocation((View) findViewById(R.id.ly_bottom), 0,
						width / 4 - ((width / 3) - (width / 4)) / 2 + width / 2,
						height - px
								- pwmenu4.getContentView().getMeasuredHeight());
			}
		}
	}

	// 地图配置项
	private BaiduMapOptions MapView() {
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);// 缩放控件
		bo.compassEnabled(false);// 指南针
		bo.scaleControlEnabled(false);// 比例尺
		bo.overlookingGesturesEnabled(false);// 俯视手势
		bo.rotateGesturesEnabled(false);// 旋转手势
		return bo;
	}

	@Override
	protected void onPause() {
		// The MapView must get the activity's pause, resume and destroy calls.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		isFirstLoc = true;
		// After login the position is dropped, so the next fix keeps distance at 201 and reloads;
		// otherwise a reload happens only if the new fix is over 200 m from the stored one.
		if (CsqApplication.isLogin) {
			CsqApplication.lon = 0;
			CsqApplication.lat = 0;
		}
		mLocClient.start();
		// Picked institutions put the screen into mode 2 and lock the tabs.
		if (comModel!=null&&comModel.size()>0) {
			//已选机构
			cacu=2;
			findViewById(R.id.tv_company_demand).setBackgroundResource(R.drawable.icon_release_organization02);
			findViewById(R.id.layout_demand).setVisibility(View.GONE);
			findViewById(R.id.layout_company).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_bottom).setVisibility(View.GONE);
			findViewById(R.id.mxListview).setVisibility(View.GONE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.GONE);
			findViewById(R.id.layout_radiogroup).setVisibility(View.VISIBLE);
			stopRadioButton();
		}else {
			findViewById(R.id.tv_company_demand).setBackgroundResource(R.drawable.icon_release_organization01);
		}
		
		if (comment_json!=null&&!"".equals(comment_json)) {
			// 已填写文字需求
			View mOivewdata = getLayoutInflater().inflate(
					R.layout.map_icon_bg_demand, null);
			mOivewdata.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			TextView tv1 = ((TextView) mOivewdata.findViewById(R.id.tv_soundagain));
			TextView tv2 = ((TextView) mOivewdata.findViewById(R.id.tv_demand_marker));
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
			// Example: a 14-character text shows its first 10 characters followed by "...".
			if (comment_json.length()>10) {
				tv2.setText(comment_json.substring(0,10)+"...");
			}else {
				tv2.setText(comment_json);
			}
			
			bd = BitmapDescriptorFactory
			.fromView(mOivewdata);
			LatLng mLl = new LatLng(CsqApplication.lat,
					CsqApplication.lon);
			mOo1 = new MarkerOptions()
					.position(mLl)
					.icon(bd)
					.perspective(false)
					.zIndex(1000);
			
			if (null != mMarker1) {
				mMarker1.remove();
			}
			mMarker1 = (Marker) mBaiduMap
					.addOverlay(mOo1);
			Bundle bundle = new Bundle();
			// Tag "msg" makes a tap on this marker reopen the text editor instead of replaying
			// audio.
			bundle.putString("sound", "msg");
			mMarker1.setExtraInfo(bundle);
			findViewById(R.id.layout_radiogroup).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_demand).setVisibility(View.GONE);
			findViewById(R.id.layout_company).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_bottom).setVisibility(View.GONE);
			findViewById(R.id.mxListview).setVisibility(View.GONE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.GONE);
			cacu=2;
			stopRadioButton();
			 mBaiduMap.setMyLocationEnabled(false);
		}
		
		// cacu 1 re-enters demand entry. The current category, including the manager codes,
		// chooses which orderBy handler runs.
		if (cacu == 1) {
			// 需求录入状态
			findViewById(R.id.layout_radiogroup).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_company).setVisibility(View.GONE);
			findViewById(R.id.layout_demand).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_submit).setVisibility(View.GONE);
			findViewById(R.id.ly_bottom).setVisibility(View.GONE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.GONE);
			findViewById(R.id.mxListview).setVisibility(View.GONE);
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.GONE);
			RadioGroup group = (RadioGroup)findViewById(R.id.orderBy);
			findViewById(R.id.btn_needs_tips).setVisibility(
					View.VISIBLE);
			RadioButton rb;
			if ("bank".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy1);
				click1(rb);
			} else if ("insurance".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy2);
				click2(rb);
			} else if ("creditpop".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy3);
				click3(rb);
			} else if ("fund".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy5);
				click5(rb);
			} else if ("securities".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy6);
				click6(rb);
			} else if ("poi/manager".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy1);
				click1(rb);
			} else if ("poi/loanManager".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy4);
				click4(rb);
			} else if ("poi/insuranceManager".equals(istag_code)) {
				rb=(RadioButton) findViewById(R.id.orderBy2);
				click2(rb);
			} else if ("poi/securitiesManager".equals(istag_code)) {
				rb = (RadioButton) findViewById(R.id.orderBy6);
				click6(rb);
			} else {
				rb=(RadioButton) findViewById(R.id.orderBy1);
				click1(rb);
			}
			rb.setChecked(true);
			gotomiddle(rb, scrollView, screenHalf);
		}
		// Restores the default ordering each time the screen returns.
		sort = "distance";
		order = "desc";
		super.onResume();
	}

	/**
	 * Used in mode 2 so the category, and with it submit_type, cannot change once a demand is
	 * composed; openRadioButton reverses it.
	 */
	private void stopRadioButton() {
		RadioButton rb1=(RadioButton) findViewById(R.id.orderBy1);
		rb1.setEnabled(false);
		RadioButton rb2=(RadioButton) findViewById(R.id.orderBy2);
		rb2.setEnabled(false);
		RadioButton rb3=(RadioButton) findViewById(R.id.orderBy3);
		rb3.setEnabled(false);
		RadioButton rb4=(RadioButton) findViewById(R.id.orderBy4);
		rb4.setEnabled(false);
		RadioButton rb5=(RadioButton) findViewById(R.id.orderBy5);
		rb5.setEnabled(false);
		RadioButton rb6=(RadioButton) findViewById(R.id.orderBy6);
		rb6.setEnabled(false);
	}
	private void openRadioButton() {
		RadioButton rb1=(RadioButton) findViewById(R.id.orderBy1);
		rb1.setEnabled(true);
		RadioButton rb2=(RadioButton) findViewById(R.id.orderBy2);
		rb2.setEnabled(true);
		RadioButton rb3=(RadioButton) findViewById(R.id.orderBy3);
		rb3.setEnabled(true);
		RadioButton rb4=(RadioButton) findViewById(R.id.orderBy4);
		rb4.setEnabled(true);
		RadioButton rb5=(RadioButton) findViewById(R.id.orderBy5);
		rb5.setEnabled(true);
		RadioButton rb6=(RadioButton) findViewById(R.id.orderBy6);
		rb6.setEnabled(true);
	}
	@Override
	protected void onDestroy() {
		// Static demand state is cleared so a later instance starts without it; the broadcast
		// receiver is unregistered last.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		comModel = null;
		comment_json = null;
		super.onDestroy();
		if (bd != null)
			bd.recycle();
		unregisterReceiver(Refresh);
	}

	/**
	 * Removes every overlay, the demand marker included.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	public void resetOverlay(View view) {
		clearOverlay(null);
	}

	/**
	 * Redraws all product markers. One inflated view is reused: label, number and colour are set
	 * for each item and then snapshotted into a bitmap, so each marker keeps its own icon. An
	 * empty id highlights the first item, and the map recentres on the highlighted one.
	 */
	private void initOverlay(List<ProInfo> list, String id, int position) {
		mBaiduMap.clear();
		View mOivew = getLayoutInflater().inflate(
				R.layout.map_icon_bg_new,
				null);
		mOivew.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		TextView tv_num = (TextView) mOivew.findViewById(R.id.tv_num);
		TextView tv = (TextView) mOivew.findViewById(R.id.tv_yearly_increment);

		LatLng mLl = null;

		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.isEmpty(id)) {
				id = list.get(0).getPoi_id();
			}
			ProInfo info = list.get(i);
			if (istag_code.equals("creditpop")
					|| istag_code.equals("insurance")) {
				tv.setText(info.getCate_name());
			} else {
				if (istag_code.equals("poi/manager")
						|| istag_code.equals("poi/loanManager")
						|| istag_code.equals("poi/insuranceManager")
						|| istag_code.equals("poi/securitiesManager")) {
					// Manager markers show the first four characters of the company name; a
					// shorter or missing name throws, and the label from the previous marker
					// stays.
					try {
						tv.setText(info.getCompany_name().substring(0, 4));
					} catch (Exception e) {
					}
				} else if (istag_code.equals("atm")) {
					tv.setText(info.getBankName());
				} else if (istag_code.equals("fund")) {
					tv.setText(info.getMonthlyIncrement());
				} else if (istag_code.equals("groupon")) {
					tv.setText(info.getSubCate());
				} else if (istag_code.equals("securities")) {
					tv.setText(info.getShortDesc());
				} else
					tv.setText(info.getYearly_increment());
			}

			// Numbers start at 1 and follow list order.
			tv_num.setText(i + 1 + "");

			String[] poi = info.getPoi().split(",");
			mLl = new LatLng(Double.parseDouble(poi[1]),
					Double.parseDouble(poi[0]));
			if (info.getPoi_id().equals(id)) {
				tv_num.setBackgroundResource(R.drawable.map_mark_blue);
				tv_num.setTextSize(16);
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(mLl);
				mBaiduMap.animateMapStatus(u);
			} else {
				tv_num.setBackgroundResource(R.drawable.map_mark_red);
				tv_num.setTextSize(13);
			}
			// 将View转换成Bitmap
			bd = BitmapDescriptorFactory.fromView(mOivew);
			OverlayOptions mOo = new MarkerOptions().position(mLl).icon(bd)
					.perspective(false).zIndex(i);
			Marker mMarker = (Marker) mBaiduMap.addOverlay(mOo);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			mMarker.setExtraInfo(bundle);
		}
		// In ready-to-submit mode the demand marker is re-added with its previous tag. The map then
		// recentres on the last product position, which replaces the recentring on the highlighted
		// marker done in the loop.
		if (null != mOo1 && cacu == 2) {
			String oldTag = (mMarker1 != null && mMarker1.getExtraInfo() != null)
					? mMarker1.getExtraInfo().getString("sound") : null;
			mMarker1 = (Marker) mBaiduMap.addOverlay(mOo1);
			Bundle bundle = new Bundle();
			bundle.putString("sound", "msg".equals(oldTag) ? "msg" : "sound");
			mMarker1.setExtraInfo(bundle);
			LatLng ll = mLl;
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);

		}

		isposition = position - 1;
		// On API 11 and later the list scrolls smoothly with the target row at the top; older
		// versions fall back to plain scrolling or selection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mlistview.smoothScrollToPositionFromTop(position, 0, 500);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			int firstVisible = mlistview.getFirstVisiblePosition();
			int lastVisible = mlistview.getLastVisiblePosition();
			if (position < firstVisible) {
				mlistview.smoothScrollToPosition(position);
			} else {
				mlistview.smoothScrollToPosition(position + lastVisible
						- firstVisible - 2);
			}
		} else {
			mlistview.setSelectionFromTop(position, 0);// 设置选中第position项
		}
		// Keeps the bottom buttons consistent with whether the list is open.
		if (mlistview.getVisibility() == View.VISIBLE) {
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
		}
		if (findViewById(R.id.btn_menu_bottom).getVisibility() == View.VISIBLE) {
			findViewById(R.id.btn_pulldown_bottom).setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/** The picked institutions (comModel) as comma-joined ids and names, as Orders_Add takes them. */
	static String[] comModelIdsAndNames() {
		String model_ids = "";
		String model_names = "";
		// Null entries are skipped; an empty or null list gives two empty strings. Example: ids 3
		// and 7 become "3,7" once the trailing comma is cut at lastIndexOf.
		if (comModel != null) {
			for (ComModel com : comModel) {
				if (com != null) {
					model_ids = model_ids + com.getId() + ",";
					model_names = model_names + com.getName()
							+ ",";
				}
			}
		}
		if (model_ids != null && model_ids.length() > 0)
			model_ids = model_ids.substring(0,
					model_ids.lastIndexOf(","));
		if (model_names != null && model_names.length() > 0)
			model_names = model_names.substring(0,
					model_names.lastIndexOf(","));
		return new String[] { model_ids, model_names };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交需求
			String voiceUrl = "";
			// The recording is attached only when the file exists and a recording length was
			// measured.
			if (FileUtil.fileIsExists(path + fileName) && second != 0) {
				voiceUrl = path + fileName;
			}
			String content = "";
			if (comment_json == null) {
				content = "";
			} else {
				content = comment_json.trim();
			}
			if (voiceUrl.equals("")&&"".equals(content)) {
				Toast.makeText(mContext, "请输入内容或者语音!", Toast.LENGTH_LONG).show();
			} else {
				String[] picked = comModelIdsAndNames();
				// Order must match OrdersAddAsyn: voice path, "1", submit_type, institution ids,
				// names, text, seconds (e.g. 3500 ms sends "3").
				new OrdersAddAsyn().execute(voiceUrl, "1",
						submit_type + "", picked[0], picked[1],
						content,
						second / 1000 + "");
			}

			break;
		case R.id.btn_list:
			// Opens the full list screen only when results are loaded.
			if (listall != null && listall.size() > 0) {
				startActivity(new Intent(mContext, ProListActivity.class)
						.putExtra("_method", istag_code));
			}
			break;


			case R.id.tv_company_demand:
				startActivity(new Intent(mContext,
						InstitutionSearchActivity.class).putExtra("_code", _code));
				break;
			case R.id.btn_release:
				findViewById(R.id.layout_radiogroup).setVisibility(
						View.VISIBLE);
				findViewById(R.id.layout_company).setVisibility(View.GONE);
				findViewById(R.id.layout_demand).setVisibility(
						View.VISIBLE);
				findViewById(R.id.layout_submit).setVisibility(View.GONE);
				findViewById(R.id.ly_bottom).setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets filters as well as paging before reloading page 1.
		initNum();
		new ListNewAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the next page; its items are appended to listall.
		page++;
		new ListNewAsyn().execute();
	}

	private void onLoad() {
		// Ends the XListView's refresh and load-more animations; called each time a query
		// finishes.
		mlistview.stopRefresh();
		mlistview.stopLoadMore();
	}

	class OrdersAddAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).Orders_Add(params[0], params[1],
					params[2], params[3], params[4], params[5], params[6],
					psubtype);
		}

		@Override
		protected void onPreExecute() {
			// Cancelable by back but not by touching outside; onPostExecute dismisses it.
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			// On success the recording and demand state are dropped and the screen is replaced by
			// the message tab. A "500" code sends the user to login; a null result only closes the
			// progress dialog.
			if (model != null) {
				if (model.isStatus()) {
						try {
							rlvoice.setVisibility(View.GONE);
							File file = new File(path + fileName);
							FileUtil.deleteFile(file);
							comment_json = null;
							comModel = null;
						} catch (Exception e) {
						}
					etContent.setText("");
					Toast.makeText(mContext, model.getMessage() + "", Toast.LENGTH_LONG)
							.show();
					finish();
					startActivity(new Intent(mContext, SMSTabActivity.class)
							.putExtra("_tag", 1));

				} else {
					if (model.getCode().equals("500")) {
						showDialog(model.getMessage());
					} else {
						Toast.makeText(mContext, model.getMessage() + "",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	// 品类检索
	class ListNewAsyn extends AsyncTask<String, String, List<ProInfo>> {
		@Override
		protected List<ProInfo> doInBackground(String... params) {
			// "promote" is rewritten to "creditpop" before the query; order becomes "asc" in both
			// branches.
			if (istag_code.equals("promote")) {
				istag_code = "creditpop";
				order = "asc";
			} else {
				order = "asc";
			}
			tips = "";
			return new ServiceApi(mContext).ProList(istag_code, "",
					company_id, product_subtype, sort, order, distance,
					bank_id, null, page, size);
		}

		@Override
		protected void onPreExecute() {
			// Only the first page shows a blocking dialog; load-more relies on the list footer.
			if (page == 1) {
				progressdialog = ProgressDialog.show(mContext, "",
						"正在处理中，请稍候 …", true, true);
				progressdialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected void onPostExecute(List<ProInfo> list) {
			if (page == 1) {
				progressdialog.dismiss();
			}
			onLoad();
			try {
				if (list != null && list.size() > 0) {
					// New items are appended, so the count in the toast is the total of all loaded
					// pages, not just this one.
					listall.addAll(list);
					adapter.notifyDataSetChanged();
					initOverlay(listall, "", 0);
					String name = "";
					if (istag_code.equals("bank"))
						name = "银行理财产品";
					else if (istag_code.equals("creditpop"))
						name = "信用卡优惠";
					else if (istag_code.equals("insurance"))
						name = "保险理财产品";
					else if (istag_code.equals("atm"))
						name = "ATM";
					else if (istag_code.equals("securities"))
						name = "证券";
					else if (istag_code.equals("groupon"))
						name = "团购";
					else if (istag_code.equals("fund"))
						name = "基金";
					else if (istag_code.equals("poi/manager"))
						name = "理财经理";
					else if (istag_code.equals("poi/loanManager"))
						name = "小贷经理";
					else if (istag_code.equals("poi/insuranceManager"))
						name = "保险经理";
					else if (istag_code.equals("poi/securitiesManager"))
						name = "证券经理";
					if (tips != null && !"".equals(tips.trim())) {
						MToast.showCustomerToastLong(mContext, tips);
					} else {
						MToast.showCustomerToastLong(mContext, "您周边超过"
								+ listall.size() + "个" + name);
					}

					// A page larger than 30 items zooms the map in to level 17.
					if (list.size() > 30) {
						setMapZoom();
					}

				} else {
					Toast.makeText(mContext, "抱歉！没有找到匹配的信息", Toast.LENGTH_LONG).show();
					// No results also removes every marker, the demand marker included.
					mBaiduMap.clear();
				}
				adapter.notifyDataSetChanged();
				// Runs after both outcomes, so load-more is switched off or on from the latest
				// page state.
				setOP();
			} catch (Exception e) {
			}
		}
	}

	// 此界面推荐
	class ListPromoteAsyn extends AsyncTask<String, String, List<ProInfo>> {
		@Override
		protected List<ProInfo> doInBackground(String... params) {
			// Loads the first page of 10 items and replaces listall with them instead of
			// appending.
			return new ServiceApi(mContext).promote(1, 10);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(List<ProInfo> list) {
			progressdialog.dismiss();
			listall.clear();
			if (list != null && list.size() > 0) {
				listall.addAll(list);
				initOverlay(listall, "", 0);
			} else {
				Toast.makeText(mContext, "抱歉！您附近今日没有特惠活动", Toast.LENGTH_LONG)
						.show();
				mBaiduMap.clear();
			}

		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Starts at 201 so that without a stored position the fix counts as a move of more
			// than 200 m.
			double distance = 201;
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100.0F)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// The distance is measured from the stored position before this fix overwrites it.
			if (CsqApplication.lat != 0 && CsqApplication.lon != 0) {
				LatLng pt1 = new LatLng(CsqApplication.lat, CsqApplication.lon);
				LatLng pt2 = new LatLng(location.getLatitude(),
						location.getLongitude());
				distance = DistanceUtil.getDistance(pt1, pt2);
			}
			mBaiduMap.setMyLocationData(locData);
			CsqApplication.lon = location.getLongitude();
			CsqApplication.lat = location.getLatitude();
			CsqApplication.city = location.getCity();
			// One fix per start(); onResume and the location button start the client again.
			mLocClient.stop();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(CsqApplication.lat,
						CsqApplication.lon);
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Example: a stored point 150 m away only recentres the map, while one 250 m away
				// also reloads from page 1.
				if (distance > 200.0) {
				initNumTop();
				new ListNewAsyn().execute();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Shows the message and opens the login screen, with "_login_class" "0".
	 */
	private void showDialog(String msg) {
		try {
				Toast.makeText(mContext, msg + "",
						Toast.LENGTH_LONG).show();
				startActivity(new Intent(mContext,Act_login_new.class).putExtra("_login_class","0"));
		} catch (Exception e) {
		}
	}

	private class ReceiverRefresh extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER__SPOT.equals(action)) {
				initSpot();
			}
		}
	}

	/**
	 * Shows or hides header parts per category; parts a branch does not touch keep their previous
	 * visibility. It always ends with initNum, which resets filters and results.
	 */
	private void HeadVisibility() {
		if (istag_code.equals("creditpop")) {
			lyhead.setVisibility(View.VISIBLE);
			btnsearch.setVisibility(View.GONE);
		} else if (istag_code.equals("groupon")) {
			lyhead.setVisibility(View.VISIBLE);
			btnsearch.setVisibility(View.GONE);
			lyheadcompany.setVisibility(View.GONE);
		} else if (istag_code.equals("bank")
				|| istag_code.equals("insurance")) {
			btnsearch.setVisibility(View.VISIBLE);
			lyhead.setVisibility(View.VISIBLE);
		} else if (istag_code.equals("p2p")
				|| istag_code.equals("poi/manager")
				|| istag_code.equals("poi/loanManager")
				|| istag_code.equals("poi/insuranceManager")
				|| istag_code.equals("poi/securitiesManager")) {
			btnsearch.setVisibility(View.GONE);
			lyheadcompanyfund.setVisibility(View.GONE);
			lyhead.setVisibility(View.VISIBLE);
		} else if (istag_code.equals("atm")) {
			lyhead.setVisibility(View.VISIBLE);
			lyheadcategory.setVisibility(View.GONE);
		} else if (istag_code.equals("fund")) {
			lyhead.setVisibility(View.VISIBLE);
			lyheadcategory.setVisibility(View.VISIBLE);
			lyheadcompanyfund.setVisibility(View.VISIBLE);
			findViewById(R.id.view_fund).setVisibility(View.VISIBLE);
		}

		 initNum();
	}

	private void initSpot() {
		// The unread dot shows whenever the saved "set_user_chatid" is non-blank.
		String strChatId = user.getString("set_user_chatid", "").trim();
		if (!TextUtils.isEmpty(strChatId)) {
			findViewById(R.id.img_spot).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.img_spot).setVisibility(View.GONE);
		}
	}

	/**
	 * A new dialog is made for each recording, with tag 6 and no click handler; stop() cancels it.
	 */
	private void showRecordingVoice(int tag) {
		showRecordingVoice = new GuideDialog();
		showRecordingVoice.showDialog(mContext, 0, 0, tag, null);
	}

}
