package im.csq.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import im.csq.app.app.BaseActivity;

/**
 * 地图导航：在地图上标出 _poi（"经度,纬度"）所在位置，并显示用户自己的位置
 */
public class MapNavigation extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bd;
	private LocationClient mLocClient;
	private LatLng myLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.act_map_navigation, null));
		SetTitle("ATM".equals(getIntent().getStringExtra("_code")) ? "ATM位置" : "地图导航");

		mMapView = new MapView(this, new BaiduMapOptions().zoomControlsEnabled(false));
		((LinearLayout) findViewById(R.id.map_body)).addView(mMapView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15));
		mBaiduMap.setMyLocationEnabled(true);

		// _poi 为 "经度,纬度"，如 "116.40,39.90"
		try {
			String[] poi = getIntent().getStringExtra("_poi").split(",");
			LatLng latlng = new LatLng(Double.parseDouble(poi[1]), Double.parseDouble(poi[0]));
			bd = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_red);
			mBaiduMap.addOverlay(new MarkerOptions().position(latlng).icon(bd).zIndex(9));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
		} catch (Exception e) {
		}

		// 回到我的位置
		findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myLatLng != null) {
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
				}
			}
		});

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			mBaiduMap.setMyLocationData(new MyLocationData.Builder()
					.accuracy(location.getRadius()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build());
		}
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
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		if (bd != null) {
			bd.recycle();
		}
	}
}
