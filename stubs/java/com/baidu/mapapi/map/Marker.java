// Stand-in for the Baidu Map SDK's Marker (stubs/): a marker overlay keeping its position and icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	LatLng position;
	BitmapDescriptor icon;

	Marker(BaiduMap map) {
		super(map);
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
