// Stand-in for the Baidu Map SDK's BaiduMap (stubs/): keeps overlays, map status, own-location data and listeners; draws nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	// The SDK opens on Beijing at zoom level 12.
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;
	private InfoWindow infoWindow;
	private OnMapClickListener clickListener;
	private OnMapLongClickListener longClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	// The status changes at once; the listener hears of it on the main looper, as after an animation.
	public void animateMapStatus(MapStatusUpdate update) {
		final MapStatus next = update.apply(status);
		status = next;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(next);
					statusChangeListener.onMapStatusChange(next);
					statusChangeListener.onMapStatusChangeFinish(next);
				}
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	void destroy() {
		handler.removeCallbacksAndMessages(null);
		clear();
	}

	// Test hooks, not in the SDK: what the user's touches on the drawn map would reach.
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void click(LatLng point) {
		if (clickListener != null) {
			clickListener.onMapClick(point);
		}
	}

	public void longClick(LatLng point) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(point);
		}
	}
}
