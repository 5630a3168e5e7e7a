package im.csq.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.service.ChatService;

public class ChatsListActivityTest extends AppTest {

	@Before
	public void noChat() throws Exception {
		Peer.resetChat();
		Session.init();
	}

	@After
	public void closeSocket() {
		ChatService.socket.close();
	}

	@Test
	public void myChatsShowTheUnreadOneAndOpenOrCloseIt() throws Exception {
		Session.newUser(ctx);
		Peer.startChatService();
		String chatId = Peer.chatWith(ctx, Peer.MANAGER).getString("id");
		try (Peer manager = new Peer(Peer.MANAGER)) {
			manager.say(chatId, "新到一款理财产品");
			assertTrue(Peer.markedUnread(ctx));
		}

		ActivityController<ChatsListActivity> c = Robolectric.buildActivity(ChatsListActivity.class).setup();
		ChatsListActivity a = c.get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> Peer.row(lv, R.id.tv_title, "李经理") != null));
		View chat = Peer.row(lv, R.id.tv_title, "李经理");
		assertTrue(Peer.shows(chat, R.id.tv_last_msg, "新到一款理财产品"));
		assertTrue(chat.findViewById(R.id.img_spot).isShown());

		chat.performClick();
		Intent open = nextStarted(a);
		assertEquals(ChatsActivity.class.getName(), target(open));
		assertEquals(chatId, new JSONObject(open.getStringExtra("_chat_data")).getString("id"));
		c.pause().stop().restart().start().resume();
		Wait.until(() -> true);
		assertFalse(Peer.row(lv, R.id.tv_title, "李经理").findViewById(R.id.img_spot).isShown());

		Peer.row(lv, R.id.tv_title, "李经理").findViewById(R.id.ll_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Wait.until(() -> "对话已关闭".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(Peer.row(lv, R.id.tv_title, "李经理"));
		assertTrue(new im.csq.app.net.ServiceApi(ctx).chats(1, 10).isEmpty());
	}

	@Test
	public void aLapsedSessionSendsTheUserToLogin() throws Exception {
		Session.newUser(ctx);
		ctx.getSharedPreferences("login_user", 0).edit().putString("_sid", "lapsed").commit();
		ChatsListActivity a = Robolectric.buildActivity(ChatsListActivity.class).setup().get();
		Intent login = nextStarted(a);
		assertEquals(Act_login_new.class.getName(), target(login));
		assertEquals("0", login.getStringExtra("_login_class"));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
