package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindingActivityTest extends AccountSteps {

	@Test
	public void bindingFromAPushWantsTheCodeThenRebinds() throws Exception {
		Session.init();
		signedInUser();
		BindingActivity bind = Robolectric.buildActivity(BindingActivity.class).setup().get();
		String next = newMobile();
		type(bind, R.id.et_user, next);
		String code = sendCode(bind, R.id.btn_code, next);
		click(bind, R.id.btn_submit);
		assertTrue(toasted("验证码不能为空！!"));
		assertFalse(bind.isFinishing());

		type(bind, R.id.et_code, code);
		click(bind, R.id.btn_submit);
		assertTrue(Wait.until(bind::isFinishing));
		assertEquals(next, detail("").getString("mobile"));
	}
}
