package im.csq.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.Act_html;
import im.csq.app.AppTest;
import im.csq.app.DeviceCalendar;
import im.csq.app.R;

/** The web popup: a page with the app's bridge (webviewobject), closed by its close button. */
public class Act_homeRightTest extends AppTest {

	@Test
	public void showsThePageWhoseCallsReachTheAppAndCloses() {
		String url = System.getProperty("csq.server") + "/h5/gold.html";
		Act_homeRight h = Robolectric.buildActivity(Act_homeRight.class, new Intent(ctx, Act_homeRight.class).putExtra("_url", url)).setup().get();
		WebView wv = h.findViewById(R.id.wv);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());

		Act_homeRight.JavaScriptObject bridge = (Act_homeRight.JavaScriptObject) shadowOf(wv).getJavascriptInterface("webviewobject");
		bridge.callAppMethod("router", "{\"app_menu_id\":\"931\",\"app_menu_url\":\"" + url + "\",\"way\":\"\"}");
		Intent page = nextStarted(h);
		assertEquals(Act_html.class.getName(), target(page));
		assertEquals(url, page.getStringExtra("_url"));
		bridge.callAppMethod("externalBrowser", "{\"url\":\"http://portal.example/\"}");
		assertEquals("http://portal.example/", nextStarted(h).getDataString());
		DeviceCalendar.install();
		bridge.callAppMethod("addCalendar", "{\"name\":\"理财到期\",\"address\":\"北京\"}");
		assertEquals("content://com.android.calendar/time/" + DeviceCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART),
				nextStarted(h).getDataString());
		assertEquals(0, (int) DeviceCalendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES)); // at the start, which is now

		h.findViewById(R.id.iv_close).performClick();
		assertTrue(h.isFinishing());
	}
}
