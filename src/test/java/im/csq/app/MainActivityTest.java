package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.ProInfo;

public class MainActivityTest extends AppTest {

	@Before
	public void freshStatics() {
		MainActivity.cacu = 0;
		MainActivity.comModel = null;
		MainActivity.comment_json = null;
		MainActivity.isposition = 0;
		Session.init();
	}

	private MainActivity open(String code, String title, String type) {
		Intent in = new Intent(ctx, MainActivity.class).putExtra("_code", code).putExtra("_title", title).putExtra("_type", type);
		return Robolectric.buildActivity(MainActivity.class, in).setup().get();
	}

	/** The rows the list shows (without the pull header and load-more footer). */
	static List<ProInfo> rows(ListView lv) {
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<ProInfo> out = new ArrayList<ProInfo>();
		for (int i = 0; i < a.getCount(); i++)
			out.add((ProInfo) a.getItem(i));
		return out;
	}

	static List<String> ids(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (ProInfo p : rows(lv))
			out.add(p.getId());
		return out;
	}

	/** Waits until the list shows exactly these ids, in any order. */
	static void shows(ListView lv, String... ids) {
		List<String> want = new ArrayList<String>(Arrays.asList(ids));
		java.util.Collections.sort(want);
		boolean ok = Wait.until(() -> {
			List<String> got = ids(lv);
			java.util.Collections.sort(got);
			return got.equals(want);
		});
		assertTrue("list shows " + ids(lv) + ", not " + want, ok);
	}

