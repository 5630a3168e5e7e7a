/*
 * Shows a list of products decoded from the intent's "data" JSON beside a Baidu map, with a
 * numbered marker for each product. onCreate parses the products into listall, builds the map view
 * and the list, and then calls initMap to start the location client. The first fix reaches
 * MyLocationListenner, which stores the position in CsqApplication, stops the client and calls
 * initOverlay to draw the markers. Tapping a row copies that product's identifiers into static
 * fields of Act_html and closes this screen.
 */
package im.csq.app;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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

import im.csq.app.adapter.Adapter_product;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.JsonParser;
import im.csq.app.bean.Poi_product;
import im.csq.app.model.ProInfo;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

//这里是有兴趣 的产品跳转
public class Act_productDetail extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Static, so it is shared across instances; each onCreate replaces it, and both the adapter
	 * and initOverlay read from it.
	 */
	private static List<ProInfo> listall = new ArrayList<ProInfo>();
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * The locate button sets this back to true, so the next fix animates the map to the new
	 * position.
	 */
	boolean isFirstLoc = true;
	private LinearLayout map_body = null; // 用于呈现地图的布局对象

	private MyLocationConfiguration.LocationMode mCurrentMode;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor bd = null;

	private XListView mlistview;
	private Adapter_product adapter;
	private boolean isHide = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_productdetail);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// The "data" extra must hold JSON for a Poi_product; its pois list becomes the content of
		// both the list and the map.
		Poi_product poi_product = JsonParser.getInstance().revertJsonToObj(
				getIntent().getStringExtra("data"), Poi_product.class);
		listall = poi_product.getPois();

		// The map view is built in code with the options from MapView() and then added to fill
		// map_body.
		mMapView = new MapView(this, MapView()); // 创建地图对象
		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Log.e("list.size", "---" + listall.size() + "---");

		mlistview = (XListView) findViewById(R.id.mxListview);

		// Pull-to-load is turned off, and onRefresh and onLoadMore are left empty.
		mlistview.setPullLoadEnable(false);
		adapter = new Adapter_product(mContext, listall, mlistview, 0);
		mlistview.setAdapter(adapter);
		mlistview.setXListViewListener(this);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The chosen product reaches Act_html only through these static fields and the
				// isonDetailRequest flag; finish then returns to the previous screen without
				// setting a result.
				ProInfo proInfo = (ProInfo) arg0.getItemAtPosition(arg2);
				Act_html.categoryid = proInfo.getCategoryid();
				Act_html.id = proInfo.getId();
				Act_html.poi_id = proInfo.getPoi_id();
				Act_html.type = proInfo.getType();
				Act_html.isonDetailRequest = true;
				finish();
			}
		});

		initMap();
	}

	/**
	 * Turns off the zoom buttons, compass, scale bar, overlook gesture and rotate gesture; other
	 * map behaviour keeps its defaults.
	 */
	private BaiduMapOptions MapView() {
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);// 隐藏缩放控件
		bo.compassEnabled(false);// 隐藏指南针
		// 关闭地图内比例尺
		bo.scaleControlEnabled(false);
		bo.overlookingGesturesEnabled(false);
		bo.rotateGesturesEnabled(false);
		return bo;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onDestroy() {
		// 退出时停止定位并销毁地图
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The direction is fixed at 100 degrees rather than read from a sensor.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// This is skipped while no earlier position is stored; a value of 0 in either
			// coordinate counts as none.
			if (CsqApplication.lat != 0 && CsqApplication.lon != 0) {
				LatLng pt1 = new LatLng(CsqApplication.lat, CsqApplication.lon);
				LatLng pt2 = new LatLng(location.getLatitude(),
						location.getLongitude());
				DistanceUtil.getDistance(pt1, pt2);
			}
			mBaiduMap.setMyLocationData(locData);
			CsqApplication.lon = location.getLongitude();
			CsqApplication.lat = location.getLatitude();
			CsqApplication.city = location.getCity();
			// The client is stopped after every fix, so each start yields a single update despite
			// the 10000 ms scan span; the locate button starts it again.
			mLocClient.stop();

			// 标注名片
			initOverlay(listall, "", 0);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(CsqApplication.lat, CsqApplication.lon);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void initMap() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// This sets the request interval, but the listener stops the client after the first fix.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		// The zoom level is set to 17 before any fix arrives; later updates only recentre the map.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.animateMapStatus(u);
		mLocClient.setLocOption(option);
		mLocClient.start();

		findViewById(R.id.btn_location).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isFirstLoc = true;
						mLocClient.start();
					}
				});
	}

	/**
	 * 初始化覆盖物
	 */
	private void initOverlay(List<ProInfo> list, String id, int position) {

		// Clearing the map removes earlier markers, so each redraw replaces them instead of
		// stacking new ones.
		mBaiduMap.clear();

		// 自定义图标
		View view = getLayoutInflater().inflate(R.layout.map_icon_bg_new, null); // 从布局里面获取自定义图标，图标内容将被覆盖
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv_num = (TextView) view.findViewById(R.id.tv_num_map_icon);
		TextView tv = (TextView) view
				.findViewById(R.id.tv_yearly_increment_map_icon_bg_new);
		for (int i = 0; i < list.size(); i++) {
			// An empty id selects the first product's poi_id; every item with that poi_id is then
			// drawn as selected.
			if (TextUtils.isEmpty(id)) {
				id = list.get(0).getPoi_id();
			}

			ProInfo info = list.get(i);
			tv_num.setText(i + 1 + "");
			// The poi string is "longitude,latitude", so "116.40,39.91" gives LatLng(39.91,
			// 116.40); a value without a comma or with a non-numeric part throws here.
			String[] poi = info.getPoi().split(",");
			LatLng mLl = new LatLng(Double.parseDouble(poi[1]),
					Double.parseDouble(poi[0]));
			tv.setText(info.getTitle());
			// The selected item gets a blue mark with size 16 text and the map animates to it; the
			// others are red with size 13. When several items match, the last one wins the
			// centring.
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
			Marker mMarker = (Marker) mBaiduMap.addOverlay(mOo);
			Bundle bundle = new Bundle();
			// Each marker carries its product in the extra info bundle under the key "info".
			bundle.putSerializable("info", info);
			mMarker.setExtraInfo(bundle);

		}

		mlistview.setVisibility(View.VISIBLE);
		// On API 11 and above, the target row slides to the top over 500 ms. On API 8 to 10, a row
		// below the view is aimed past by the visible span minus 2 so that it lands near the top:
		// with rows 0–5 visible and position 10, the scroll goes to 13.
		if (Build.VERSION.SDK_INT >= 11) {
			mlistview.smoothScrollToPositionFromTop(position, 0, 500);
		} else if (Build.VERSION.SDK_INT >= 8) {
			int firstVisible = mlistview.getFirstVisiblePosition();
			int lastVisible = mlistview.getLastVisiblePosition();
			if (position < firstVisible) {
				mlistview.smoothScrollToPosition(position);
			} else {
				mlistview.smoothScrollToPosition(position + lastVisible
						- firstVisible - 2);
			}
		} else {
			mlistview.setSelectionFromTop(position, 0);
		}
		adapter.notifyDataSetChanged();

		// This toggles the list between visible and gone and swaps the arrow icon, with isHide
		// tracking the state; each redraw sets the listener again, replacing the old one.
		findViewById(R.id.iv_arrows).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isHide) {
							((ImageView) findViewById(R.id.iv_arrows))
									.setImageResource(R.drawable.icon_down_arrows);
							mlistview.setVisibility(View.VISIBLE);
							isHide = false;
						} else {
							((ImageView) findViewById(R.id.iv_arrows))
									.setImageResource(R.drawable.icon_updown_arrows);
							mlistview.setVisibility(View.GONE);
							isHide = true;
						}
					}
				});
	}
}
