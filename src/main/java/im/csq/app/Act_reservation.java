/*
 * Shows a map of nearby service points for the product type picked in a horizontal bottom bar.
 * Product types come from a JSON dictionary in shared preferences and are split into parallel name
 * and value lists, and setTagCode turns the selected value into the endpoint tag kept in the
 * static istag_code. Each location fix updates the coordinates held in CsqApplication and can
 * start ListNewAsyn, whose result replaces listall and is drawn as markers by initOverlay. A bar
 * selection arrives through the handler, which rebuilds the bar and refetches once a position is
 * known.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.View_bottomItem_reservation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_reservation extends BaseActivity {

	private HorizontalScrollView scrollView;
	private SharedPreferences sp_sysuser;
	private String[] _product_type;
	/**
	 * While true, the next location fix recenters the map and always fetches; the locate button
	 * sets it back to true.
	 */
	boolean isFirstLoc = true;
	private LinearLayout map_body = null;
	private Context mContext;
	/**
	 * Static, so the tag chosen here is shared with every instance; setTagCode writes it, and both
	 * the fetch and the marker labels read it.
	 */
	public static String istag_code ="creditpop";
	private static List<ProInfo> listall = new ArrayList<ProInfo>();
	/**
	 * Only page 1 is requested here, which is also what makes the fetch show and dismiss the
	 * progress dialog.
	 */
	private int page = 1;
	private int size = 10;
	private double total = 4.0;
	private int pagesum = 1;

	public MyLocationListenner myListener = new MyLocationListenner();
	BaiduMap mBaiduMap;
	MapView mMapView;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private String bank_id = "";
	private String company_id = "";
	private String product_subtype = "";
	private String sort = "distance";
	private String order = "desc";
	/**
	 * Search radius passed to ProList as a string; the location listener declares a local double
	 * with the same name that shadows it.
	 */
	private String distance = "2000";
	private List<String> list_product_Name = new ArrayList<String>();
	private List<String> list_product_Value = new ArrayList<String>();

	BitmapDescriptor bd = null;
	private static int submit_type = 19;
	private String key = "";
	private int selectIndex = 0;
	private ProgressDialog progressdialog;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// an item of the bottom product bar was selected
			case 444444:
				// The bar is rebuilt with the new index so its highlight follows the selection.
				selectIndex = msg.arg1;
				scrollView.removeAllViews();
				View_bottomItem_reservation view = new View_bottomItem_reservation(
						mContext, list_product_Name, selectIndex, handler);
				scrollView.addView(view);
				setTagCode();
				// Zero coordinates mean no fix has arrived yet; the fetch is then left to the
				// location listener.
				if (CsqApplication.lon != 0 && CsqApplication.lat != 0) {
					new ListNewAsyn().execute();
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reservation);
		mContext = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is torn down; the listener also returns
		// early once mMapView is null.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	private void initView() {
		sp_sysuser = mContext.getSharedPreferences("sys_version", 0);
		key = sp_sysuser.getString("_searchkey", "");
		// With no stored dictionary, or a parse error swallowed below, _product_type stays null
		// and both lists stay empty.
		if (!key.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(key);
				JSONArray jsonArray = jsonObject.getJSONArray("dict");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					if (jsonitem.getString("key").equals("product_type")) {
						_product_type = jsonitem.getString("value").split(
								",");
					}
				}
			} catch (Exception e) {

			}
		}

		for (int i = 0; _product_type != null && i < _product_type.length; i++) {
			// Each entry has the form "name|value"; for example " Loan|35 " is trimmed and gives
			// name "Loan" and value "35". str[1] is read unconditionally, so each entry needs a
			// '|'.
			String[] str = _product_type[i].trim().split("\\|");
			list_product_Name.add(str[0]);
			list_product_Value.add(str[1]);
		}
		// The first fetch uses the endpoint of the highlighted type.
		if (!list_product_Value.isEmpty())
			setTagCode();
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("预约金融服务");
		scrollView = (HorizontalScrollView) findViewById(R.id.hs_item);
		View_bottomItem_reservation view = new View_bottomItem_reservation(
				mContext, list_product_Name, selectIndex, handler);
		scrollView.addView(view);
		// The MapView() helper supplies options that turn off zoom controls, compass, scale bar,
		// overlook and rotate gestures.
		mMapView = new MapView(this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		initMap();
		Button map = (Button) findViewById(R.id.btn_location);
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFirstLoc = true;
				mLocClient.start();
			}
		});
		findViewById(R.id.tv_inputDescription).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						if (list_product_Value.isEmpty())
							return;
						Intent intent = new Intent(mContext, Act_reservation_text.class);
						intent.putExtra("id", list_product_Value.get(selectIndex));
						startActivity(intent);
					}
				});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private BaiduMapOptions MapView() {
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);
		bo.compassEnabled(false);
		bo.scaleControlEnabled(false);
		bo.overlookingGesturesEnabled(false);

		bo.rotateGesturesEnabled(false);
		return bo;

	}

	/**
	 * Configures the location client with GPS on, bd09ll coordinates, a 10000 ms scan span and
	 * address lookup, then starts it; fixes arrive in MyLocationListenner.
	 */
	private void initMap() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		 option.setIsNeedAddress(true);
		// The map starts at zoom level 17.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
		mBaiduMap.animateMapStatus(u);
		mLocClient.setLocOption(option);
		mLocClient.start();
		Button map = (Button) findViewById(R.id.btn_location);
		map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFirstLoc = true;
				mLocClient.start();
			}
		});

	}

	/**
	 * Requires a non-empty value list and a selectIndex within range. The value must parse as an
	 * int. Values "2", "35" and "37" map to the insurance, loan and securities manager endpoints,
	 * and any other value maps to "poi/manager".
	 */
	private void setTagCode() {
		submit_type = Integer.parseInt(list_product_Value
				.get(selectIndex));
		if (list_product_Value.get(selectIndex).equals("2")) {

			istag_code = "poi/insuranceManager";
		} else if (list_product_Value.get(selectIndex).equals("35")) {

			istag_code = "poi/loanManager";
		} else if (list_product_Value.get(selectIndex).equals("37")) {

			istag_code = "poi/securitiesManager";
		} else {
			istag_code = "poi/manager";
		}
	}

	private void initNumTop() {
		page = 1;
		total = 4.0;
		pagesum = 1;
	}

	/**
	 * Only zooms in to 17 when the current level is below it; it never zooms out.
	 */
	private void setMapZoom() {
		MapStatus ms = mBaiduMap.getMapStatus();
		if (ms.zoom < 17) {
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
			mBaiduMap.animateMapStatus(u);
		}
	}

	class ListNewAsyn extends AsyncTask<String, String, List<ProInfo>> {

		@Override
		protected List<ProInfo> doInBackground(String... params) {
			// A "promote" tag is swapped for "creditpop" before the request, and the order is sent
			// as "asc" in every case.
			if (istag_code.equals("promote")) {

				istag_code ="creditpop";
				order = "asc";
			}
			
			order = "asc";
			MainActivity.tips = "";
			ServiceApi api = new ServiceApi(mContext);
			return api.ProList(istag_code, "", company_id, product_subtype, sort,
					order, distance, bank_id, null, page, size);
		}

		protected void onPreExecute() {
			// The dialog is dismissed under the same page == 1 test, so show and dismiss stay
			// paired.
			if (page == 1) {
				progressdialog = ProgressDialog.show(mContext, "",
						"正在处理中，请稍候 …", true, true);
				progressdialog.setCanceledOnTouchOutside(false);
			}
		}

		protected void onPostExecute(List<ProInfo> list) {

			if (page == 1) {
				progressdialog.dismiss();
			}
			try {
				// A non-empty result replaces listall and redraws all markers. A null or empty
				// result shows a toast and clears the map. Any exception, for example from a
				// malformed poi string, is swallowed.
				if (list != null && list.size() > 0) {
					listall.clear();
					listall.addAll(list);
					initOverlay(listall, "", 0);
					// With more than 30 results, the map is brought to at least zoom 17.
					if (list.size() > 30) {
						setMapZoom();
					}
				} else {
					Toast.makeText(mContext, "抱歉！没有找到匹配的信息",
							Toast.LENGTH_LONG).show();

					mBaiduMap.clear();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * A single inflated view is reused for every marker. Its text and background are set for each
	 * item and then captured by fromView, so each bitmap keeps the state it had at that moment. An
	 * empty id highlights the first item's poi_id.
	 */
	private void initOverlay(List<ProInfo> list, String id, int position) {
		mBaiduMap.clear();
		View view = getLayoutInflater().inflate(R.layout.map_icon_bg_new, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		TextView tv = (TextView) view.findViewById(R.id.tv_yearly_increment);
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.isEmpty(id)) {
				id = list.get(0).getPoi_id();
			}
			ProInfo info = (ProInfo) list.get(i);
			if (istag_code.equals("creditpop")
					|| istag_code.equals("insurance") ) {
				tv.setText(info.getCate_name());
			} else if (istag_code.equals("poi/manager") ||
					istag_code.equals("poi/loanManager")
					|| istag_code.equals("poi/insuranceManager") || istag_code.equals("poi/securitiesManager")
					) {
				try {
					// Manager tags show at most the first 4 characters of the company name.
					String name = info.getCompany_name();
					// For example, a company name "ABCDEF" is shown as "ABCD", and a null name is
					// shown as empty text.
					tv.setText(name == null ? "" : name.length() > 4 ? name.substring(0, 4) : name);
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
			} else {
				tv.setText(info.getYearly_increment());
			}

			// Markers are numbered from 1 in list order.
			tv_num.setText(i + 1 + "");
			// poi holds "longitude,latitude"; for example "116.40,39.91" becomes LatLng(39.91,
			// 116.40).
			String[] x_y = info.getPoi().split(",");
			LatLng mLl = new LatLng(Double.parseDouble(x_y[1]),
					Double.parseDouble(x_y[0]));
			// The highlighted marker is drawn blue at text size 16, and the map pans to it; the
			// others are red at size 13.
			if (info.getPoi_id().equals(id)) {
				tv_num.setBackgroundResource(R.drawable.map_mark_blue);
				tv_num.setTextSize(16);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLl);
				mBaiduMap.animateMapStatus(u);
			} else {
				tv_num.setBackgroundResource(R.drawable.map_mark_red);
				tv_num.setTextSize(13);
			}
			bd = BitmapDescriptorFactory.fromView(view);
			OverlayOptions mOo = new MarkerOptions().position(mLl).icon(bd)
					.perspective(false).zIndex(i);
			Marker mMarker = (Marker) (mBaiduMap.addOverlay(mOo));
			Bundle bundle = new Bundle();
			// The marker carries its ProInfo under "info" so it can be read back from the marker.
			bundle.putSerializable("info", info);
			mMarker.setExtraInfo(bundle);
		}

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			// Starting above the 201 m threshold means a fix with no earlier coordinates always
			// triggers a fetch.
			double distance = 201;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			if (CsqApplication.lat != 0 && CsqApplication.lon != 0) {
				LatLng pt1 = new LatLng(CsqApplication.lat,
						CsqApplication.lon);
				LatLng pt2 = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Straight-line distance in meters from the previous stored fix. For example, a
				// move of 150 m does not refetch unless this is the first fix.
				distance = DistanceUtil.getDistance(pt1, pt2);
			}
			mBaiduMap.setMyLocationData(locData);
			// The stored coordinates are overwritten only after the distance has been computed
			// against the old ones.
			CsqApplication.lon = location.getLongitude();
			CsqApplication.lat = location.getLatitude();
			if (location.getCity() != null) {
				CsqApplication.city = location.getCity();
			}
			if (location.getAddrStr() != null) {
				CsqApplication.address = location.getAddrStr();
			}
			// The client is stopped after each handled fix, so each start() yields at most one
			// update; the locate button restarts it.
			mLocClient.stop();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(CsqApplication.lat, CsqApplication.lon);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				new ListNewAsyn().execute();
			} else if (distance > 201) {
				new ListNewAsyn().execute();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Created in initMap; onDestroy and the listener both depend on that having run.
	 */
	LocationClient mLocClient;

}
