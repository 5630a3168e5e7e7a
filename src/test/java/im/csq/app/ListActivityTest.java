package im.csq.app;

import static im.csq.app.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ListActivityTest extends AppTest {

	@Before
	public void fresh() {
		MainActivity.cacu = 0;
		MainActivity.isposition = 0;
		Session.init();
	}

	/** Opens the full list the way the map's 列表 button does: the map's category, its title and fix. */
	ListActivity open(String category, String title) {
		MainActivity.istag_code = category;
		im.csq.app.app.CsqApplication.lat = LAT;
		im.csq.app.app.CsqApplication.lon = LNG;
		Intent in = new Intent(ctx, ListActivity.class).putExtra("_title", title);
		return Robolectric.buildActivity(ListActivity.class, in).setup().get();
	}

	static void sortBy(ListActivity a, int button) {
		a.findViewById(R.id.btn_orderby).performClick();
		popupTap(button);
	}

	@Test
	public void bankListSortsEitherWayOpensDetailsAndBooksAnAdviser() {
		ListActivity a = open("bank", "银行理财");
		ListView lv = a.findViewById(R.id.mListview);
		assertEquals("附近的银行理财", text(a, R.id.title));
		assertTrue(Wait.until(() -> ids(lv).equals(java.util.Arrays.asList("1002", "1001", "1003", "1004"))));

		sortBy(a, R.id.btn_list_promote);
		assertTrue(Wait.until(() -> ids(lv).equals(java.util.Arrays.asList("1004", "1003", "1001", "1002"))));
		sortBy(a, R.id.btn_list_distance);
		assertTrue(Wait.until(() -> ids(lv).size() == 4 && ids(lv).subList(0, 2).containsAll(java.util.Arrays.asList("1003", "1004"))));

		tapRow(lv, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(BankDetailActivity.class.getName(), target(detail));
		assertEquals(rows(lv).get(0).getId(), detail.getStringExtra("_id"));

		assertEquals("预约购买银行理财", text(a, R.id.btn_needs));
		a.findViewById(R.id.btn_needs).performClick();
		Intent book = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), target(book));
		assertEquals("poi/manager", book.getStringExtra("_code"));
		assertEquals("3", book.getStringExtra("_type"));
		assertEquals(1, book.getIntExtra("cacu", 0));
		assertEquals(1, MainActivity.cacu);
	}

	@Test
	public void atmListPagesByTenAndOpensNavigation() {
		ListActivity a = open("atm", "ATM");
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> rows(lv).size() == 10));
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		View more = ((ViewGroup) h.getView(h.getCount() - 1, null, lv)).getChildAt(0);
		more.performClick();
		assertTrue(Wait.until(() -> rows(lv).size() == 11));
		assertEquals(View.GONE, more.getVisibility());
		tapRow(lv, 10);
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals(MapNavigation.class.getName(), target(nav));
		assertEquals(rows(lv).get(10).getPoi(), nav.getStringExtra("_poi"));
	}

	@Test
	public void eachFilterReplacesTheOthers() {
		ListActivity a = open("bank", "银行理财");
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> rows(lv).size() == 4));
		a.findViewById(R.id.ly_head_company).performClick();
		pick("东海银行");
		shows(lv, "1003", "1004");
		a.findViewById(R.id.ly_head_category).performClick();
		pick("保本理财");
		shows(lv, "1001", "1003");
		assertEquals("机构", text(a, R.id.tv_company));
	}

	@Test
	public void managerListsBookTheirOwnKindOfAdviser() {
		String[][] cases = { { "poi/loanManager", "10107", "贷款经理" }, { "poi/insuranceManager", "10105", "保险经理" } };
		for (String[] c : cases) {
			ListActivity a = open(c[0], c[2]);
			ListView lv = a.findViewById(R.id.mListview);
			shows(lv, c[1]);
			tapRow(lv, 0);
			assertEquals(c[1], shadowOf(a).getNextStartedActivity().getStringExtra("_userid"));
			a.findViewById(R.id.btn_needs).performClick();
			Intent book = shadowOf(a).getNextStartedActivity();
			assertEquals(c[0], book.getStringExtra("_code"));
			assertEquals(c[2], book.getStringExtra("_title"));
		}
	}
}
