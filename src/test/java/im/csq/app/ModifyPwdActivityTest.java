package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.net.ServiceApi;

public class ModifyPwdActivityTest extends AccountSteps {

	@Test
	public void changePasswordFromTheProfileChecksTheOldOne() throws Exception {
		Session.init();
		String mobile = signedInUser();
		Act_me_new me = Robolectric.buildActivity(Act_me_new.class).setup().get();
		click(me, R.id.rl_changePassword);
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, nextStarted(me)).setup().get();
		click(modify, R.id.tv_resetPwd);
		assertEquals(ReSetPwdActivity.class.getName(), target(nextStarted(modify)));

		type(modify, R.id.et_pwd, "000000");
		type(modify, R.id.et_new_pwd, "654321");
		click(modify, R.id.btn_ok);
		assertTrue(toasted("原密码错误"));
		assertFalse(modify.isFinishing());

		type(modify, R.id.et_pwd, PWD);
		click(modify, R.id.btn_ok);
		assertTrue(toasted("密码修改成功"));
		assertTrue(modify.isFinishing());
		assertTrue(new ServiceApi(ctx).User_Login(mobile, "654321", "1").isStatus());
	}
}
