// Stand-in for the DCloud HTML5+ SDK's IWebview (stubs/): one page's webview, over android.webkit.WebView.
package io.dcloud.common.DHInterface;

import android.webkit.WebView;

public interface IWebview {
	WebView obtainWebview();

	boolean canGoBack();

	void loadUrl(String url);

	void addStateListener(IWebviewStateListener listener);
}
