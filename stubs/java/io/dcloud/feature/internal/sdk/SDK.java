// Stand-in for the DCloud HTML5+ SDK's SDK class (stubs/): webview mode over android.webkit.WebView; page start/finish reach the state listeners as ON_PAGE_STARTED/ON_PAGE_FINISHED.
package io.dcloud.feature.internal.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

import java.util.ArrayList;
import java.util.List;

public class SDK {
	public enum IntegratedMode {
		WEBVIEW
	}

	public static void initSDK(ICore coreHandler) {
	}

	/** Tells pListener the webview is ready, then starts loading pUrl. */
	public static IWebview createWebview(Activity pActivity, String pUrl, IWebviewStateListener pListener) {
		Webview webview = new Webview(pActivity);
		webview.addStateListener(pListener);
		pListener.onCallBack(IWebviewStateListener.ON_WEBVIEW_READY, webview);
		webview.loadUrl(pUrl);
		return webview;
	}

	public static void attach(ViewGroup pRootView, IWebview pWebview) {
		pRootView.addView(pWebview.obtainWebview(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static class Webview implements IWebview {
		private final WebView webView;
		private final List<IWebviewStateListener> listeners = new ArrayList<IWebviewStateListener>();

		@SuppressLint("SetJavaScriptEnabled")
		Webview(Activity activity) {
			webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					tell(IWebviewStateListener.ON_PAGE_STARTED);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					tell(IWebviewStateListener.ON_PAGE_FINISHED);
				}
			});
		}

		private void tell(int type) {
			for (IWebviewStateListener listener : new ArrayList<IWebviewStateListener>(listeners)) {
				listener.onCallBack(type, this);
			}
		}

		@Override
		public WebView obtainWebview() {
			return webView;
		}

		@Override
		public boolean canGoBack() {
			return webView.canGoBack();
		}

		@Override
		public void loadUrl(String url) {
			webView.loadUrl(url);
		}

		@Override
		public void addStateListener(IWebviewStateListener listener) {
			listeners.add(listener);
		}
	}
}
