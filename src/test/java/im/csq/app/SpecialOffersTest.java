package im.csq.app;

import static im.csq.app.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.app.CsqApplication;

/** Special offers: Act_companyList → Act_specialList → Act_specialDetail (reached by intent only). */
public class SpecialOffersTest extends AppTest {

	@Before
	public void fresh() {
		Session.init();
		CsqApplication.lat = LAT;
		CsqApplication.lon = LNG;
	}

	static String rowText(ListView lv, int row, int id) {
		return text(lv.getAdapter().getView(row + 1, null, lv), id);
	}

	Act_specialDetail detail(String id) {
		Intent in = new Intent(ctx, Act_specialDetail.class).putExtra("id", id);
		Act_specialDetail d = Robolectric.buildActivity(Act_specialDetail.class, in).setup().get();
		assertTrue(Wait.until(() -> text(d, R.id.tv_title).length() > 0));
		return d;
	}

	@Test
	public void merchantsOfATypeLeadToTheirOffersAndAnOffersDetail() {
		Act_companyList a = Robolectric.buildActivity(Act_companyList.class).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 5));
		assertEquals("美食", text(a, R.id.tv_company));
		assertEquals("老北京涮肉", rowText(lv, 0, R.id.tv_name));
		assertEquals("2个优惠", rowText(lv, 0, R.id.tv_count));
		ImageView logo = lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_pic);
		assertTrue(Wait.until(() -> logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 48));

		lv.performItemClick(null, 1, 0);
		Intent offers = shadowOf(a).getNextStartedActivity();
		assertEquals(Act_specialList.class.getName(), target(offers));
		Act_specialList list = Robolectric.buildActivity(Act_specialList.class, offers).setup().get();
		ListView ls = list.findViewById(R.id.mListview);
		assertEquals("老北京涮肉", text(list, R.id.title));
		assertTrue(Wait.until(() -> ls.getAdapter().getCount() == 4));
		assertEquals("京华卡涮肉满200减60", rowText(ls, 0, R.id.tv_title));

		ls.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(Act_specialDetail.class.getName(), target(open));
		Act_specialDetail d = Robolectric.buildActivity(Act_specialDetail.class, open).setup().get();
		assertTrue(Wait.until(() -> "京华卡涮肉满200减60".equals(text(d, R.id.tv_title))));
		assertEquals("优惠期限：2024-01-01至2030-12-31", text(d, R.id.tv_date));
		assertEquals("京华银行", text(d, R.id.tv_shangJiaJiGou));
	}

	@Test
	public void typeAndInstitutionFiltersNarrowTheMerchants() {
		Act_companyList a = Robolectric.buildActivity(Act_companyList.class).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 5));
		a.findViewById(R.id.ly_head_category).performClick();
		ListView banks = popup().getContentView().findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2));
		int at = "东海银行".equals(text(banks.getAdapter().getView(0, null, banks), R.id.tv_title)) ? 0 : 1;
		banks.performItemClick(null, at, 0);
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 4));
		assertEquals("1个优惠", rowText(lv, 0, R.id.tv_count));

		a.findViewById(R.id.ly_head_company).performClick();
		ListView types = popup().getContentView().findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3));
		types.performItemClick(null, 1, 0);
		assertEquals("娱乐", text(a, R.id.tv_company));
		assertTrue(Wait.until(() -> lv.getAdapter().getCount() == 3 && "悦享影城".equals(rowText(lv, 0, R.id.tv_name))));
	}

	@Test
	public void offerDetailDialsSharesNavigatesShowsPhotosAndScopeFavouritesAndChats() throws Exception {
		Session.newUser(ctx);
		Act_specialDetail d = detail("9002");

		d.findViewById(R.id.ll_lianXiFangShi).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ProductsListActivityTest.find(sheet.getWindow().getDecorView(), "95511").performClick();
		assertEquals("tel:95511", shadowOf(d).getNextStartedActivity().getDataString());

		d.findViewById(R.id.tb_btn).performClick();
		assertNotNull(ProductsListActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友"));

		d.findViewById(R.id.ll_address).performClick();
		Intent nav = shadowOf(d).getNextStartedActivity();
		assertEquals(MapNavigation.class.getName(), target(nav));
		assertEquals("116.409,39.916", nav.getStringExtra("_poi"));

		d.findViewById(R.id.iv_pic).performClick();
		Intent photos = shadowOf(d).getNextStartedActivity();
		Act_viewPhotoUrl v = Robolectric.buildActivity(Act_viewPhotoUrl.class, photos).setup().get();
		assertEquals("1/1", text(v, R.id.tv_title));

		d.findViewById(R.id.ll_shiyongfanwei).performClick();
		Intent scope = shadowOf(d).getNextStartedActivity();
		assertEquals(Act_userScope.class.getName(), target(scope));
		assertEquals("东海银行信用卡持卡人", scope.getStringExtra("content"));

		d.findViewById(R.id.btn_op).performClick();
		popupTap(R.id.btn_favorite);
		assertTrue(Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_lianXiJingLi).getVisibility());
		d.findViewById(R.id.btn_lianXiJingLi).performClick();
		Intent chat = nextStarted(d);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertTrue(chat.getStringExtra("_chat_data").contains("\"dst_userid\":\"10102\""));
	}
}
