/*
 * Shows a web page in a WebView inside the BaseActivity frame, taking its address and title from
 * the "_url" and "_title" extras of the starting intent. Long titles are cut to 12 characters plus
 * "...". Back, from the title bar or the device key, steps through WebView history before
 * finishing and reveals a close button that finishes at once. Links in the page load in the same
 * view, and a progress bar follows loading.
 */
package im.csq.app;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import im.csq.app.app.BaseActivity;

public class WapActivity extends BaseActivity {

	/**
	 * Stays empty when no "_url" extra is given, and that empty string is what loadUrl receives.
	 */
	private String url = "";
	private WebView mWebView;
	private ProgressBar pb;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater()
				.inflate(R.layout.activity_wap, null));
		mWebView = (WebView) findViewById(R.id.html);
		pb = (ProgressBar) findViewById(R.id.pbView);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSaveFormData(true);
		// Every page load goes to the network instead of the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("_url") != null)
				url = bundle.getString("_url");
			if (bundle.getString("_title") != null) {
				String _title = bundle.getString("_title");
				// A title of 12 or more characters is cut, e.g. 20 characters become the first 12
				// plus "..."; one of exactly 12 keeps all of them and still gets "...".
				if (_title != null && _title.length() < 12) {
					SetTitle(bundle.getString("_title"));
				} else {
					_title = _title.substring(0, 12);
					SetTitle(_title + "...");
				}
			}
		}
		SetBackOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once the user has stepped back, the close button appears as a way to leave in
				// one tap.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
		});
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		pb.setMax(100);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(progress);
				// The bar shows on each progress update and hides when loading reaches 100.
				if (progress == 100) {
					pb.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mWebView.requestFocus();
						// Returning false lets the WebView still handle the touch for scrolling
						// and clicks.
						return false;
					}
				});
		mWebView.setWebViewClient(new webViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when there is history to go back to; otherwise the default
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class webViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// True is returned for every URL, so links load in this WebView; any URL containing
			// "tel:" is neither loaded nor passed to another app.
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

}
