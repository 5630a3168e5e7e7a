package im.csq.app.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.Act_login_new;
import im.csq.app.AppTest;
import im.csq.app.BindingActivity;
import im.csq.app.ChatsActivity;
import im.csq.app.R;
import im.csq.app.ReSetPwdActivity;
import im.csq.app.RegisterActivity;
import im.csq.app.Session;
import im.csq.app.WapActivity;
import im.csq.app.Wait;
import im.csq.app.app.CsqApplication;
import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;

public class JpushActivity2Test extends AppTest {
	private SharedPreferences user;

	@Before
	public void device() {
		Session.init();
		user = ctx.getSharedPreferences("login_user", 0);
	}

	@Test
	public void aForcedJumpPushAsksWithItsMessageAndOkJumps() {
		user.edit().putString("_uid", "10001").commit();
		ctx.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
				.putExtra("jpush_extra", "{\"xtype\":\"router\",\"xmsg\":\"请完善资料\",\"xmenu_id\":\"911\"}"));
		final Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf((Application) ctx).getNextStartedActivity()) != null);
		Intent opened = next[0];
		assertEquals(JpushActivity2.class.getName(), target(opened));
		JpushActivity2 push = Robolectric.buildActivity(JpushActivity2.class, opened).setup().get();
		assertNull(shadowOf(push).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("请完善资料", ((TextView) ask.findViewById(R.id.tv_msg)).getText().toString());
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals(BindingActivity.class.getName(), target(shadowOf(push).getNextStartedActivity()));
		assertFalse(ask.isShowing());
	}

	@Test
	public void eachMenuIdOpensItsScreenForASignedInUser() {
		assertNull(open("{\"xmenu_id\":\"900\",\"xurl\":\"http://x/n.html\"}"));
		open("{\"xmenu_id\":\"903\",\"xbiz_type\":\"2\"}");
		assertEquals("0", user.getString("_check_status", ""));

		user.edit().putString("_uid", "10001").commit();
		Intent page = open("{\"xmenu_id\":\"900\",\"xurl\":\"http://x/n.html\",\"xtitle\":\"公告\"}");
		assertEquals(WapActivity.class.getName(), target(page));
		assertEquals("http://x/n.html", page.getStringExtra("_url"));
		assertEquals("公告", page.getStringExtra("_title"));
		Intent task = open("{\"xmenu_id\":\"902\",\"xbiz_type\":\"1\"}");
		assertEquals("我的任务", task.getStringExtra("_title"));
		assertTrue(task.getStringExtra("_url").startsWith(NetApi.URL_MYTASK + "v="));
		assertEquals("1", user.getString("_check_status", ""));
		Intent login = open("{\"xmenu_id\":\"908\"}");
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("0", login.getStringExtra("_login_class"));
		assertEquals(RegisterActivity.class.getName(), target(open("{\"xmenu_id\":\"909\"}")));
		assertEquals(ReSetPwdActivity.class.getName(), target(open("{\"xmenu_id\":\"910\"}")));
		assertEquals(BindingActivity.class.getName(), target(open("{\"xmenu_id\":\"911\"}")));
	}

	@Test
	public void aChatPushOpensTheChatOfTheOrderForTheManagerAndForTheOwner() throws Exception {
		Session.login(ctx, "13800000001", "123456");
		CsqApplication.lon = LNG;
		CsqApplication.lat = LAT;
		String order = new JSONObject(new ServiceApi(ctx).Orders_Add(null, "1", "1", "", "", "想买保本理财", "0", "").getData()).getString("id");
		Session.login(ctx, "13900000101", "123456"); // 李经理 near the order
		JpushActivity2 push = Robolectric.buildActivity(JpushActivity2.class, new Intent(ctx, JpushActivity2.class)
				.putExtra("jpush_extra", "{\"xmenu_id\":\"904\",\"xid\":\"" + order + "\",\"dst_uid\":\"10001\"}")).setup().get();
		Intent chat = nextStarted(push);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		JSONObject data = new JSONObject(chat.getStringExtra("_chat_data"));
		assertEquals(order, data.getString("order_id"));
		assertEquals("10001", data.getString("creator_userid"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());

		Session.login(ctx, "13800000001", "123456"); // the owner of the demand hears that 李经理 answered
		push = Robolectric.buildActivity(JpushActivity2.class, new Intent(ctx, JpushActivity2.class)
				.putExtra("jpush_extra", "{\"xmenu_id\":\"904\",\"xid\":\"" + order + "\",\"dst_uid\":\"10101\"}")).setup().get();
		chat = nextStarted(push);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		data = new JSONObject(chat.getStringExtra("_chat_data"));
		assertEquals(order, data.getString("order_id"));
		assertEquals("10101", data.getString("dst_userid"));
	}

	private Intent open(String extra) {
		JpushActivity2 push = Robolectric.buildActivity(JpushActivity2.class,
				new Intent(ctx, JpushActivity2.class).putExtra("jpush_extra", extra)).setup().get();
		return shadowOf(push).getNextStartedActivity();
	}
}
