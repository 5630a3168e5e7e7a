package im.csq.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.net.ServiceApi;

public class ReSetPwdActivityTest extends AccountSteps {

	@Test
	public void resetWantsTwoEqualPasswordsThenSetsTheNewOne() throws Exception {
		Session.init();
		String mobile = newMobile();
		register(mobile);
		ReSetPwdActivity reset = Robolectric.buildActivity(ReSetPwdActivity.class).setup().get();
		type(reset, R.id.et_user, mobile);
		type(reset, R.id.et_code, sendCode(reset, R.id.btn_code, mobile));
		type(reset, R.id.et_pwd, "654321");
		type(reset, R.id.et_re_pwd, "654320");
		click(reset, R.id.btn_submit);
		assertTrue(toasted("两次密码不同！!"));
		assertFalse(reset.isFinishing());

		type(reset, R.id.et_re_pwd, "654321");
		click(reset, R.id.btn_submit);
		assertTrue(Wait.until(reset::isFinishing));
		assertTrue(new ServiceApi(ctx).User_Login(mobile, "654321", "1").isStatus());
	}
}