	/** Taps a row, as the user does; the list's first position is the pull header. */
	static void tapRow(ListView lv, int row) {
		lv.performItemClick(null, row + 1, 0);
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh; waits for the reload. */
	static void refresh(ListView lv) {
		View header = ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv);
		TextView hint = header.findViewById(R.id.xlistview_header_hint_textview);
		String loading = lv.getContext().getString(R.string.xlistview_header_hint_loading);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		assertEquals(loading, hint.getText().toString());
		assertTrue(Wait.until(() -> !loading.equals(hint.getText().toString())));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void popupTap(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	/** Taps the row of the latest filter popup that shows this name, once the popup has its rows. */
	static void pick(String name) {
		ListView lv = popup().getContentView().findViewById(R.id.mListview);
		final int[] at = { -1 };
		assertTrue("no " + name, Wait.until(() -> {
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
				if (name.equals(((im.csq.app.model.CompanyInfo) lv.getAdapter().getItem(i)).getName()))
					at[0] = i;
			return at[0] >= 0;
		}));
		lv.performItemClick(null, at[0], 0);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The custom toast's text (MToast), or a plain toast's. */
	static String toastText() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null)
			return text(t.getView(), R.id.tv_yearly_increment);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void nearbyInsuranceShowsNumberedMarkersAndRowsWithinTheDistanceAndOpensDetails() {
		MainActivity a = open("insurance", "保险", "2");
		ListView lv = a.findViewById(R.id.mxListview);
		shows(lv, "3001", "3002");
		assertEquals("附近的保险", text(a, R.id.tv_title));
		assertEquals("您周边2000米内共有2个保险", toastText());
		List<Marker> ms = a.mBaiduMap.getMarkers();
		assertEquals(2, ms.size());
		for (int i = 0; i < ms.size(); i++) {
			assertEquals(i, ms.get(i).getZIndex());
			assertEquals(rows(lv).get(i), ms.get(i).getExtraInfo().get("info"));
		}
		String[] first = rows(lv).get(0).getPoi().split(",");
		assertEquals(Double.parseDouble(first[1]), a.mBaiduMap.getMapStatus().target.latitude, 1e-9);

		a.mBaiduMap.clickMarker(ms.get(1));
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(1, MainActivity.isposition);

		tapRow(lv, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InsuranceDetailActivityNew.class.getName(), target(next));
		assertEquals("3002", next.getStringExtra("_id"));
		assertEquals("206", next.getStringExtra("_poi_id"));
	}

	@Test
	public void bottomTabsSwitchTheCategoryAndRowsOpenTheirScreens() {
		MainActivity a = open("bank", "银行理财", "19");
		ListView lv = a.findViewById(R.id.mxListview);
		shows(lv, "1001", "1002", "1003", "1004");

		a.findViewById(R.id.rb_finance).performClick();
		popupTap(R.id.btn_fund);
		shows(lv, "2001", "2002", "2003");
		assertEquals("附近的基金", text(a, R.id.tv_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ly_head_fund_company).getVisibility());

		a.findViewById(R.id.rb_credit_pop).performClick();
		popupTap(R.id.btn_group);
		shows(lv, "7001");
		tapRow(lv, 0);
		Intent groupon = shadowOf(a).getNextStartedActivity();
		assertEquals(GrouponDetailActivity.class.getName(), target(groupon));
		assertEquals("301", groupon.getStringExtra("_poi_id"));

		a.findViewById(R.id.rb_person).performClick();
		popupTap(R.id.btn_loanmanager);
		shows(lv, "10107");
		tapRow(lv, 0);
		Intent manager = shadowOf(a).getNextStartedActivity();
		assertEquals(A_UserActivity.class.getName(), target(manager));
		assertEquals("10107", manager.getStringExtra("_userid"));

		a.findViewById(R.id.rb_finance).performClick();
		popupTap(R.id.btn_atm);
		assertTrue(Wait.until(() -> rows(lv).size() == 10 && rows(lv).get(0).getBankName() != null));
		tapRow(lv, 0);
		Intent atm = shadowOf(a).getNextStartedActivity();
		assertEquals(MapNavigation.class.getName(), target(atm));
		assertEquals("ATM", atm.getStringExtra("_code"));
		assertEquals(rows(lv).get(0).getPoi(), atm.getStringExtra("_poi"));

		a.findViewById(R.id.rb_finance).performClick();
		popupTap(R.id.btn_p2p);
		Intent p2p = shadowOf(a).getNextStartedActivity();
		assertEquals(ProListActivity.class.getName(), target(p2p));
		assertEquals("p2p", p2p.getStringExtra("_method"));
	}

	@Test
	public void headersFilterByInstitutionSubtypeAndFundCompany() {
		MainActivity a = open("bank", "银行理财", "19");
		ListView lv = a.findViewById(R.id.mxListview);
		shows(lv, "1001", "1002", "1003", "1004");

		a.findViewById(R.id.ly_head_company).performClick();
		pick("东海银行");
		shows(lv, "1003", "1004");
		assertEquals("东海银行", text(a, R.id.tv_company));
		a.findViewById(R.id.ly_head_category).performClick();
		pick("保本理财");
		shows(lv, "1003");
		assertEquals("保本理财", text(a, R.id.tv_category));

		a.findViewById(R.id.rb_finance).performClick();
		popupTap(R.id.btn_fund);
		shows(lv, "2001", "2002", "2003");
		assertEquals("代销机构", text(a, R.id.tv_company));
		a.findViewById(R.id.ly_head_company).performClick();
		pick("东海银行");
		shows(lv, "2001", "2003");
		a.findViewById(R.id.ly_head_fund_company).performClick();
		pick("华信基金");
		shows(lv, "2001");
	}

	@Test
	public void longPressMovesTheCentreAndZoomingOutWidensTheSearch() {
		MainActivity a = open("insurance", "保险", "2");
		ListView lv = a.findViewById(R.id.mxListview);
		shows(lv, "3001", "3002");

		a.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(12f));
		shows(lv, "3001", "3002", "3003");
		assertEquals(3, a.mBaiduMap.getMarkers().size());

		a.mBaiduMap.longClick(new LatLng(31.2304, 121.4737));
		shows(lv, "3001", "3003");
		assertEquals(31.2304, CsqApplication.lat, 1e-6);
		assertEquals("207", rows(lv).get(0).getPoi_id());
	}

	@Test
	public void loadMoreAppendsThePageAndPullingRefreshesWithoutFilters() {
		MainActivity a = open("atm", "ATM", "2");
		ListView lv = a.findViewById(R.id.mxListview);
		assertTrue(Wait.until(() -> rows(lv).size() == 10));
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
		View more = ((ViewGroup) h.getView(h.getCount() - 1, null, lv)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertTrue(Wait.until(() -> rows(lv).size() == 11));
		assertEquals(View.GONE, more.getVisibility());

		a.findViewById(R.id.ly_head_company).performClick();
		pick("东海银行");
		assertTrue(Wait.until(() -> rows(lv).size() == 5));
		refresh(lv);
		assertEquals(10, rows(lv).size());
		assertEquals("机构", text(a, R.id.tv_company));
	}

	@Test
	public void toolbarOpensSearchListAndMessagesAndShowsTheUnreadDot() {
		MainActivity a = open("bank", "银行理财", "19");
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_search).getVisibility());
		a.findViewById(R.id.btn_search).performClick();
		assertEquals(SearchActivity.class.getName(), target(shadowOf(a).getNextStartedActivity()));
		a.findViewById(R.id.btn_list).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), target(list));
		assertEquals("银行理财", list.getStringExtra("_title"));
		a.findViewById(R.id.btn_sms).performClick();
		assertEquals(SMSTabActivity.class.getName(), target(shadowOf(a).getNextStartedActivity()));

		ctx.getSharedPreferences("login_user", 0).edit().putString("set_user_chatid", "20001").commit();
		ctx.sendBroadcast(new Intent("sms.receiver.spot"));
		assertTrue(Wait.until(() -> a.findViewById(R.id.img_spot).getVisibility() == View.VISIBLE));
		ctx.getSharedPreferences("login_user", 0).edit().putString("set_user_chatid", "").commit();
		ctx.sendBroadcast(new Intent("sms.receiver.spot"));
		assertTrue(Wait.until(() -> a.findViewById(R.id.img_spot).getVisibility() == View.GONE));
	}
}
