package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;

public class Push_DialogTest extends AppTest {
	private ServiceController<ChatService> chat;

	@Before
	public void device() {
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "push" + System.nanoTime());
		Session.init();
	}

	@After
	public void away() {
		if (chat != null)
			ChatService.socket.disconnect();
	}

	@Test
	public void aSignInElsewhereIsPushedOverTheSocketAndItsOkOpensLogin() throws Exception {
		Session.login(ctx, "13800000002", "123456");
		chat = Robolectric.buildService(ChatService.class).create();
		assertTrue(Wait.until(() -> ChatService.socket.connected()));
		Thread.sleep(300); // identify reaches the server

		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "other" + System.nanoTime());
		Session.init(); // another device
		Session.login(ctx, "13800000002", "123456");
		Intent push = pushed();
		assertEquals(Push_Dialog.class.getName(), target(push));

		Push_Dialog dialog = Robolectric.buildActivity(Push_Dialog.class, push).setup().get();
		assertEquals("您的账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick(); // router 908
		assertEquals(Act_login_new.class.getName(), target(nextStarted(dialog)));
		assertEquals("", ctx.getSharedPreferences("login_user", 0).getString("_uid", ""));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void okOpensTheChatOfAMessageThePageOfAUrlAndTheOrder() throws Exception {
		Session.login(ctx, "13800000002", "123456");
		String chatId = new JSONObject(new ServiceApi(ctx).Get_by_dst_userid("10000").getData()).getString("id");
		Push_Dialog msg = open("{\"type\":\"msg\",\"id\":\"" + chatId + "\"}");
		msg.findViewById(R.id.btn_ok).performClick();
		Intent chat = nextStarted(msg);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertEquals(chatId, new JSONObject(chat.getStringExtra("_chat_data")).getString("id"));
		assertTrue(msg.isFinishing());

		Push_Dialog url = open("{\"type\":\"url\",\"url\":\"http://x/a.html\"}");
		url.findViewById(R.id.btn_ok).performClick();
		assertEquals("http://x/a.html", shadowOf(url).getNextStartedActivity().getStringExtra("_url"));
		Push_Dialog order = open("{\"type\":\"order\",\"id\":\"30001\"}");
		order.findViewById(R.id.btn_ok).performClick();
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(DemandDetail.class.getName(), target(detail));
		assertEquals("30001", detail.getStringExtra("_id"));

		Push_Dialog no = open("{\"type\":\"url\",\"url\":\"http://x/a.html\"}");
		no.findViewById(R.id.btn_no).performClick();
		assertTrue(no.isFinishing());
		assertNull(shadowOf(no).getNextStartedActivity());
	}

	private Push_Dialog open(String extras) throws Exception {
		JSONObject data = new JSONObject().put("content", "<b>推送</b>").put("extras", extras);
		return Robolectric.buildActivity(Push_Dialog.class, new Intent(ctx, Push_Dialog.class).putExtra("_data", data.toString())).setup().get();
	}

	private Intent pushed() {
		final Intent[] found = new Intent[1];
		Wait.until(() -> {
			Intent i = shadowOf((Application) ctx).getNextStartedActivity();
			if (i != null && Push_Dialog.class.getName().equals(target(i)))
				found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}
}
