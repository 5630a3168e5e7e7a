package im.csq.app;

import static im.csq.app.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ProListActivityTest extends AppTest {

	@Before
	public void fresh() {
		ProListActivity._method = "";
		MainActivity.cacu = 0;
		Session.init();
	}

	ProListActivity open(Intent in) {
		return Robolectric.buildActivity(ProListActivity.class, in).setup().get();
	}

	@Test
	public void p2pListSortsFiltersAndOpensDetails() {
		ProListActivity a = open(new Intent(ctx, ProListActivity.class).putExtra("_method", "p2p"));
		ListView lv = a.findViewById(R.id.mListview);
		assertEquals("P2P理财", text(a, R.id.title));
		assertTrue(Wait.until(() -> ids(lv).equals(Arrays.asList("4002", "4003", "4001"))));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("易信贷年年丰", text(row, R.id.tv_title));
		assertEquals("10.50%", text(row, R.id.tv_yearly_increment));

		a.findViewById(R.id.btn_op).performClick();
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.btn_distance).getVisibility());
		popupTap(R.id.btn_yearly_increment);
		assertTrue(Wait.until(() -> ids(lv).equals(Arrays.asList("4001", "4003", "4002"))));

		a.findViewById(R.id.ly_head_company).performClick();
		pick("易信贷");
		shows(lv, "4001", "4002");
		a.findViewById(R.id.ly_head_category).performClick();
		pick("短期标");
		shows(lv, "4001");

		tapRow(lv, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(P2PDetailActivity.class.getName(), target(detail));
		assertEquals("4001", detail.getStringExtra("_id"));

		a.findViewById(R.id.btn_needs).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), target(book));
		assertEquals("bank", book.getStringExtra("_code"));
		assertEquals(1, book.getIntExtra("cacu", 0));
	}

	@Test
	public void promoteListShowsTheOffersAndOpensThemWithTheirPlace() {
		ProListActivity a = open(new Intent(ctx, ProListActivity.class).putExtra("_method", "promote"));
		ListView lv = a.findViewById(R.id.mListview);
		assertEquals("信用卡特惠", text(a, R.id.title));
		shows(lv, "5001", "5003", "5004");
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(rows(lv).get(0).getTitle(), text(row, R.id.tv_title));
		assertEquals("美食", text(row, R.id.tv_yearly_increment));
		a.onRefresh(); // the list's pull to refresh keeps the full page
		assertTrue(Wait.until(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		assertEquals(3, ids(lv).size());

		tapRow(lv, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(CreditPoPDetailActivity.class.getName(), target(detail));
		assertEquals(rows(lv).get(0).getPoi(), detail.getStringExtra("_poi"));
		assertEquals(rows(lv).get(0).getPoi_id(), detail.getStringExtra("_poi_id"));
	}
}
