package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import im.csq.app.model.CompanyInfo;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.SpUtil;

/** 设置: about, feedback, share and the user's usual credit cards. */
public class Act_setting_newTest extends AppTest {

	@Before
	public void device() {
		Session.init();
		new SpUtil(ctx).set_Credit_Name("");
	}

	@Test
	public void eachRowOpensItsScreenOrTheShareSheet() {
		Act_setting_new s = Robolectric.buildActivity(Act_setting_new.class).setup().get();
		s.findViewById(R.id.rl_about).performClick();
		ShadowActivity.IntentForResult about = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(AboutActivity.class.getName(), target(about.intent));
		assertEquals(111111, about.requestCode);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about.intent).setup().get();
		assertEquals("版本：1.0", ((TextView) a.findViewById(R.id.app_version)).getText().toString());

		s.findViewById(R.id.rl_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), target(shadowOf(s).getNextStartedActivity()));
		s.findViewById(R.id.rl_setCreditCard).performClick();
		assertEquals(SetCreditActivity.class.getName(), target(shadowOf(s).getNextStartedActivity()));
		s.findViewById(R.id.rl_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tickedBanksAreKeptAndTheirCardOffersComeFirst() {
		Intent in = new Intent(ctx, SetCreditActivity.class);
		SetCreditActivity c = Robolectric.buildActivity(SetCreditActivity.class, in).setup().get();
		ListView lv = c.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> position(lv, "102") >= 0));
		int donghai = position(lv, "102");
		lv.performItemClick(lv.getAdapter().getView(donghai, null, lv), donghai, donghai);
		c.findViewById(R.id.btn_ok).performClick();
		assertTrue(c.isFinishing());
		assertEquals("102", new SpUtil(ctx).is_Credit_Name());

		SetCreditActivity again = Robolectric.buildActivity(SetCreditActivity.class, in).setup().get();
		ListView lv2 = again.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> position(lv2, "102") >= 0));
		assertTrue(((CompanyInfo) lv2.getItemAtPosition(position(lv2, "102"))).isChecked());
		assertFalse(((CompanyInfo) lv2.getItemAtPosition(position(lv2, "101"))).isChecked());

		List<ProInfo> offers = new ServiceApi(ctx).ProList("creditpop", "", "", "", "distance", "asc", "", "", null, 1, 10);
		assertEquals("102", offers.get(0).getBank_id());
		assertEquals("101", offers.get(offers.size() - 1).getBank_id());
	}

	private static int position(ListView lv, String companyId) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof CompanyInfo && ((CompanyInfo) lv.getItemAtPosition(i)).getId().equals(companyId))
				return i;
		return -1;
	}
}
