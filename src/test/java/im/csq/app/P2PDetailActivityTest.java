package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class P2PDetailActivityTest extends DetailScreens {

	@Test
	public void p2pShowsTheLoanAndInvestsOnItsPageOrOpensTheCompany() {
		P2PDetailActivity a = open(P2PDetailActivity.class, "_id", "4001", "_poi_id", "", "_subtype", "P2P");
		assertEquals("易信贷月月盈", text(a, R.id.tv_name));
		assertEquals("65%", text(a, R.id.tv_progress));

		a.findViewById(R.id.btn_consult).performClick();
		Intent invest = nextStarted(a);
		assertEquals(WapActivity.class.getName(), target(invest));
		assertEquals("P2P的产品详情", invest.getStringExtra("_title"));
		assertTrue(invest.getStringExtra("_url").endsWith("/h5/p2p_4001.html"));
		a.findViewById(R.id.tv_company_short_name).performClick();
		Intent company = nextStarted(a);
		assertEquals(ProductsListActivity.class.getName(), target(company));
		assertEquals("p2p", company.getStringExtra("_method"));
		assertEquals("109", company.getStringExtra("_company_id"));
	}

	@Test
	public void theCalendarOpensAtTheNewEvent() {
		P2PDetailActivity a = open(P2PDetailActivity.class, "_id", "4001", "_poi_id", "", "_subtype", "P2P");
		popup(a, R.id.btn_calendar);
		assertEquals("加入日历日程成功！", ShadowToast.getTextOfLatestToast());
		assertEquals((long) DeviceCalendar.events.get(0).getAsLong("dtstart"), calendarTime(a));
		assertEquals(0, (int) DeviceCalendar.reminders.get(0).getAsInteger("minutes")); // the alert at the start, which is now
	}
}
