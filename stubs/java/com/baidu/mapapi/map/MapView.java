// Stand-in for the Baidu Map SDK's MapView (stubs/): a plain FrameLayout holding a BaiduMap; it draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
	}

	public MapView(Context context, BaiduMapOptions options) {
		this(context, (AttributeSet) null);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}
}
