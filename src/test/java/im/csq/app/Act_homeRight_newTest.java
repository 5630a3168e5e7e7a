package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dollars banners: images from URL_DOLLARS_IMAGE, a tap routes the banner's menu through Router. */
public class Act_homeRight_newTest extends AppTest {

	@Test
	public void bannersShowTheirImagesAndATapRoutesIt() {
		Session.init();
		Act_homeRight_new h = Robolectric.buildActivity(Act_homeRight_new.class).setup().get();
		ViewPager vp = h.vp;
		assertTrue(Wait.until(() -> vp.getAdapter() != null && vp.getChildCount() >= 2));
		LinearLayout dots = (LinearLayout) ((LinearLayout) h.findViewById(R.id.ll_circle)).getChildAt(0);
		assertEquals(5, dots.getChildCount()); // three dots, two gaps

		int first = vp.getCurrentItem();
		assertEquals(Integer.MAX_VALUE / 2, first); // the carousel can be swiped back from its first banner
		ImageView reservation = (ImageView) vp.getAdapter().instantiateItem(vp, first);
		ImageView gold = (ImageView) vp.getAdapter().instantiateItem(vp, first + 1);
		assertTrue(Wait.until(() -> shadowOf(gold.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher));
		reservation.performClick();
		assertEquals(Act_reservation.class.getName(), target(shadowOf(h).getNextStartedActivity()));
		gold.performClick();
		Intent page = shadowOf(h).getNextStartedActivity();
		assertEquals(Act_html.class.getName(), target(page));
		assertTrue(page.getStringExtra("_url").endsWith("/h5/gold.html"));

		h.findViewById(R.id.iv_close).performClick();
		assertTrue(h.isFinishing());
	}
}
