package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.app.CsqApplication;

public class LoginActivityTest extends AccountSteps {

	@Test
	public void olderLoginWantsBothFieldsThenSignsInAndHandsBack() throws Exception {
		Session.init();
		String mobile = newMobile(), uid = register(mobile);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(ctx, LoginActivity.class).putExtra("_login_class", "1")).setup().get();
		type(login, R.id.et_user, mobile);
		click(login, R.id.btn_login);
		assertTrue(toasted("手机号码和密码都不能为空"));
		assertFalse(login.isFinishing());

		type(login, R.id.et_pwd, PWD);
		click(login, R.id.btn_login);
		assertTrue(Wait.until(login::isFinishing));
		assertEquals(uid, stored("_uid"));
		assertEquals(mobile, stored("_mobile"));
		assertEquals(1, CsqApplication.classTag);
	}
}
