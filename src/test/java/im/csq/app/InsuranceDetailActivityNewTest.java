package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InsuranceDetailActivityNewTest extends DetailScreens {

	@Test
	public void insuranceListsItsCoverageTermsAndAdviser() throws Exception {
		Session.newUser(ctx);
		InsuranceDetailActivityNew a = open(InsuranceDetailActivityNew.class, "_id", "3001", "_poi_id", "206", "_subtype", "保险");
		assertEquals("安泰康健重疾险", text(a, R.id.tv_name));
		assertEquals("共3项保障", text(a, R.id.tv_product_count));
		ListView coverage = a.findViewById(R.id.mlist_product);
		assertEquals(3, coverage.getAdapter().getCount());
		assertEquals(1, map(a).getMarkers().size());

		CheckBox box = a.findViewById(R.id.tb_btn);
		box.performClick(); // shares; the box shows the favourite, not the tap
		assertFalse(box.isChecked());
		popup(a, R.id.btn_favorite);
		assertTrue(Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(box.isChecked());

		a.findViewById(R.id.tv_detail_op).performClick();
		Intent terms = nextStarted(a);
		InsuanceDetail t = Robolectric.buildActivity(InsuanceDetail.class, terms).setup().get();
		LinearLayout items = t.findViewById(R.id.ll);
		assertEquals(2, items.getChildCount());
		assertTrue(((TextView) items.getChildAt(1)).getText().toString().startsWith("轻症保障：15万"));

		a.findViewById(R.id.btn_company).performClick();
		Intent company = nextStarted(a);
		assertEquals("insurance", company.getStringExtra("_method"));
		assertEquals("206", company.getStringExtra("_poi_id"));
		a.findViewById(R.id.btn_consult).performClick();
		Intent chat = nextStarted(a);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertTrue(chat.getStringExtra("_chat_data").contains("\"dst_userid\":\"10105\""));
	}
}
