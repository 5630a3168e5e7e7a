// Stand-in for the DCloud HTML5+ SDK's EntryProxy (stubs/): starts the runtime for an Activity and takes its lifecycle calls.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ICoreStatusListener;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.feature.internal.sdk.SDK.IntegratedMode;

public class EntryProxy {
	private ICoreStatusListener listener;

	private EntryProxy(ICoreStatusListener listener) {
		this.listener = listener;
	}

	public static EntryProxy init(Activity activity, ICoreStatusListener listener) {
		return new EntryProxy(listener);
	}

	/** The runtime here is android.webkit itself, so it is ready and initialised at once. */
	public void onCreate(Bundle savedInstanceState, IntegratedMode mode, Object splashView) {
		ICore core = new ICore() {
		};
		listener.onCoreReady(core);
		listener.onCoreInitEnd(core);
	}

	/** No feature listens for Activity events here, so none is handled. */
	public boolean onActivityExecute(Activity activity, SysEventType type, Object args) {
		return false;
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onConfigurationChanged(Activity activity, int orientation) {
	}

	public void onStop(Activity activity) {
		listener.onCoreStop();
	}
}
