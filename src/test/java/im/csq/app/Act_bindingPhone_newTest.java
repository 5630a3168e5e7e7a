package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class Act_bindingPhone_newTest extends AccountSteps {

	@Test
	public void changingThePhoneFromTheProfileRebindsItAndTheProfileReloads() throws Exception {
		Session.init();
		String mobile = signedInUser();
		ActivityController<Act_me_new> c = Robolectric.buildActivity(Act_me_new.class).setup();
		TextView phone = c.get().findViewById(R.id.tv_phone);
		assertTrue(Wait.until(() -> mobile.equals(phone.getText().toString())));
		click(c.get(), R.id.rl_phone);
		Act_bindingPhone_new bind = Robolectric.buildActivity(Act_bindingPhone_new.class, nextStarted(c.get())).setup().get();
		c.pause().stop();

		String next = newMobile();
		type(bind, R.id.et_phone, next);
		String code = sendCode(bind, R.id.btn_code, next);
		type(bind, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		click(bind, R.id.btn_verify);
		assertTrue(toasted("验证码错误或已失效"));
		assertFalse(bind.isFinishing());

		type(bind, R.id.et_code, code);
		click(bind, R.id.btn_verify);
		assertTrue(Wait.until(bind::isFinishing));
		assertEquals(333333, shadowOf(bind).getResultCode());
		c.restart().resume();
		assertTrue(Wait.until(() -> next.equals(phone.getText().toString())));
	}
}
