// Stand-in for the Baidu Map SDK's MarkerOptions (stubs/): position, icon and z-index of a marker to add; perspective and dragging don't apply here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		Marker marker = new Marker(map);
		marker.position = position;
		marker.icon = icon;
		marker.zIndex = zIndex;
		return marker;
	}
}
