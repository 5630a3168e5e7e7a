package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.app.CsqApplication;

public class BankDetailActivityTest extends DetailScreens {

	@Test
	public void bankProductShowsItsBranchAdvisersAndActions() throws Exception {
		Session.newUser(ctx);
		BankDetailActivity a = open(BankDetailActivity.class, "_id", "1001", "_poi_id", "201", "_subtype", "银行理财");
		assertEquals("京华稳盈1号", text(a, R.id.tv_name));
		Dialog coins = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) coins.findViewById(R.id.tv_msg)).getText().toString().contains("金币5枚"));
		coins.dismiss();
		Marker m = map(a).getMarkers().get(0);
		assertEquals(39.914, m.getPosition().latitude, 1e-6);
		assertEquals(116.411, m.getPosition().longitude, 1e-6);

		popup(a, R.id.btn_share);
		assertTrue(sheet().size() > 1);
		ShadowDialog.getLatestDialog().dismiss();
		a.findViewById(R.id.tv_hotline).performClick();
		sheet().get(0).performClick();
		assertEquals("tel:400-800-9550", nextStarted(a).getData().toString());

		a.findViewById(R.id.btn_location).performClick();
		assertEquals("116.411,39.914", nextStarted(a).getStringExtra("_poi"));
		a.findViewById(R.id.btn_company).performClick();
		Intent company = nextStarted(a);
		assertEquals(ProductsListActivity.class.getName(), target(company));
		assertEquals("bank", company.getStringExtra("_method"));
		a.findViewById(R.id.btn_buy).performClick();
		assertTrue(nextStarted(a).getStringExtra("_url").endsWith("/h5/bank_1001.html"));

		ListView advisers = a.findViewById(R.id.mListview);
		shadowOf(advisers).performItemClick(0);
		assertEquals("10101", nextStarted(a).getStringExtra("_userid"));
		a.findViewById(R.id.btn_consult).performClick();
		Intent chat = nextStarted(a);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertTrue(chat.getStringExtra("_chat_data").contains("\"product_id\":\"1001\""));
	}

	@Test
	public void aFavouriteRefusedWhileSignedOutIsMadeOnReturnFromLogin() throws Exception {
		ActivityController<BankDetailActivity> c = openScreen(BankDetailActivity.class, "_id", "1001", "_poi_id", "201", "_subtype", "银行理财");
		BankDetailActivity a = c.get();
		popup(a, R.id.btn_favorite);
		Intent login = nextStarted(a);
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("0", login.getStringExtra("_login_class"));

		Session.newUser(ctx);
		CsqApplication.classTag = 1;
		c.pause().resume();
		assertTrue(Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("[1001]", favourites().toString());
		assertEquals(0, CsqApplication.classTag);
	}

	@Test
	public void aLoginWithNothingPendingOnlyResumesTheScreen() {
		ActivityController<BankDetailActivity> c = openScreen(BankDetailActivity.class, "_id", "1001", "_poi_id", "201", "_subtype", "银行理财");
		CsqApplication.classTag = 1;
		c.pause().resume();
		assertEquals(0, CsqApplication.classTag);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void buyingWithoutAPurchasePageOnlyTellsSo() {
		BankDetailActivity a = open(BankDetailActivity.class, "_id", "1002", "_poi_id", "201", "_subtype", "银行理财");
		a.findViewById(R.id.btn_buy).performClick();
		assertEquals("工程师正在找详情页.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
