package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.app.CsqApplication;

public class CreditPoPDetailActivityTest extends DetailScreens {

	@Test
	public void offerShowsTodaysDealAndLeadsToTheBanksOffersAndTheShop() {
		CreditPoPDetailActivity a = open(CreditPoPDetailActivity.class, "_id", "5001", "_poi_id", "301", "_subtype", "美食");
		assertEquals("老北京涮肉京华卡满减", text(a, R.id.tv_name));
		assertEquals("今日优惠", text(a, R.id.tv_today_valid));
		assertEquals("老北京涮肉(王府井店)", text(a, R.id.tv_org));

		a.findViewById(R.id.btn_company).performClick();
		Intent offers = nextStarted(a);
		assertEquals(ProductsListActivity.class.getName(), target(offers));
		assertEquals("creditpop", offers.getStringExtra("_method"));
		assertEquals("101", offers.getStringExtra("_bank_id"));
		a.findViewById(R.id.btn_location).performClick();
		Intent nav = nextStarted(a);
		assertEquals(MapNavigation.class.getName(), target(nav));
		assertEquals("116.409,39.916", nav.getStringExtra("_poi"));
	}

	@Test
	public void aFavouriteRefusedWhileSignedOutIsMadeOnReturnFromLogin() throws Exception {
		ActivityController<CreditPoPDetailActivity> c = openScreen(CreditPoPDetailActivity.class, "_id", "5001", "_poi_id", "301", "_subtype", "美食");
		CreditPoPDetailActivity a = c.get();
		popup(a, R.id.btn_favorite);
		assertEquals(Act_login_new.class.getName(), target(nextStarted(a)));

		Session.newUser(ctx);
		CsqApplication.classTag = 1;
		c.pause().resume();
		assertTrue(Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("[5001]", favourites().toString());
		assertTrue("no share sheet", sheet().isEmpty());
	}

	@Test
	public void theCalendarOpensAtTheNewEvent() {
		CreditPoPDetailActivity a = open(CreditPoPDetailActivity.class, "_id", "5001", "_poi_id", "301", "_subtype", "美食");
		popup(a, R.id.btn_calendar);
		assertEquals("加入日历日程成功！", ShadowToast.getTextOfLatestToast());
		assertEquals((long) DeviceCalendar.events.get(0).getAsLong("dtstart"), calendarTime(a));
		assertEquals(0, (int) DeviceCalendar.reminders.get(0).getAsInteger("minutes")); // the alert at the start, which is now
	}
}
