package im.csq.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import im.csq.app.model.Favorite;
import im.csq.app.net.ServiceApi;

/** What the product-detail screens' tests share: the device's calendar, the screens' popup and sheets. */
abstract class DetailScreens extends AppTest {

	/** A device through the splash (signed requests), with a calendar app. */
	@Before
	public void device() {
		Session.init();
		DeviceCalendar.install();
	}

	/** Opens a detail screen with its caller's extras (key, value, ...) and waits for its product. */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		return openScreen(screen, extras).get();
	}

	static <T extends Activity> ActivityController<T> openScreen(Class<T> screen, String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		ActivityController<T> c = Robolectric.buildActivity(screen, i).setup();
		T a = c.get();
		assertTrue("detail loaded", Wait.until(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		return c;
	}

	/** Opens the title bar's popup and taps one of its items (share, calendar, favourite). */
	static void popup(Activity a, int item) {
		a.findViewById(R.id.btn_op).performClick();
		PopupWindow pw = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(item).performClick();
	}

	/** The items of the action sheet on screen (dial numbers, share ways). */
	static List<TextView> sheet() {
		Dialog d = ShadowDialog.getLatestDialog();
		List<TextView> items = new ArrayList<TextView>();
		if (d == null || !d.isShowing())
			return items;
		LinearLayout content = d.findViewById(R.id.lLayout_content);
		for (int i = 0; i < content.getChildCount(); i++)
			items.add((TextView) content.getChildAt(i));
		return items;
	}

	static BaiduMap map(Activity a) {
		LinearLayout body = a.findViewById(R.id.map_body);
		for (int i = 0; i < body.getChildCount(); i++)
			if (body.getChildAt(i) instanceof MapView)
				return ((MapView) body.getChildAt(i)).getMap();
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The ids of the signed-in user's favourites, as the server holds them. */
	List<String> favourites() {
		List<String> ids = new ArrayList<String>();
		List<Favorite> list = new ServiceApi(ctx).Favorite("P", 1, 50);
		if (list != null)
			for (Favorite f : list)
				ids.add(f.getEntityid());
		return ids;
	}

	/** The calendar the screen opens after adding its event: the time in its data uri. */
	static long calendarTime(Activity a) {
		Intent view = nextStarted(a);
		assertTrue(String.valueOf(view.getData()), view.getData().toString().startsWith("content://com.android.calendar/time/"));
		return ContentUris.parseId(view.getData());
	}
}
