package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.bean.Act_home_new;

public class SplashActivityTest extends AppTest {

	@Test
	public void firstRunPassesTheGuideToTheHomeMenuAndTheSecondGoesStraightHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(Act_guidePage.class.getName(), target(next));

		Act_guidePage guide = Robolectric.buildActivity(Act_guidePage.class, next).setup().get();
		android.support.v4.view.ViewPager vp = guide.findViewById(R.id.viewpager);
		vp.setCurrentItem(5, false);
		Wait.until(() -> true);
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).hasOnClickListeners())
				vp.getChildAt(i).performClick();
		Intent home = nextStarted(guide);
		assertEquals(Act_home_new.class.getName(), target(home));
		assertEquals("normal", ctx.getSharedPreferences("sys_user", 0).getString("_role", ""));

		Act_home_new act = Robolectric.buildActivity(Act_home_new.class, home).setup().get();
		ExpandableListView menu = act.findViewById(R.id.elistview);
		assertTrue(Wait.until(() -> menu.getExpandableListAdapter() != null
				&& menu.getExpandableListAdapter().getGroupCount() > 0));
		ExpandableListAdapter groups = menu.getExpandableListAdapter();
		assertTrue(groups.getGroupCount() > 0);

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(Act_home_new.class.getName(), target(nextStarted(again)));
	}
}
