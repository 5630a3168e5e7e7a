package im.csq.app;

import static im.csq.app.MainActivityTest.text;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.ComModel;
import im.csq.app.util.SpUtil;

/** The city picker (reached by intent only): search, GPS city, history, hot cities, A–Z. */
public class CityActivityTest extends AppTest {

	@Before
	public void fresh() {
		Session.init();
		CsqApplication.city = "北京";
	}

	CityActivity open() {
		CityActivity a = Robolectric.buildActivity(CityActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.city_list);
		assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1));
		return a;
	}

	static String cityAt(ListView lv, int position) {
		return ((ComModel) lv.getItemAtPosition(position)).getName();
	}

	@Test
	public void searchedHotAndGpsCitiesArePickedIntoTheHistory() {
		CityActivity a = open();
		ListView lv = a.findViewById(R.id.city_list);
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("北京", text(a, R.id.tv_gps_city));
		GridView hot = a.findViewById(R.id.gv_hot_city);
		assertEquals(4, hot.getAdapter().getCount());

		((EditText) a.findViewById(R.id.et_search)).setText("杭");
		a.findViewById(R.id.btn_search).performClick();
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 2));
		lv.performItemClick(null, 1, 0);
		assertTrue(a.isFinishing());
		assertEquals("杭州,", new SpUtil(ctx).getHistory_City());

		CityActivity b = open();
		GridView history = b.findViewById(R.id.gv_history_city);
		assertEquals(1, history.getAdapter().getCount());
		GridView hot2 = b.findViewById(R.id.gv_hot_city);
		assertTrue(Wait.until(() -> hot2.getAdapter().getCount() == 4));
		hot2.performItemClick(null, 1, 0);
		assertEquals("杭州,上海,", new SpUtil(ctx).getHistory_City());

		CityActivity c = open();
		c.findViewById(R.id.tv_gps_city).performClick();
		assertTrue(c.isFinishing());
		assertEquals("杭州,上海,北京,", new SpUtil(ctx).getHistory_City());
	}

	@Test
	public void aLetterScrollsToItsFirstCity() {
		CityActivity a = open();
		ListView lv = a.findViewById(R.id.city_list);
		View az = a.findViewById(R.id.cityLetterListView);
		float y = (18 + 0.5f) / 26 * az.getHeight();
		long t = SystemClock.uptimeMillis();
		az.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		az.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals("S", text(a, R.id.overlay));
		Wait.until(() -> true);
		assertEquals("上海", cityAt(lv, lv.getSelectedItemPosition()));
		assertEquals(lv.getSelectedItemPosition(), lv.getFirstVisiblePosition());
	}
}
