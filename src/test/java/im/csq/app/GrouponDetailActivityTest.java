package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GrouponDetailActivityTest extends DetailScreens {

	@Test
	public void dealShowsItsTipsAndIsBoughtOnItsPage() {
		GrouponDetailActivity a = open(GrouponDetailActivity.class, "_id", "7001", "_poi_id", "301", "_subtype", "团购", "_poi", "116.409,39.916");
		assertEquals("双人涮肉套餐", text(a, R.id.tv_name));
		LinearLayout tips = a.findViewById(R.id.ly_tips);
		assertEquals("有效期:", ((TextView) tips.getChildAt(tips.getChildCount() - 2).findViewById(R.id.tv_title_desc)).getText().toString());
		assertEquals("10:00-22:00", ((TextView) tips.getChildAt(tips.getChildCount() - 1).findViewById(R.id.tv_address)).getText().toString());
		assertEquals(1, map(a).getMarkers().size());
		ImageView logo = a.findViewById(R.id.iv_img);
		assertTrue(Wait.until(() -> logo.getDrawable() != null));

		a.findViewById(R.id.btn_consult).performClick();
		Intent buy = nextStarted(a);
		assertEquals(WapActivity.class.getName(), target(buy));
		assertEquals("团购详细", buy.getStringExtra("_title"));
		assertTrue(buy.getStringExtra("_url").endsWith("/h5/groupon_7001.html"));
	}

	@Test
	public void theCalendarOpensAtTheNewEvent() {
		GrouponDetailActivity a = open(GrouponDetailActivity.class, "_id", "7001", "_poi_id", "301", "_subtype", "团购", "_poi", "116.409,39.916");
		popup(a, R.id.btn_calendar);
		assertEquals("加入日历日程成功！", ShadowToast.getTextOfLatestToast());
		assertEquals((long) DeviceCalendar.events.get(0).getAsLong("dtstart"), calendarTime(a));
	}
}
