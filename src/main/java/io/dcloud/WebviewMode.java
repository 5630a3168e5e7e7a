package io.dcloud;

import android.app.Activity;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ICoreStatusListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * H5页面容器（5+ webview模式）：运行环境就绪后创建网页视图，加入rootView并打开url。
 */
public class WebviewMode implements ICoreStatusListener {
	private Activity activity;
	private FrameLayout rootView;
	private String url;
	private IWebview webview;

	public WebviewMode(Activity activity, FrameLayout rootView, String url) {
		this.activity = activity;
		this.rootView = rootView;
		this.url = url;
	}

	@Override
	public void onCoreReady(ICore coreHandler) {
		SDK.initSDK(coreHandler);
	}

	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		webview = SDK.createWebview(activity, url, new IWebviewStateListener() {
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				if (pType == IWebviewStateListener.ON_WEBVIEW_READY) {
					SDK.attach(rootView, (IWebview) pArgs);
				}
				return null;
			}
		});
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}

	public IWebview getWebView() {
		return webview;
	}
}
