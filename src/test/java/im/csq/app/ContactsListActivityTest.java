package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.model.ManagerModel;
import im.csq.app.net.ServiceApi;

public class ContactsListActivityTest extends AppTest {

	@Before
	public void signedIn() throws Exception {
		Session.init();
		Session.newUser(ctx);
	}

	/** Rows of the list, without the pull header and the load-more footer. */
	static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void myAdvisersPageOpenAProfileAndDeleteOne() throws Exception {
		ServiceApi api = new ServiceApi(ctx);
		assertTrue(api.contacts("add", "10000").isStatus());
		for (int id = 10110; id >= 10101; id--) // 李经理 (10101) added last, so listed first
			assertTrue(api.contacts("add", String.valueOf(id)).isStatus());
		ContactsListActivity a = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> Peer.row(lv, R.id.tv_title, "李经理") != null));
		assertTrue(Peer.shows(Peer.row(lv, R.id.tv_title, "李经理"), R.id.tv_company_name, "京华银行"));
		assertEquals(10, rows(lv));
		((View) lv.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		assertTrue(Wait.until(() -> rows(lv) == 11));

		Peer.row(lv, R.id.tv_title, "李经理").performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(A_UserActivity.class.getName(), target(profile));
		assertEquals(Peer.MANAGER, profile.getStringExtra("_userid"));

		Peer.row(lv, R.id.tv_title, "李经理").findViewById(R.id.ll_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Wait.until(() -> "已删除联系人".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(10, rows(lv));
		assertNull(Peer.row(lv, R.id.tv_title, "李经理"));
		for (ManagerModel m : api.contacts(1, 20))
			assertNotEquals(Peer.MANAGER, m.getId());
	}

	@Test
	public void aWeiguFriendOpensTheirPage() throws Exception {
		assertTrue(new ServiceApi(ctx).contacts("add", "10109").isStatus());
		ContactsListActivity_weiGu a = Robolectric.buildActivity(ContactsListActivity_weiGu.class).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> Peer.row(lv, R.id.tv_title, "冯经理") != null));
		assertTrue(Peer.shows(Peer.row(lv, R.id.tv_title, "冯经理"), R.id.tv_company_name, "北辰证券"));
		Peer.row(lv, R.id.tv_title, "冯经理").performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Act_html.class.getName(), target(page));
		assertTrue(page.getStringExtra("_url").endsWith("/h5/weigu.html?userid=10109"));
		assertEquals(2, page.getIntExtra("tag", 0));
	}
}
