// Stand-in for the Thinkive account plugin's IfassPluginManager (stubs/): the plugin can't run here, so every call fails.
package com.thinkive.mobile.account.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class IfassPluginManager {
	// Test hook, not in the SDK: what the last call handed the plugin.
	public static Map<String, String> lastParams;

	public static void call(Map<String, String> params, Activity activity, final PluginCallback callback) {
		lastParams = params;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFair();
			}
		});
	}
}
