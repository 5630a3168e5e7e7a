package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.model.MenuModel;
import im.csq.app.net.ServiceApi;

/** The older home (Main): the server's menu, 周边理财 and the side menu; reached by intent only. */
public class MainTest extends AppTest {

	@Before
	public void device() {
		Session.logout(ctx);
		Session.init();
	}

	@Test
	public void theServerMenuOpensItsPagesAndNearbyOpensTheMap() {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		ExpandableListView menu = m.findViewById(R.id.elistview);
		assertTrue(Wait.until(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() == 5));

		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		Intent page = shadowOf(m).getNextStartedActivity();
		assertEquals(WapActivity.class.getName(), target(page));
		assertEquals("基金", page.getStringExtra("_title"));
		assertTrue(page.getStringExtra("_url").endsWith("/h5/fund.html"));

		menu.expandGroup(0);
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		assertTrue(shadowOf(m).getNextStartedActivity().getStringExtra("_url").endsWith("/h5/bank_safe.html"));

		m.findViewById(R.id.btn_needs).performClick();
		Intent nearby = shadowOf(m).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), target(nearby));
		assertEquals("bank", nearby.getStringExtra("_code"));
		assertEquals("19", nearby.getStringExtra("_type"));
		assertEquals(1, nearby.getIntExtra("cacu", 0));
	}

	@Test
	public void sideMenuItemsOpenTheirScreens() {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		ListView side = m.findViewById(R.id.mListview);
		m.findViewById(R.id.btn_menu).performClick();

		assertEquals(SMSTabActivity.class.getName(), target(pick(m, side, "联系人")));
		pick(m, side, "我");
		assertEquals(U_UserActivity.class.getName(), target(pick(m, side, "个人信息")));
		assertEquals(1, pick(m, side, "我的信箱").getIntExtra("_tag", 0));
		assertEquals(FavoriteActivity.class.getName(), target(pick(m, side, "我的收藏")));
		m.findViewById(R.id.tv_user).performClick();
		pick(m, side, "设置");
		assertEquals(FeedbackActivity.class.getName(), target(pick(m, side, "反馈")));
		assertEquals(SetCreditActivity.class.getName(), target(pick(m, side, "常用信用卡")));
		pick(m, side, "关于");
		ShadowActivity.IntentForResult about = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(AboutActivity.class.getName(), target(about.intent));
		pick(m, side, "分享");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkingTheVersionSaysThisIsTheLatest() {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		ListView side = m.findViewById(R.id.mListview);
		pick(m, side, "设置");
		pick(m, side, "检查新版本");
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString().contains("已经是最新版本了")));
	}

	@Test
	public void aSignedInUserIsShownAndLogsOut() throws Exception {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ly_no_login).getVisibility());
		m.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), target(shadowOf(m).getNextStartedActivity()));

		Session.newUser(ctx);
		Main in = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, in.findViewById(R.id.ly_login).getVisibility());
		String nickname = ctx.getSharedPreferences("login_user", 0).getString("_nickname", "");
		assertEquals(nickname, ((TextView) in.findViewById(R.id.tv_nickname)).getText().toString());
		String sid = ctx.getSharedPreferences("login_user", 0).getString("_sid", "");
		in.findViewById(R.id.tv_logout).performClick();
		assertTrue(Wait.until(() -> in.findViewById(R.id.ly_no_login).getVisibility() == View.VISIBLE));
		assertEquals("", ctx.getSharedPreferences("login_user", 0).getString("_uid", ""));
		// the server has ended the session too
		ctx.getSharedPreferences("login_user", 0).edit().putString("_sid", sid).commit();
		assertEquals("500", new ServiceApi(ctx).feedback_add("会话已结束").getCode());
	}

	@Test
	public void withoutTheMerchantAppItsSiteOpens() {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		m.findViewById(R.id.tv_bottom).performClick();
		assertEquals("您还没有下载财神圈商家版", ShadowToast.getTextOfLatestToast());
		Intent site = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://merchant.example", site.getDataString());
	}

	/** Taps the side menu's row with this title and returns what it started, if anything. */
	private static Intent pick(Main m, ListView side, String title) {
		for (int i = 0; i < side.getAdapter().getCount(); i++) {
			if (((MenuModel) side.getItemAtPosition(i)).getTitle().equals(title)) {
				side.performItemClick(null, i, i);
				return shadowOf(m).getNextStartedActivity();
			}
		}
		throw new AssertionError("no side menu row " + title);
	}
}
