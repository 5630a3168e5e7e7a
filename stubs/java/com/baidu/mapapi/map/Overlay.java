// Stand-in for the Baidu Map SDK's Overlay (stubs/): something on the map, with a z-index and an extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	final BaiduMap map;
	int zIndex;
	private Bundle extraInfo;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public int getZIndex() {
		return zIndex;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
