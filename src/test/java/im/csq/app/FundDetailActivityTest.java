package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FundDetailActivityTest extends DetailScreens {

	@Test
	public void fundShowsItsYieldAndLeadsToItsSellersCompanyAndPurchase() {
		FundDetailActivity a = open(FundDetailActivity.class, "_id", "2001", "_poi_id", "201", "_subtype", "基金");
		assertEquals("华信货币A", text(a, R.id.tv_name));
		assertEquals("0.21%", text(a, R.id.tv_yearly_increment));
		assertEquals(1, map(a).getMarkers().size());

		a.findViewById(R.id.btn_product).performClick();
		Intent sellers = nextStarted(a);
		assertEquals(FundList.class.getName(), target(sellers));
		assertEquals("2001", sellers.getStringExtra("_id"));
		a.findViewById(R.id.btn_company).performClick();
		Intent company = nextStarted(a);
		assertEquals("fund", company.getStringExtra("_method"));
		assertEquals("101", company.getStringExtra("_company_id"));
		a.findViewById(R.id.btn_buy).performClick();
		Intent buy = nextStarted(a);
		assertEquals(WapActivity.class.getName(), target(buy));
		assertTrue(buy.getStringExtra("_url").endsWith("/h5/fund_2001.html"));
	}

	@Test
	public void theCalendarOpensAtTheNewEvent() {
		FundDetailActivity a = open(FundDetailActivity.class, "_id", "2001", "_poi_id", "201", "_subtype", "基金");
		popup(a, R.id.btn_calendar);
		assertEquals("加入日历日程成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("华信货币A", DeviceCalendar.events.get(0).getAsString("title"));
		assertEquals((long) DeviceCalendar.events.get(0).getAsLong("dtstart"), calendarTime(a));
	}
}
