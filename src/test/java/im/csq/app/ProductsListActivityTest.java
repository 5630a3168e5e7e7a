package im.csq.app;

import static im.csq.app.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProductsListActivityTest extends AppTest {

	@Before
	public void fresh() {
		ProductsListActivity._method = "";
		Session.init();
	}

	ProductsListActivity open(Intent in) {
		return Robolectric.buildActivity(ProductsListActivity.class, in).setup().get();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void branchCardAndProductsDialFilterAndOpenDetails() {
		ProductsListActivity a = open(new Intent(ctx, ProductsListActivity.class).putExtra("_method", "bank").putExtra("_poi_id", "201"));
		ListView lv = a.findViewById(R.id.mListview);
		shows(lv, "1001", "1002");
		a.findViewById(R.id.btn_orderby).performClick(); // by yield, highest first
		assertTrue(Wait.until(() -> ids(lv).equals(Arrays.asList("1002", "1001"))));
		a.findViewById(R.id.btn_orderby).performClick(); // by distance again
		assertTrue(Wait.until(() -> ids(lv).equals(Arrays.asList("1001", "1002"))));
		assertEquals("京华银行王府井支行", text(a, R.id.tv_title));
		assertEquals("北京市东城区王府井大街88号", text(a, R.id.tv_address));
		String phone = text(a, R.id.tv_phone);
		assertEquals("010-65120201", phone);

		a.findViewById(R.id.tv_phone).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		find(sheet.getWindow().getDecorView(), phone.split(",")[0]).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone.split(",")[0], dial.getDataString());

		a.findViewById(R.id.ly_head_category).performClick();
		pick("非保本理财");
		shows(lv, "1002");
		tapRow(lv, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(BankDetailActivity.class.getName(), target(detail));
		assertEquals("1002", detail.getStringExtra("_id"));
		assertEquals("201", detail.getStringExtra("_poi_id"));
	}

	@Test
	public void aCompanysOwnProductsStayFilteredByItsId() {
		ProductsListActivity p2p = open(new Intent(ctx, ProductsListActivity.class).putExtra("_company_id", "110").putExtra("_method", "p2p"));
		ListView lv = p2p.findViewById(R.id.mListview);
		shows(lv, "4003");
		assertEquals("合众金服信息科技有限公司", text(p2p, R.id.tv_title));
		refresh(lv);
		shows(lv, "4003");
		assertEquals("合众金服信息科技有限公司", text(p2p, R.id.tv_title));

		ProductsListActivity cards = open(new Intent(ctx, ProductsListActivity.class).putExtra("_method", "creditpop").putExtra("_bank_id", "102"));
		shows(cards.findViewById(R.id.mListview), "5002", "5004");
	}
}
