package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import io.dcloud.NjsHello;

/** H5 pages in Act_html: the page's Native.js calls arrive through NjsHello, the app answers with callJSMethod. */
public class Act_htmlTest extends AppTest {

	@Before
	public void freshPages() {
		// a page opened after the first: the first resume's login notice has been used
		Act_html.isLoad = false;
		Act_html.loadWay = "";
		Act_html.loadUerid = "";
		Act_html.isonDetailRequest = false;
		Session.logout(ctx);
		Session.init();
	}

	@After
	public void noAccount() {
		System.clearProperty("sharesdk.userId");
		System.clearProperty("sharesdk.userName");
	}

	@Test
	public void pageLoadsTakesItsTitleAndButtonAndBackGoesBackInThePageThenCloses() {
		String url = page("about");
		Act_html a = open(url);
		ShadowWebView wv = shadowOf(webView(a));
		assertEquals(url, wv.getLastLoadedUrl());

		wv.getWebViewClient().onPageStarted(webView(a), url, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.fl).getVisibility());
		wv.getWebViewClient().onPageFinished(webView(a), url);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fl).getVisibility());

		call("setTitle", "{\"title\":\"关于我们\"}");
		call("addNavRightBtn", "{\"text\":\"分享\"}");
		TextView right = a.findViewById(R.id.tv_titleRight);
		assertTrue(Wait.until(() -> right.getVisibility() == View.VISIBLE));
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("分享", right.getText().toString());
		right.performClick();
		assertEquals("javascript:callJSMethod('onBtnClick',{\"id\":\"1\"})", wv.getLastLoadedUrl());

		wv.pushEntryToHistory(url);
		wv.pushEntryToHistory(page("bi"));
		a.findViewById(R.id.btn_back).performClick();
		assertEquals(1, wv.getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRightButtonWithAUrlOpensItInThePageOrInTheBrowser() {
		Act_html a = open(page("about"));
		call("addNavRightBtn", "{\"text\":\"排行\",\"url\":\"" + page("bank_rank") + "\"}");
		TextView right = a.findViewById(R.id.tv_titleRight);
		assertTrue(Wait.until(() -> "排行".equals(right.getText().toString())));
		right.performClick();
		assertEquals(page("bank_rank"), shadowOf(webView(a)).getLastLoadedUrl());

		call("addNavRightBtn", "{\"text\":\"官网\",\"url\":\"http://portal.example/\",\"urlExternal\":\"1\"}");
		assertTrue(Wait.until(() -> "官网".equals(right.getText().toString())));
		shadowOf(a).clearNextStartedActivities();
		right.performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://portal.example/", browser.getDataString());
	}

	@Test
	public void consultOpensTheChatWithTheAdviserOrAsksForALogin() throws Exception {
		Act_html a = open(page("bank_1001"));
		call("consult", "{\"userid\":\"10101\"}");
		Intent login = nextStarted(a);
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("0", login.getStringExtra("_login_class"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

		Session.newUser(ctx);
		call("consult", "{\"userid\":\"10101\",\"payload\":{\"type\":\"product\",\"id\":\"1001\",\"categoryid\":\"19\"}}");
		Intent chat = nextStarted(a);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertEquals("10101", new JSONObject(chat.getStringExtra("_chat_data")).getString("dst_userid"));
	}

	@Test
	public void mapCallsOpenTheMapAndThePickedProductGoesBackToThePage() {
		Act_html a = open(page("fund"));
		call("loadMapVCWithPoi", "{\"poi\":\"116.4039,39.9151\"}");
		Intent map = nextStarted(a);
		assertEquals(MapNavigation.class.getName(), target(map));
		assertEquals("116.4039,39.9151", map.getStringExtra("_poi"));

		String data = "{\"pois\":[]}";
		call("productMapMode", data);
		Intent products = nextStarted(a);
		assertEquals(Act_productDetail.class.getName(), target(products));
		assertEquals(data, products.getStringExtra("data"));

		// what Act_productDetail hands back when the user picks a product
		Act_html.type = "fund";
		Act_html.categoryid = "1";
		Act_html.id = "2001";
		Act_html.poi_id = "201";
		Act_html.isonDetailRequest = true;
		comeBack();
		assertEquals("javascript:callJSMethod('onDetailRequest',{\"id\":\"2001\",\"categoryid\":\"1\",\"poi_id\":\"201\",\"type\":\"fund\"})",
				shadowOf(webView(a)).getLastLoadedUrl());
	}

	@Test
	public void aShareToOnePlatformIsToldToThePageAndSeveralOpenTheSheet() {
		Act_html a = open(page("special"));
		call("share", "{\"title\":\"特惠活动\",\"desc\":\"本周特惠\",\"url\":\"" + page("special") + "\",\"iconUrl\":\"\",\"ways\":\"wx_session\"}");
		assertTrue(Wait.until(() -> shadowOf(webView(a)).getLastLoadedUrl().equals(
				"javascript:callJSMethod('onBtnClick',{\"title\":\"特惠活动\"})")));

		call("share", "{\"title\":\"特惠活动\",\"desc\":\"\",\"url\":\"" + page("special") + "\",\"iconUrl\":\"\",\"ways\":\"wx_session,qq_session\"}");
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void routerOpensTheRoutedScreenAndExternalBrowserTheBrowser() {
		Act_html a = open(page("gold"));
		call("router", "{\"app_menu_id\":\"931\",\"app_menu_url\":\"" + page("weidian") + "\",\"way\":\"\"}");
		Intent next = nextStarted(a);
		assertEquals(Act_html.class.getName(), target(next));
		assertEquals(page("weidian"), next.getStringExtra("_url"));

		call("externalBrowser", "{\"url\":\"http://portal.example/\"}");
		Intent browser = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://portal.example/", browser.getDataString());
	}

	@Test
	public void addCalendarPutsTheEventInTheCalendarTellsThePageAndOpensTheCalendarAtIt() {
		DeviceCalendar.install();
		Act_html a = open(page("special_9001"));
		call("addCalendar", "{\"name\":\"京华卡涮肉满200减60\",\"address\":\"北京市东城区\"}");

		assertEquals("加入日历日程成功！", ShadowToast.getTextOfLatestToast());
		ContentValues event = DeviceCalendar.events.get(0);
		assertEquals("京华卡涮肉满200减60", event.getAsString(CalendarContract.Events.TITLE));
		assertEquals("1", event.getAsString(CalendarContract.Events.CALENDAR_ID));
		assertEquals(0, (int) DeviceCalendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
		Intent open = nextStarted(a);
		assertEquals("content://com.android.calendar/time/" + event.getAsLong(CalendarContract.Events.DTSTART), open.getDataString());
		assertTrue(Wait.until(() -> shadowOf(webView(a)).getLastLoadedUrl().equals(
				"javascript:callJSMethod('onAddCalendarSuccess',{\"title\":\"京华卡涮肉满200减60\"})")));
	}

	@Test
	public void aGrantGivesThePageTheAccountOrToastsWhenThereIsNone() throws Exception {
		Act_html a = open(page("wxlogin"));
		call("weixin_grant", "{}");
		assertTrue(Wait.until(() -> a.getString(R.string.auth_error).equals(ShadowToast.getTextOfLatestToast())));

		System.setProperty("sharesdk.userId", "wx_openid_1");
		System.setProperty("sharesdk.userName", "微信用户");
		call("weixin_grant", "{}");
		assertTrue(Wait.until(() -> shadowOf(webView(a)).getLastLoadedUrl().startsWith("javascript:callJSMethod('onWeixinGrant',")));
		String js = shadowOf(webView(a)).getLastLoadedUrl();
		JSONObject account = new JSONObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
		assertEquals("wx_openid_1", account.getString("openid"));
		assertEquals("微信用户", account.getString("nickname"));
	}

	@Test
	public void aLoginIsToldToThePageOnceAsMobile() {
		Act_html a = open(page("gold"));
		// what a phone login leaves for the pages
		Act_html.isLoad = true;
		Act_html.loadWay = "user";
		Act_html.loadUerid = "10001";
		comeBack();
		String told = "javascript:callJSMethod('onLoginSuccess',{\"userid\":\"10001\",\"way\":\"mobile\"})";
		assertEquals(told, shadowOf(webView(a)).getLastLoadedUrl());
		webView(a).loadUrl(page("weidian"));
		comeBack();
		assertEquals(page("weidian"), shadowOf(webView(a)).getLastLoadedUrl());
	}

	// ---------- helpers ----------

	static String page(String name) {
		return System.getProperty("csq.server") + "/h5/" + name + ".html";
	}

	private ActivityController<Act_html> shown;

	Act_html open(String url) {
		Intent in = new Intent(ctx, Act_html.class).putExtra("_url", url).putExtra("tag", 2);
		return (shown = Robolectric.buildActivity(Act_html.class, in).setup()).get();
	}

	/** The user comes back to the page from another screen. */
	void comeBack() {
		shown.pause().resume();
	}

	static WebView webView(Activity a) {
		return (WebView) ((FrameLayout) a.findViewById(R.id.fl)).getChildAt(0);
	}

	/** The page's Native.js call, as the DCloud runtime makes it. */
	static void call(String tag, String json) {
		new NjsHello().callAppMethod(tag, json);
	}
}
