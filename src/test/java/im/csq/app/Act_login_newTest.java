package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import im.csq.app.bean.Act_home_new;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import im.csq.app.util.SpUtil;

public class Act_login_newTest extends AccountSteps {

	/** 手机登录: the phone screen hands phone and password back for result 888888. */
	static void loginByPhone(Act_login_new login, String mobile, String pwd) {
		login.findViewById(R.id.tv_loginByPhone).performClick();
		Intent req = nextStarted(login);
		Act_loginByPhone phone = Robolectric.buildActivity(Act_loginByPhone.class, req).setup().get();
		type(phone, R.id.et_phone, mobile);
		type(phone, R.id.et_password, pwd);
		click(phone, R.id.btn_login);
		passResult(phone, req, login);
	}

	@Test
	public void phoneLoginStoresTheSessionTellsPagesAndHomeAndFinishes() throws Exception {
		Session.init();
		String mobile = newMobile(), uid = register(mobile);
		new SpUtil(ctx).SetRole("manager"); // the device's last user was a manager
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class).setup().get();
		loginByPhone(login, mobile, PWD);

		assertTrue(Wait.until(login::isFinishing));
		assertNull("a bound account skips the binding screen", shadowOf(login).getNextStartedActivity());
		assertEquals(uid, stored("_uid"));
		assertEquals(mobile, stored("_mobile"));
		assertFalse(stored("_sid").isEmpty());
		assertEquals("normal", new SpUtil(ctx).isRole());
		assertTrue(Act_html.isLoad);
		assertEquals("user", Act_html.loadWay);
		assertEquals(uid, Act_html.loadUerid);
		assertTrue(Act_home_new.REFRESH_DATA);
	}

	@Test
	public void theLoginIdentifiesTheChatSocketSoANewChatReachesTheUser() throws Exception {
		Session.init();
		String mobile = newMobile(), uid = register(mobile);
		Robolectric.buildService(ChatService.class).create();
		try {
			assertTrue(Wait.until(() -> ChatService.socket.connected()));
			Act_login_new login = Robolectric.buildActivity(Act_login_new.class).setup().get();
			loginByPhone(login, mobile, PWD);
			assertTrue(Wait.until(login::isFinishing));
			String sid = stored("_sid");

			// Managers open chats with the user; the socket's identify may still be on its way for the first.
			boolean reached = false;
			for (int m = 102; m <= 104 && !reached; m++) {
				Session.login(ctx, "13900000" + m, PWD);
				String chat = new JSONObject(new ServiceApi(ctx).Get_by_dst_userid(uid).getData()).getString("id");
				ctx.getSharedPreferences("login_user", 0).edit().putString("_uid", uid).putString("_sid", sid).commit();
				long end = System.currentTimeMillis() + 2000;
				Wait.until(() -> stored("set_user_chatid").contains(chat) || System.currentTimeMillis() > end);
				reached = stored("set_user_chatid").contains(chat);
			}
			assertTrue(reached);
		} finally {
			ChatService.socket.disconnect();
			ChatService.socket = null;
		}
	}

	@Test
	public void phoneFormWantsBothFieldsAndAWrongPasswordShowsTheServersMessage() throws Exception {
		Session.init();
		String mobile = newMobile();
		register(mobile);
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class).setup().get();
		login.findViewById(R.id.tv_loginByPhone).performClick();
		Act_loginByPhone phone = Robolectric.buildActivity(Act_loginByPhone.class, nextStarted(login)).setup().get();
		type(phone, R.id.et_phone, mobile);
		click(phone, R.id.btn_login);
		assertTrue(toasted("手机号码和密码都不能为空!"));
		assertFalse(phone.isFinishing());

		loginByPhone(login, mobile, "654321");
		assertTrue(toasted("手机号或密码错误"));
		assertFalse(login.isFinishing());
		assertEquals("", stored("_uid"));
	}

	@Test
	public void anAccountInUseElsewhereIsTakenOverAfterConfirming() throws Exception {
		Session.init();
		String mobile = newMobile(), uid = register(mobile);
		loginElsewhere(mobile);
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class).setup().get();
		loginByPhone(login, mobile, PWD);

		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.tv_msg)).getText().toString().contains("其他设备"));
		assertEquals("", stored("_uid"));
		ask.findViewById(R.id.btn_ok).performClick();
		assertTrue(Wait.until(login::isFinishing));
		assertEquals(uid, stored("_uid"));
	}

	@Test
	public void qqLoginWithoutAPhoneGoesOnToBindingAndReturns222222() throws Exception {
		Session.init();
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class).setup().get();
		LinearLayout buttons = login.findViewById(R.id.thrid_layout);
		assertEquals(3, buttons.getChildCount()); // wx, qq, wb from supported_login_method
		assertEquals("QQ登录", ((TextView) buttons.getChildAt(1).findViewById(R.id.tv_weixin)).getText().toString());
		buttons.getChildAt(1).findViewById(R.id.iv_weixin).performClick();
		assertTrue("no account: auth error", toasted(login.getString(R.string.auth_error)));

		System.setProperty("sharesdk.userId", "qq" + UUID.randomUUID());
		System.setProperty("sharesdk.userName", "小Q");
		buttons.getChildAt(1).findViewById(R.id.iv_weixin).performClick();
		Intent bind = nextStarted(login);
		assertEquals(Act_bindingPhone_new.class.getName(), target(bind));
		assertEquals("小Q", stored("_nickname"));

		Act_bindingPhone_new binding = Robolectric.buildActivity(Act_bindingPhone_new.class, bind).setup().get();
		String mobile = newMobile();
		type(binding, R.id.et_phone, mobile);
		type(binding, R.id.et_code, sendCode(binding, R.id.btn_code, mobile));
		click(binding, R.id.btn_verify);
		passResult(binding, bind, login);
		assertEquals(222222, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		JSONObject me = detail("");
		assertEquals("qq", me.getString("the3rd_from"));
		assertEquals(mobile, me.getString("mobile"));
	}

	@Test
	public void routerWayWithABoundAccountSignsInAtOnce() throws Exception {
		Session.init();
		String openid = "wb" + UUID.randomUUID(), mobile = newMobile();
		ServiceApi api = new ServiceApi(ctx);
		String smsId = new JSONObject(api.send_code(mobile, "", "").getData()).getString("sms_id");
		String uid = new JSONObject(api.User_Reg3rd(openid, "微博用户", "", "normal", "wb", "", mobile,
				Session.sms(mobile).getString("code"), smsId, "").getData()).getString("uid");
		Session.logout(ctx);

		System.setProperty("sharesdk.userId", openid);
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class,
				new Intent(ctx, Act_login_new.class).putExtra("way", "wb")).setup().get();
		assertTrue(Wait.until(login::isFinishing));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(uid, stored("_uid"));
		assertEquals("wb", Act_html.loadWay);
	}

	@Test
	public void aContactRefusedForWantOfALoginIsAddedAfterLoggingIn() throws Exception {
		Session.init();
		String mobile = signedInUser();
		ActivityController<A_UserActivity> c = Robolectric.buildActivity(A_UserActivity.class,
				new Intent(ctx, A_UserActivity.class).putExtra("_userid", "10102")).setup();
		A_UserActivity profile = c.get();
		assertTrue(Wait.until(() -> "王经理".equals(((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString())));

		Session.logout(ctx); // signed out meanwhile
		click(profile, R.id.btn_op);
		PopupWindow options = latestPopup();
		options.getContentView().findViewById(R.id.btn_contact).performClick();
		Intent req = nextStarted(profile);
		assertEquals(Act_login_new.class.getName(), target(req));
		c.pause().stop();
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class, req).setup().get();
		loginByPhone(login, mobile, PWD);
		assertTrue(Wait.until(login::isFinishing));

		c.restart().resume();
		assertTrue(toasted("已添加为联系人"));
		assertTrue(detail("10102").getBoolean("is_my_contact"));
	}

	@Test
	public void leavingTheLoginUnsignedClosesTheScreenThatWaitedWithClass1() {
		Session.init();
		ActivityController<A_UserActivity> c = Robolectric.buildActivity(A_UserActivity.class,
				new Intent(ctx, A_UserActivity.class).putExtra("_userid", "10101")).setup();
		Intent req = nextStarted(c.get()); // user/detail wants a login
		assertEquals("1", req.getStringExtra("_login_class"));
		c.pause().stop();
		Act_login_new login = Robolectric.buildActivity(Act_login_new.class, req).setup().get();
		click(login, R.id.btn_back);
		assertTrue(login.isFinishing());
		c.restart().resume();
		assertTrue(c.get().isFinishing());
	}
}
