/*
 * Runs a screen for booking a service. It shows a fixed Baidu map centred on the device's
 * location, takes a text note (entered on another screen) or a hold-to-record voice clip, and
 * sends both to ServiceApi.Orders_Add from a background task. onCreate builds the map and calls
 * initView, which calls initMap and starts location updates; the location listener stops the
 * client after the first fix. The recording lives at path + fileName and its length in second, and
 * both are read again at submit. App-wide state on CsqApplication (lat, lon, city, classTag) is
 * written here or read on resume.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.ComDialog;
import im.csq.app.model.ComModel;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ProInfo;
import im.csq.app.model.SearchOpModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.FileUtil;
import im.csq.app.util.PlayerUtil;
import im.csq.app.util.SoundUtil;
import im.csq.app.util.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves both the submit button and the institution picker icon, told apart by view
 * id.
 */
public class DemandActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences sp_sysuser;
	/**
	 * JSON text read from the "_searchkey" preference; when it is empty, initView skips parsing
	 * and the product lists stay empty.
	 */
	private String key = "";
	MapView mMapView;
	BaiduMap mBaiduMap;

	private SpUtil sp;
	private Context mContext;

	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker = null;
	/**
	 * Cleared by the location listener so that the map is recentred only on the first fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	BitmapDescriptor bd = null;
	private LinearLayout map_body = null;
	/**
	 * Either "2000" or "2001"; updateMapState rewrites it each time the map stops moving.
	 */
	private String distance = "2000";

	private List<String> list_product_Name = new ArrayList<String>();
	private List<String> list_product_Value = new ArrayList<String>();
	private List<SearchOpModel> listAll;
	private ProgressDialog progressdialog;
	private Button submit;
	/**
	 * Sent as the last Orders_Add argument; replaced by an item's key when its radio button in
	 * Adapter is clicked.
	 */
	private String psubtype = "不限";
	private String type_id = "2";
	public static int isposition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater()
				.inflate(R.layout.activity_demand, null);
		SetBodyView(v);
		SetTitle("预约服务");
		mContext = this;
		SpUtil sp = new SpUtil(mContext);
		//首次使用弹出
		if (sp.isDemand()) {
			ComDialog dialog = new ComDialog();
			dialog.showDialog(mContext, "向您位置附近的专业金融机构智能预约金融服务，您的个人信息皆为隐藏，只通过APP沟通，安全高效。", "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.btn_ok:
							SpUtil sp = new SpUtil(mContext);
							sp.SetDemand();
							dialog.cancel();
							break;
					}
				}
			});
			dialog.setVisibility();
		}
		// The options from MapView() turn off zoom controls, compass, scale bar and scroll
		// gestures, and the view fills map_body.
		mMapView = new MapView(this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Must come after mMapView is created, because initMap calls mMapView.getMap().
		initView();

		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);

		initVoice();
		tvcompany = (ImageView) findViewById(R.id.tv_company);
		tvcompany.setOnClickListener(this);
		comModel = new ComModel();
		// Looked up after initVoice, which works because only mPollTask and stop() use it, and
		// both run only after a touch on the record label.
		voice = (ImageView) findViewById(R.id.voice);
		// Directory prefix; fileName is appended to it wherever the clip is played, deleted,
		// recorded or submitted.
		path = FileUtil.createFile("/csq/voice/");
	}

	/**
	 * Builds options for a map that cannot be scrolled away from the location it is centred on.
	 */
	private BaiduMapOptions MapView() {
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);
		bo.compassEnabled(false);
		bo.scaleControlEnabled(false);
		bo.scrollGesturesEnabled(false);
		return bo;
	}

	private SoundUtil soundUtil;
	private ToggleButton tbVoice;
	private EditText etContent;
	private LinearLayout rlvoice;
	private TextView tvVoice;
	private ImageView imgvoice, imgdel;
	private long startTime;
	private Handler mHandler = new Handler();
	/**
	 * Length of the last hold in milliseconds; 0 means no usable clip. Submit sends second/1000,
	 * so 3450 becomes "3".
	 */
	private long second = 0;
	private String path = "";
	/**
	 * Fixed once per activity instance, so each new recording overwrites the same file.
	 */
	private String fileName = System.currentTimeMillis() + ".amr";
	private static final int MIN_INTERVAL_TIME = 1000;
	private static final int POLL_INTERVAL = 300;
	public ImageView tvcompany;
	public static ComModel comModel = null;
	private String _code = "bank";
	/**
	 * Every 300 ms it reads the recorder's amplitude and updates the mic image, then reschedules
	 * itself until stop() removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = soundUtil.getAmplitude();
			soundUtil.updateDisplay(amp, voice);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private ImageView voice;

	private void initVoice() {
		soundUtil = new SoundUtil();
		rlvoice = (LinearLayout) findViewById(R.id.rl_voice);
		etContent = (EditText) findViewById(R.id.et_content);
		// Text is not typed here; a tap opens DemandCommentsActivity, and etContent's text is read
		// again at submit.
		etContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mContext, DemandCommentsActivity.class));
			}
		});
		tvVoice = (TextView) findViewById(R.id.tv_vioce);
		tbVoice = (ToggleButton) findViewById(R.id.tb_voice);
		// Swaps between the text field and the hold-to-talk label.
		tbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					etContent.setVisibility(View.GONE);
					tvVoice.setVisibility(View.VISIBLE);
				} else {
					etContent.setVisibility(View.VISIBLE);
					tvVoice.setVisibility(View.GONE);
				}
			}
		});
		imgvoice = (ImageView) findViewById(R.id.img_voice);
		imgvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileUtil.fileIsExists(path + fileName)) {
					PlayerUtil.playMusic(path + fileName);
				}
			}
		});
		imgdel = (ImageView) findViewById(R.id.img_del);
		imgdel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the clip and hides its row. Afterwards fileIsExists fails, so submit
				// sends no voice even if second is still nonzero.
				try {
					File file = new File(path + fileName);
					FileUtil.deleteFile(file);
					rlvoice.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});

		tvVoice.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Without an SD card, each touch only shows a toast and nothing is recorded.
				if (!FileUtil.isSd()) {
					Toast.makeText(mContext, "没有找到SD卡", Toast.LENGTH_LONG).show();
				} else {
					int action = event.getAction();
					switch (action) {
						// Hides the previous clip's row and starts a new recording, which
						// overwrites the same file.
						case MotionEvent.ACTION_DOWN:// 按下
							rlvoice.setVisibility(View.GONE);
							startTime = System.currentTimeMillis();
							tvVoice.setText("松开完成");
							start();// 录音
							break;
						case MotionEvent.ACTION_UP:// 抬起
							// A hold of 800 ms is below 1000, so the clip is refused and second is
							// reset to 0. A hold of 2600 ms keeps the clip and shows "2'".
							second = System.currentTimeMillis() - startTime;
							if (second < MIN_INTERVAL_TIME) {
								Toast.makeText(mContext, "时间太短！", Toast.LENGTH_SHORT).show();
								tvVoice.setText("按住说话");
								stop();
								second = 0;
							} else {
								try {
									tvVoice.setText("按住说话");
									stop();
									rlvoice.setVisibility(View.VISIBLE);
									TextView tvSecond = (TextView) findViewById(R.id.tv_second);
									tvSecond.setText(second / 1000 + "'");
								} catch (Exception e) {
								}
							}
							break;
						// soundUtil.stop runs here and again inside stop(); second is reset so the
						// clip is not submitted.
						case MotionEvent.ACTION_CANCEL:// 系统取消事件代替UP
							try {
								soundUtil.stop();// 停止录音
								tvVoice.setText("按住说话");
								stop();
								second = 0;
							} catch (Exception e) {
							}
							break;
					}
				}
				// Returning true consumes the whole gesture, so the later ACTION_UP and
				// ACTION_CANCEL events reach this listener.
				return true;
			}
		});
	}

	private void initMap() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Asks for GPS, bd09ll coordinates and an address every 1000 ms. The listener stops the
		// client after its first fix.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.animateMapStatus(u);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// 获得marker中的数据
				ProInfo info = (ProInfo) marker.getExtraInfo().get("info");
				// Shows the list and pull-down button and hides the bottom menu, then pans to the
				// marker.
				findViewById(R.id.mxListview).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_pulldown_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_menu_bottom).setVisibility(View.GONE);
				String[] poi = info.getPoi().split(",");
				LatLng ll = new LatLng(Double.parseDouble(poi[1]),
						Double.parseDouble(poi[0]));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				return true;
			}
		});
		getZoom();
	}

	// 监听地图变化状态
	private void getZoom() {
		// Only the finish callback acts, so distance updates once per gesture, not on every frame.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				updateMapState();
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});
	}

	// 根据当前地图的层级判断当前获取的数据类型
	private void updateMapState() {
		String temp_distance = "";
		// 获取缩放级别
		if (mBaiduMap.getMapStatus().zoom < 13.0f) {
			temp_distance = "2001";
		} else {
			temp_distance = "2000";
		}
		distance = temp_distance;// 2000短距离，2001长距离
	}

	private void initView() {

		// Mode 0 is Context.MODE_PRIVATE.
		sp_sysuser = mContext.getSharedPreferences("sys_version", 0);
		key = sp_sysuser.getString("_searchkey", "");
		sp = new SpUtil(mContext);

		initMap();
		if (!key.equals("")) {
			try {
				// Expects {"dict":[{"key":...,"value":...}]}. Any parse exception is swallowed,
				// leaving _product_type null and the name and value lists empty.
				JSONArray jsonArray = new JSONObject(key)
						.getJSONArray("dict");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					if (jsonitem.getString("key")
							.equals("product_type")) {
						_product_type = jsonitem.getString("value").split(",");
					} else if (jsonitem.getString("key").equals(
							"product_subtype")) {
						_product_guarantee = jsonitem.getString("value");
					}
				}
			} catch (Exception e) {
			}
		}

		if (_product_type != null) {
			for (int i = 0; i < _product_type.length; i++) {
				// product_type's value is a comma list of "name|value" entries. For example, "
				// Loan|3" trims and splits into name "Loan" and value "3".
				String[] str = _product_type[i].trim().split("\\|");
				list_product_Name.add(str[0]);
				list_product_Value.add(str[1]);
			}
		}
		ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list_product_Name);
		adapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	private String _product_type[];
	private String _product_guarantee;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				String voiceUrl = "";
				// The clip is sent only if its file exists and the last hold was at least one
				// second, which makes second nonzero.
				if (FileUtil.fileIsExists(path + fileName) && second != 0) {
					voiceUrl = path + fileName;
				}
				String content = etContent.getText().toString().trim();
				// At least one of voice or text is required.
				if (voiceUrl.equals("") && content.equals("")) {
					Toast.makeText(mContext, "请输入内容或者语音!", Toast.LENGTH_LONG).show();
				} else {
					// InstitutionSearchActivity keeps the picks in MainActivity.comModel.
					String[] picked = MainActivity.comModelIdsAndNames();
					// Argument order must match Orders_Add: voice path, "1", type id, institution
					// ids, institution names, text, whole seconds.
					new OrdersAddAsyn().execute(voiceUrl, "1", type_id, picked[0], picked[1], content,second/1000+"");
				}
				break;
			case R.id.tv_company:
				// Opens the institution search with "_code" set to "bank".
				startActivity(new Intent(mContext, InstitutionSearchActivity.class).putExtra("_code", _code));
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// A classTag of 1 submits again on return and 2 closes this screen; it is reset to 0 so
		// that each signal acts only once.
		if (CsqApplication.classTag == 1) {
			submit.performClick();
		} else if (CsqApplication.classTag == 2) {
			finish();
		}
		CsqApplication.classTag = 0;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mMapView is set to null so that a late location callback returns early rather than
		// touching a destroyed map.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Recreates the directory, records to path + fileName, shows the level overlay and starts
	 * polling. Any exception is caught here.
	 */
	private void start() {
		try {
			path = FileUtil.createFile("/csq/voice/");
			soundUtil.start(path + fileName);
			findViewById(R.id.ly_voice).setVisibility(View.VISIBLE);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the overlay before anything that could throw, then stops the recorder and polling and
	 * resets the mic image.
	 */
	private void stop() {
		findViewById(R.id.ly_voice).setVisibility(View.GONE);
		try {
			soundUtil.stop();
			mHandler.removeCallbacks(mPollTask);
			voice.setImageResource(R.drawable.mic01);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the server message and opens the login screen with "_login_class" set to "0"; this is
	 * used when the order returns code "500".
	 */
	private void showDialog(String msg) {
		try {
			Toast.makeText(mContext, msg + "", Toast.LENGTH_LONG).show();
			startActivity(new Intent(mContext, Act_login_new.class).putExtra(
					"_login_class", "0"));
		} catch (Exception e) {
		}
	}

	/**
	 * Only ever zooms in, up to 17; a zoom already at 17 or above is left alone.
	 */
	private void setMapZoom() {
		MapStatus ms = mBaiduMap.getMapStatus();
		if (ms.zoom < 17) {
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * params follow the order built in onClick, and psubtype is read from the activity at run
	 * time.
	 */
	class OrdersAddAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).Orders_Add(params[0], params[1], params[2], params[3], params[4], params[5], params[6], psubtype);
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable with back, but not by touching outside.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel s) {
			// A null result only dismisses the dialog.
			progressdialog.dismiss();
			if (null != s) {
				// On success the clip is deleted, the text cleared and the message shown, then
				// this screen closes and SMSTabActivity opens with "_tag" 1.
				if (s.isStatus()) {
					try {
						rlvoice.setVisibility(View.GONE);
						File file = new File(path + fileName);
						FileUtil.deleteFile(file);
					} catch (Exception e) {
					}
					etContent.setText("");
					Toast.makeText(mContext, s.getMessage() + "", Toast.LENGTH_LONG).show();
					finish();
					startActivity(new Intent(mContext, SMSTabActivity.class).putExtra("_tag", 1));
				} else {
					if (s.getCode().equals("500")) {
						showDialog(s.getMessage());
					} else {
						Toast.makeText(mContext, s.getMessage() + "", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// Direction is fixed at 100, and accuracy comes from the fix's radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			if (CsqApplication.lat != 0.0 && CsqApplication.lon != 0.0) {
				// 获取两点距离
				LatLng pt1 = new LatLng(CsqApplication.lat,
						CsqApplication.lon);
				LatLng pt2 = new LatLng(location.getLatitude(),
						location.getLongitude());
				DistanceUtil.getDistance(pt1, pt2);
			}
			mBaiduMap.setMyLocationData(locData);
			// Writes the fix to the app-wide coordinates; city is replaced only when the fix
			// carries one.
			CsqApplication.lon = location.getLongitude();
			CsqApplication.lat = location.getLatitude();

			if (location.getCity() != null) {
				CsqApplication.city = location.getCity();
			}
			// Stops after the first non-null fix, so each start yields one location; isFirstLoc
			// then decides whether to recentre.
			mLocClient.stop();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(CsqApplication.lat,
						CsqApplication.lon);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Single-choice list of SearchOpModel rows. Clicking a radio button unchecks every model, sets
	 * psubtype to that row's key, checks it and redraws.
	 */
	class Adapter extends ArrayAdapter<SearchOpModel> {

		private List<SearchOpModel> list;

		class ViewHolder {
			int _id;
			// 保存行对象
			View parent;
			RadioButton rb;
			TextView title;
		}

		private LayoutInflater mLayoutInflater;

		public Adapter(Context context, List<SearchOpModel> arraylist) {
			super(context, 0, arraylist);
			this.mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			list = arraylist;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			final SearchOpModel model = getItem(position);
			ViewHolder viewholder;
			// Reuses recycled rows through the ViewHolder stored in the tag, so the inflate and
			// lookups run only for new rows.
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.gv_demand_item,
						viewgroup, false);
				viewholder = new ViewHolder();
				viewholder.parent = view;
				viewholder.rb = (RadioButton) view.findViewById(R.id.rb_check);
				viewholder.title = (TextView) view.findViewById(R.id.tv_title);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			viewholder.rb.setChecked(model.isChecked());
			viewholder.title.setText(model.getKey());
			viewholder.rb.setChecked(model.isChecked());
			viewholder.rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setRemoveList();
					psubtype = model.getKey();
					model.setChecked(true);
					notifyDataSetChanged();
				}
			});
			boolean res;
			if (!model.isChecked()) {
				res = false;
				model.setChecked(false);
			} else {
				res = true;
			}
			viewholder.rb.setChecked(res);
			return view;
		}

		/**
		 * Unchecks every model in the backing list, so at most one stays checked after a click.
		 */
		private void setRemoveList() {
			for (SearchOpModel model : list) {
				model.setChecked(false);
			}
		}
	}
}
