package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.bean.Act_home_new;

public class Act_guidePageTest extends AppTest {

	@Test
	public void swipingOnPastTheSixthPageMarksThisVersionGuidedAndOpensHome() {
		Act_guidePage guide = Robolectric.buildActivity(Act_guidePage.class).setup().get();
		ViewPager vp = guide.findViewById(R.id.viewpager);
		swipeLeft(vp);
		assertEquals(1, vp.getCurrentItem());
		assertNull(shadowOf(guide).getNextStartedActivity());

		vp.setCurrentItem(5, false);
		swipeLeft(vp);
		assertEquals(Act_home_new.class.getName(), target(nextStarted(guide)));
		assertTrue(guide.isFinishing());
		assertTrue(ctx.getSharedPreferences("1IsGuide", 0).getBoolean("isGuide", false));
		assertEquals("normal", ctx.getSharedPreferences("sys_user", 0).getString("_role", ""));
		assertFalse(ctx.getSharedPreferences("sys_user", 0).getBoolean("user_introduce", true));
	}

	/** A finger dragged from the right side of the page to the left. */
	private static void swipeLeft(ViewPager vp) {
		long t = SystemClock.uptimeMillis();
		float y = vp.getHeight() / 2f, w = vp.getWidth();
		float[] xs = { w * 0.9f, w * 0.7f, w * 0.4f, w * 0.1f };
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		for (int i = 1; i < xs.length; i++)
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
		Wait.until(() -> true);
	}
}
