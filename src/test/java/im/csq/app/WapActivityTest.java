package im.csq.app;

import static im.csq.app.Act_htmlTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** A plain web page: WapActivity with _url and _title. */
public class WapActivityTest extends AppTest {

	@Test
	public void showsThePageWithProgressGoesBackInItAndCloses() {
		WapActivity w = open("版本更新说明与已知问题修复列表", page("update"));
		assertEquals("版本更新说明与已知问题修...", title(w));
		WebView html = w.findViewById(R.id.html);
		ShadowWebView wv = shadowOf(html);
		assertEquals(page("update"), wv.getLastLoadedUrl());

		ProgressBar pb = w.findViewById(R.id.pbView);
		wv.getWebChromeClient().onProgressChanged(html, 40);
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertEquals(40, pb.getProgress());
		wv.getWebChromeClient().onProgressChanged(html, 100);
		assertEquals(View.GONE, pb.getVisibility());

		wv.getWebViewClient().shouldOverrideUrlLoading(html, page("bi"));
		assertEquals(page("bi"), wv.getLastLoadedUrl());
		wv.pushEntryToHistory(page("update"));
		wv.pushEntryToHistory(page("bi"));
		w.findViewById(R.id.btn_back).performClick();
		assertEquals(1, wv.getGoBackInvocations());
		assertEquals(View.VISIBLE, w.findViewById(R.id.btn_close).getVisibility());
		assertFalse(w.isFinishing());
		w.findViewById(R.id.btn_close).performClick();
		assertTrue(w.isFinishing());
	}

	@Test
	public void aShortTitleStaysWholeTelLinksStayAndBackWithoutHistoryCloses() {
		WapActivity w = open("版本更新", page("update"));
		assertEquals("版本更新", title(w));
		WebView html = w.findViewById(R.id.html);
		assertTrue(shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, "tel:95501"));
		assertEquals(page("update"), shadowOf(html).getLastLoadedUrl());
		w.findViewById(R.id.btn_back).performClick();
		assertTrue(w.isFinishing());
	}

	private WapActivity open(String title, String url) {
		Intent in = new Intent(ctx, WapActivity.class).putExtra("_title", title).putExtra("_url", url);
		return Robolectric.buildActivity(WapActivity.class, in).setup().get();
	}

	private static String title(WapActivity w) {
		return ((TextView) w.findViewById(R.id.tv_title)).getText().toString();
	}
}
