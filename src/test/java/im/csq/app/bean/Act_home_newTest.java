package im.csq.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import im.csq.app.Act_html;
import im.csq.app.Act_login_new;
import im.csq.app.Act_me_new;
import im.csq.app.Act_productDetail;
import im.csq.app.Act_reservation;
import im.csq.app.Act_security;
import im.csq.app.ChatsActivity;
import im.csq.app.DeviceCalendar;
import im.csq.app.AppTest;
import im.csq.app.R;
import im.csq.app.Session;
import im.csq.app.Wait;
import im.csq.app.app.CsqApplication;
import im.csq.app.db.DBOpenHelper;
import im.csq.app.db.DBhelperManager_mark;
import im.csq.app.db.DBhelperManager_newList;
import im.csq.app.model.MenuInfo;
import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;

public class Act_home_newTest extends AppTest {

	@Before
	public void device() throws Exception {
		for (Class<?> db : new Class<?>[] { DBhelperManager_mark.class, DBhelperManager_newList.class }) {
			Field instance = db.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null); // the previous test's database
		}
		// a device of its own: the server hands each device its next task once
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "home" + System.nanoTime());
		Session.init();
		Act_home_new.REFRESH_DATA = false;
	}

	@Test
	public void menusGroupTheServerItemsMergedWithTheLocalTableAndOpenTheirPages() throws Exception {
		new DBOpenHelper(ctx).getWritableDatabase().execSQL("insert into menu (id, act, icon, code, type) values (?, ?, ?, ?, ?)",
				new Object[] { "110", "FundActivity", "ic_launcher", "fund", "3" });
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		ExpandableListView menu = menu(home);
		assertEquals(Arrays.asList("银行理财", "基金", "保险", "证券", "P2P理财"), groups(menu));
		MenuInfo fund = (MenuInfo) menu.getExpandableListAdapter().getGroup(1);
		assertEquals("ic_launcher", fund.getIcon());
		assertEquals(url("/h5/fund.html"), fund.getUrl());

		clickChild(menu, 0, 0); // 保本理财
		Intent page = nextStarted(home);
		assertEquals(Act_html.class.getName(), target(page));
		assertEquals(url("/h5/bank_safe.html"), page.getStringExtra("_url"));
		clickGroup(menu, 1); // 基金 has no children
		assertEquals(url("/h5/fund.html"), nextStarted(home).getStringExtra("_url"));
		clickChild(menu, 2, 0); // 保险计划书 needs a session
		assertEquals(Act_login_new.class.getName(), target(nextStarted(home)));
		Session.login(ctx, "13800000001", "123456");
		clickChild(menu, 3, 0); // 证券开户 (601)
		Intent securities = nextStarted(home);
		assertEquals(Act_security.class.getName(), target(securities));
		assertEquals("证券公司", securities.getStringExtra("_title"));

		home.findViewById(R.id.iv_saveMoney).performClick();
		assertTrue(Wait.until(() -> groups(menu).equals(Arrays.asList("信用卡优惠", "团购", "ATM", "特惠活动"))));
		ExpandableListAdapter before = menu.getExpandableListAdapter();
		home.onRefresh(); // the list's pull to refresh
		assertTrue(Wait.until(() -> menu.getExpandableListAdapter() != before));
		assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void bottomTabsLoggedOutOpenTheReservationOrLoginAndTheWeidianAfterIt() {
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		menu(home);
		tab(home, 0); // 916 预约理财经理
		assertEquals(Act_reservation.class.getName(), target(nextStarted(home)));
		tab(home, 2); // 922 客服 needs a session
		assertEquals(Act_login_new.class.getName(), target(nextStarted(home)));

		tab(home, 1); // 930 微店 needs a session
		assertEquals(Act_login_new.class.getName(), target(nextStarted(home)));
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(222222, login.requestCode);
		assertEquals("weiDian", login.intent.getStringExtra("tag"));
		shadowOf(home).receiveResult(login.intent, 222222, null); // bound a phone and came back
		Intent weidian = nextStarted(home);
		assertEquals(Act_html.class.getName(), target(weidian));
		assertEquals(url("/h5/weidian.html"), weidian.getStringExtra("_url"));
	}

	@Test
	public void bottomTabsLoggedInOpenTheWeidianAndTheServiceChatOrLoginWhenTheSessionEnded() throws Exception {
		Session.login(ctx, "13800000001", "123456");
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		menu(home);
		tab(home, 1);
		assertEquals(url("/h5/weidian.html"), nextStarted(home).getStringExtra("_url"));
		tab(home, 2);
		Intent chat = nextStarted(home);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		JSONObject data = new JSONObject(chat.getStringExtra("_chat_data"));
		assertEquals("10000", data.getString("dst_userid"));
		assertEquals("10001", data.getString("creator_userid"));

		ctx.getSharedPreferences("login_user", 0).edit().putString("_sid", "ended").commit();
		tab(home, 2);
		Intent login = nextStarted(home);
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("1", login.getStringExtra("_login_class"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuLoggedOutOffersLoginAndRoutesItsRowsAndShowsUnreadDots() throws Exception {
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		menu(home);
		ListView rows = home.findViewById(R.id.lv);
		assertTrue(Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 7));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tv_logout).getVisibility());
		home.findViewById(R.id.tv_login).performClick();
		assertEquals(Act_login_new.class.getName(), target(nextStarted(home)));

		assertEquals("关于我们", ((Left_menu) rows.getAdapter().getItem(6)).getTitle());
		rows.performItemClick(null, 6, 6);
		assertEquals(url("/h5/about.html"), nextStarted(home).getStringExtra("_url"));
		rows.performItemClick(null, 0, 0); // 我的资料 needs a session
		assertEquals(Act_login_new.class.getName(), target(nextStarted(home)));

		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_mark_menu).getVisibility());
		DBhelperManager_mark.getInstance(ctx).insertDate(new DBhelperManager_mark.markItem("10000", "1"));
		ctx.sendBroadcast(new Intent(Act_home_new.RECEIVER_INITVIEW)); // as ChatService does on a message
		assertTrue(Wait.until(() -> home.findViewById(R.id.tv_mark_menu).getVisibility() == View.VISIBLE));
		View chats = rows.getAdapter().getView(1, null, rows); // 904 我的对话
		assertEquals(View.VISIBLE, chats.findViewById(R.id.tv_mark_left).getVisibility());
		assertEquals(View.VISIBLE, tabView(home, 2).findViewById(R.id.tv_mark_bottom).getVisibility()); // 922 客服 (10000)
	}

	@Test
	public void sideMenuLoggedInShowsTheUserAndLogsOut() throws Exception {
		Session.login(ctx, "13800000001", "123456");
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		menu(home);
		assertEquals("张三", ((TextView) home.findViewById(R.id.tv_userName)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.tv_login).getVisibility());
		ImageView avatar = home.findViewById(R.id.user_Img);
		assertTrue(Wait.until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48));
		avatar.performClick();
		assertEquals(Act_me_new.class.getName(), target(nextStarted(home)));

		String sid = ctx.getSharedPreferences("login_user", 0).getString("_sid", "");
		home.findViewById(R.id.tv_logout).performClick();
		assertTrue(Wait.until(() -> home.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE));
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", ctx.getSharedPreferences("login_user", 0).getString("_uid", ""));
		ctx.getSharedPreferences("login_user", 0).edit().putString("_uid", "10001").putString("_sid", sid).commit();
		assertEquals("500", new ServiceApi(ctx).User_Detail("10001").getCode()); // the server ended that session
	}

	@Test
	public void nextTaskShowsTheWechatLoginToAGuestAndTheAdvertToAUser() throws Exception {
		Act_home_new guest = Robolectric.buildActivity(Act_home_new.class).setup().get();
		assertEquals(url("/h5/wxlogin.html"), shadowOf(popupPage()).getLastLoadedUrl());
		guest.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(latestPopup().isShowing());

		Session.login(ctx, "13800000001", "123456");
		Robolectric.buildActivity(Act_home_new.class).setup();
		assertEquals(url("/h5/gold.html"), shadowOf(popupPage()).getLastLoadedUrl());
	}

	@Test
	public void thePagesBridgeConsultsSharesRoutesAndTellsTheWebScreen() throws Exception {
		Session.login(ctx, "13800000001", "123456");
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		menu(home);
		home.findViewById(R.id.btn_sms).performClick(); // the gold advert
		Act_home_new.JavaScriptObject page = (Act_home_new.JavaScriptObject) shadowOf(popupPage()).getJavascriptInterface("webviewobject");

		Thread bridge = new Thread(() -> page.callAppMethod("consult", "{\"userid\":\"10101\",\"payload\":{\"type\":\"product\",\"id\":\"1001\",\"categoryid\":\"19\"}}"));
		bridge.start(); // a page calls in on the web view's bridge thread, which has no Looper
		bridge.join();
		JSONObject chat = new JSONObject(nextStarted(home).getStringExtra("_chat_data"));
		assertEquals("1001", chat.getString("product_id"));
		assertEquals("10101", chat.getString("dst_userid"));
		page.callAppMethod("consult", "{\"userid\":\"10000\",\"payload\":{\"type\":\"user\"}}");
		assertEquals("10000", new JSONObject(nextStarted(home).getStringExtra("_chat_data")).getString("dst_userid"));

		page.callAppMethod("loadMapVCWithPoi", "{\"poi\":\"116.40,39.91\"}");
		assertEquals("116.40,39.91", shadowOf(home).getNextStartedActivity().getStringExtra("_poi"));
		page.callAppMethod("router", "{\"app_menu_id\":\"916\",\"app_menu_url\":\"\",\"way\":\"\"}");
		assertEquals(Act_reservation.class.getName(), target(shadowOf(home).getNextStartedActivity()));
		page.callAppMethod("externalBrowser", "{\"url\":\"http://example.com/a\"}");
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/a", browser.getDataString());
		page.callAppMethod("productMapMode", "{\"id\":\"1001\"}");
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(Act_productDetail.class.getName(), target(map));
		assertEquals("{\"id\":\"1001\"}", map.getStringExtra("data"));

		page.callAppMethod("setTitle", "{\"title\":\"银行理财\"}");
		page.callAppMethod("addNavRightBtn", "{\"text\":\"分享\",\"url\":\"http://x/s\"}");
		page.callAppMethod("share", "{\"ways\":\"wx_session\",\"title\":\"好产品\",\"url\":\"http://x/p\"}");
		Wait.until(() -> true);
		Intent title = broadcast("im.csq.mgr.html.setTitle");
		assertEquals("银行理财", title.getStringExtra("title"));
		Intent right = broadcast("im.csq.mgr.html.setTitleRight");
		assertEquals(1, right.getIntExtra("tag", 0));
		assertEquals("分享", right.getStringExtra("text"));
		assertEquals("http://x/s", right.getStringExtra("url"));
		assertEquals("", right.getStringExtra("iconUrl"));
		assertEquals("好产品", broadcast("im.csq.mgr.html.shareSuccess").getStringExtra("title"));
		page.callAppMethod("share", "{\"ways\":\"wx_session,qq_session\",\"title\":\"好产品\",\"url\":\"http://x/p\"}");
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the sheet of those ways
	}

	@Test
	public void addCalendarInsertsTheEventAndOpensTheCalendarAtIt() {
		DeviceCalendar.install();
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		menu(home);
		home.findViewById(R.id.btn_sms).performClick();
		Act_home_new.JavaScriptObject page = (Act_home_new.JavaScriptObject) shadowOf(popupPage()).getJavascriptInterface("webviewobject");
		long before = System.currentTimeMillis();
		page.callAppMethod("addCalendar", "{\"name\":\"理财到期\",\"address\":\"北京\"}");
		assertEquals("加入日历日程成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("理财到期", DeviceCalendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
		assertEquals("理财到期", broadcast("im.csq.mgr.html.addCalendarSuccess").getStringExtra("title"));
		Uri at = shadowOf(home).getNextStartedActivity().getData();
		assertEquals("content://com.android.calendar/time/" + DeviceCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART), at.toString());
		assertTrue(Long.parseLong(at.getLastPathSegment()) >= before);
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void theFirstFixSetsThePlaceAndLoadsTheMenuNearItAndAMoveOver300mReloads() {
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		ExpandableListView menu = menu(home);
		assertEquals(LNG, CsqApplication.lon, 1e-9);
		assertEquals(LAT, CsqApplication.lat, 1e-9);
		assertEquals("北京市", CsqApplication.city);
		assertEquals("北京市东城区东长安街", CsqApplication.address);
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_yearly_increment);
		assertEquals("北京市东城区东长安街", toast.getText().toString().trim());
		String near = ((MenuInfo) menu.getExpandableListAdapter().getGroup(0)).getDesc();
		assertTrue(near, near.matches("[1-9]\\d*")); // bank products near the fix

		ExpandableListAdapter before = menu.getExpandableListAdapter();
		setFix(LAT + 0.002, LNG); // 222 m north
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Wait.until(() -> true);
		assertEquals(LAT, CsqApplication.lat, 1e-9);
		assertTrue(before == menu.getExpandableListAdapter());
		setFix(23.1291, 113.2644);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(Wait.until(() -> before != menu.getExpandableListAdapter()));
		assertEquals("广州市", CsqApplication.city);
		assertEquals("0", ((MenuInfo) menu.getExpandableListAdapter().getGroup(0)).getDesc());
	}

	/** The device's geocoder: Beijing north of 35°, else Guangzhou. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality(lat > 35 ? "北京市" : "广州市");
			a.setAddressLine(0, lat > 35 ? "北京市东城区东长安街" : "广州市天河区天河路");
			return Arrays.asList(a);
		}
	}

	@Test
	public void switchOffersTheMerchantAppWhenInstalledElseItsPage() {
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		home.findViewById(R.id.tv_change).performClick();
		assertEquals("您还没有下载示例商家版", ShadowToast.getTextOfLatestToast());
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://app.example", page.getDataString());

		PackageInfo mgr = new PackageInfo();
		mgr.packageName = "im.csq.mgr";
		shadowOf(ctx.getPackageManager()).installPackage(mgr);
		ComponentName launcher = new ComponentName("im.csq.mgr", "im.csq.mgr.SplashActivity");
		shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(launcher, main);
		home.findViewById(R.id.ll_change_leftMenu).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.tv_msg)).getText().toString().contains("商家版本"));
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals(launcher, shadowOf(home).getNextStartedActivity().getComponent());
		assertFalse(ask.isShowing());
	}

	@Test
	public void backTwiceWithin1500msExits() throws Exception {
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		menu(home);
		if (latestPopup() != null)
			latestPopup().dismiss();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(none);
		}
		assertTrue(home.isFinishing());
	}

	Intent broadcast(String action) {
		for (Intent i : shadowOf((Application) ctx).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return i;
		throw new AssertionError("no broadcast " + action);
	}

	PopupWindow latestPopup() {
		return shadowOf((Application) ctx).getLatestPopupWindow();
	}

	WebView popupPage() {
		assertTrue(Wait.until(() -> latestPopup() != null && latestPopup().isShowing()));
		return latestPopup().getContentView().findViewById(R.id.wv);
	}

	static void tab(Act_home_new home, int i) {
		tabView(home, i).performClick();
	}

	static View tabView(Act_home_new home, int i) {
		return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_bottom)).getChildAt(0)).getChildAt(i);
	}

	static String url(String path) {
		return NetApi.URL.replace("/ci/", path);
	}

	static ExpandableListView menu(Act_home_new home) {
		ExpandableListView menu = home.findViewById(R.id.elistview);
		assertTrue(Wait.until(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0));
		return menu;
	}

	static List<String> groups(ExpandableListView menu) {
		List<String> titles = new ArrayList<String>();
		ExpandableListAdapter a = menu.getExpandableListAdapter();
		for (int g = 0; a != null && g < a.getGroupCount(); g++)
			titles.add(((MenuInfo) a.getGroup(g)).getTitle());
		return titles;
	}

	static void clickGroup(ExpandableListView menu, int g) {
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
	}

	static void clickChild(ExpandableListView menu, int g, int c) {
		menu.expandGroup(g);
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
	}
}
