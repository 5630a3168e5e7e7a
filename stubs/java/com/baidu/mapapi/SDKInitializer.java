// Stand-in for the Baidu Map SDK's SDKInitializer (stubs/): keeps the application context the map classes load resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
