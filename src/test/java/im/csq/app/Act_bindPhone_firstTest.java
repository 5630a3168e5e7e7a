package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

public class Act_bindPhone_firstTest extends AccountSteps {

	@Test
	public void verifiedPhoneGoesBackToTheLoginWhichSendsItWithTheThirdPartyAccount() throws Exception {
		Session.init();
		System.setProperty("sharesdk.userId", "qq" + UUID.randomUUID());
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class,
				new Intent(ctx, Act_login_new.class).putExtra("way", "qq")).setup().get();
		assertEquals(Act_bindingPhone_new.class.getName(), target(nextStarted(login))); // signed in, no phone yet
		String uid = stored("_uid");

		Act_bindPhone_first first = Robolectric.buildActivity(Act_bindPhone_first.class).setup().get();
		click(first, R.id.btn_next);
		assertTrue(toasted("手机号不能为空"));
		String mobile = newMobile();
		type(first, R.id.et_phone, mobile);
		click(first, R.id.btn_next);
		Intent req = nextStarted(first);
		Act_bindPhone_second second = Robolectric.buildActivity(Act_bindPhone_second.class, req).setup().get();
		click(second, R.id.btn_ok_bindphonesecond);
		assertTrue(toasted("验证码不能为空"));
		assertFalse(second.isFinishing());
		type(second, R.id.et_securityCode, codeFor(mobile));
		click(second, R.id.btn_ok_bindphonesecond);
		passResult(second, req, first);
		assertTrue(first.isFinishing());
		assertEquals(999999, shadowOf(first).getResultCode());

		shadowOf(login).callOnActivityResult(0, 999999, shadowOf(first).getResultIntent());
		assertTrue(Wait.until(() -> mobile.equals(stored("_mobile"))));
		assertEquals(uid, stored("_uid"));
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity()); // no second binding screen
	}
}
