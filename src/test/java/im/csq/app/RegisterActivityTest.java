package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import im.csq.app.net.ServiceApi;

public class RegisterActivityTest extends AccountSteps {

	@Test
	public void registerSendsACodeCountsDownAndStoresTheSession() throws Exception {
		Session.init();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String mobile = newMobile();
		type(reg, R.id.et_user, mobile);
		String code = sendCode(reg, R.id.btn_code, mobile);
		Button btn = reg.findViewById(R.id.btn_code);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("60", btn.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", btn.getText().toString());
		assertTrue(btn.isClickable());

		type(reg, R.id.et_code, code);
		type(reg, R.id.et_pwd, "abc123");
		click(reg, R.id.btn_submit);
		assertTrue(Wait.until(reg::isFinishing));
		assertFalse(stored("_uid").isEmpty());
		assertFalse(stored("_sid").isEmpty());
		assertTrue(new ServiceApi(ctx).User_Login(mobile, "abc123", "1").isStatus());
	}

	@Test
	public void registerWantsAPhoneAndTheRightCode() throws Exception {
		Session.init();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.btn_code);
		assertTrue(toasted("手机号码不能为空！!"));

		String mobile = newMobile();
		type(reg, R.id.et_user, mobile);
		String code = sendCode(reg, R.id.btn_code, mobile);
		type(reg, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		type(reg, R.id.et_pwd, PWD);
		click(reg, R.id.btn_submit);
		assertTrue(toasted("验证码错误或已失效"));
		assertFalse(reg.isFinishing());
		assertEquals("", stored("_uid"));
	}

	@Test
	public void threeQuickTapsLogOutSwitchServersAndRestart() throws Exception {
		Session.init();
		signedInUser();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		for (int i = 0; i < 3; i++)
			click(reg, R.id.view_changeEnviroment);
		assertTrue(Wait.until(reg::isFinishing));
		assertEquals(111111, shadowOf(reg).getResultCode());
		assertEquals("", stored("_uid"));
		assertFalse(ctx.getSharedPreferences("serverURL", 0).getBoolean("isProductionMachine", true));
		assertEquals("正在切换到测试机", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(SplashActivity.class.getName(), target(shadowOf(reg).getNextStartedActivity()));
	}
}
