package im.csq.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.bean.Act_home_new;

/**
 * The start (start.sh): launches SplashActivity as the launcher would, follows the screens it opens on a
 * first run (the guide, then home) and prints what each shows. Not one of the tests (its name doesn't end
 * in Test); start.sh runs it alone.
 */
public class AppStart extends AppTest {

	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		print("SplashActivity", splash);
		Intent next = nextStarted(splash);
		if (next == null) {
			System.out.println("  (no screen opened: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
			return;
		}
		if (Act_guidePage.class.getName().equals(target(next))) {
			Act_guidePage guide = Robolectric.buildActivity(Act_guidePage.class, next).setup().get();
			System.out.println("== Act_guidePage: 7 intro pages; tapping the sixth opens home");
			android.support.v4.view.ViewPager vp = guide.findViewById(R.id.viewpager);
			vp.setCurrentItem(5, false);
			Wait.until(() -> true);
			for (int i = 0; i < vp.getChildCount(); i++)
				if (vp.getChildAt(i).hasOnClickListeners())
					vp.getChildAt(i).performClick();
			next = nextStarted(guide);
		}
		Act_home_new home = Robolectric.buildActivity(Act_home_new.class, next).setup().get();
		ExpandableListView menu = home.findViewById(R.id.elistview);
		Wait.until(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() > 0);
		System.out.println("== Act_home_new");
		System.out.println("  赚钱 menu:");
		ExpandableListAdapter a = menu.getExpandableListAdapter();
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			System.out.println("  - " + texts(a.getGroupView(g, true, null, menu)));
			for (int c = 0; c < a.getChildrenCount(g); c++)
				System.out.println("      · " + texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, menu)));
		}
		System.out.println("  bottom tabs: " + texts(home.findViewById(R.id.ll_bottom)));
	}

	private static void print(String name, Activity a) {
		System.out.println("== " + name + ": " + texts(a.getWindow().getDecorView()));
	}

	/** The texts a view shows, in order. */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append("  ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
