package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.app.CsqApplication;

public class SRegisterActivityTest extends AccountSteps {

	@Test
	public void registersByTheSmsCodeAloneAndHandsBackToTheWaitingScreen() throws Exception {
		Session.init();
		SRegisterActivity reg = Robolectric.buildActivity(SRegisterActivity.class,
				new Intent(ctx, SRegisterActivity.class).putExtra("_login_class", "0")).setup().get();
		String mobile = newMobile();
		type(reg, R.id.et_user, mobile);
		String code = sendCode(reg, R.id.btn_code, mobile);
		click(reg, R.id.btn_submit);
		assertTrue(toasted("验证码不能为空！!"));
		assertFalse(reg.isFinishing());

		type(reg, R.id.et_code, code);
		click(reg, R.id.btn_submit);
		assertTrue(Wait.until(reg::isFinishing));
		assertEquals(1, CsqApplication.classTag);
		assertEquals(mobile, detail("").getString("mobile"));
	}
}
