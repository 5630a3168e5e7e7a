package im.csq.app.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import im.csq.app.Act_login_new;
import im.csq.app.AppTest;
import im.csq.app.Peer;
import im.csq.app.R;
import im.csq.app.Session;
import im.csq.app.Wait;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Act_home_new;
import im.csq.app.db.DBhelperManager_mark;

public class ChatServiceTest extends AppTest {

	@Before
	public void noChat() throws Exception {
		Peer.resetChat();
		Session.init();
	}

	@After
	public void closeSocket() {
		ChatService.socket.close();
	}

	private String chatIds() {
		return ctx.getSharedPreferences("login_user", 0).getString("set_user_chatid", "");
	}

	@Test
	public void aMessageWhileNoChatIsOpenMarksTheChatAndNotifiesOnlyWhileTheAppIsAway() throws Exception {
		Session.newUser(ctx);
		String chatId = Peer.chatWith(ctx, Peer.MANAGER).getString("id");
		ChatService service = Peer.startChatService();
		ActivityController<Act_home_new> home = Robolectric.buildActivity(Act_home_new.class).setup();
		home.pause().stop();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		try (Peer manager = new Peer(Peer.MANAGER)) {
			manager.say(chatId, "您好，有什么可以帮您？");
			assertTrue(Wait.until(() -> shadowOf(nm).getAllNotifications().size() == 1));
			nm.cancelAll();
			home.restart().start().resume();
			manager.say(chatId, "在吗？");
			assertTrue(Wait.until(() -> spots() == 2));
			Thread.sleep(300);
			assertEquals(0, shadowOf(nm).getAllNotifications().size());
		}
		assertNotNull(DBhelperManager_mark.getInstance(ctx).inquiry(Peer.MANAGER));
		assertTrue(chatIds().contains(chatId));
	}

	private long spots() {
		return shadowOf((Application) ctx).getBroadcastIntents().stream().filter(i -> "sms.receiver.spot".equals(i.getAction())).count();
	}

	@Test
	public void aNewChatOpenedByTheOtherSideIsMarked() throws Exception {
		String me = Session.newUser(ctx);
		Peer.startChatService();
		Session.newUser(ctx); // the other user, on another device
		String chatId = Peer.chatWith(ctx, me).getString("id");
		assertTrue(Wait.until(() -> chatIds().contains(chatId)));
	}

	@Test
	public void aManagerJoiningTheChatIsToldWhereTheUserIs() throws Exception {
		Session.newUser(ctx);
		String room = Peer.chatWith(ctx, Peer.MANAGER).getString("room_id");
		CsqApplication.city = "北京市";
		Peer.startChatService();
		try (Peer manager = new Peer(Peer.MANAGER)) {
			manager.emit("join", new org.json.JSONObject().put("room_id", room));
			assertTrue(manager.hears("room_broadcast", "当前位于北京市"));
		}
	}

	@Test
	public void signingOutStopsTheChatAndSigningInAsAnotherUserMovesItToThem() throws Exception {
		String mobile = Session.freshMobile();
		Session.newUser(ctx, mobile);
		String theirs = Peer.chatWith(ctx, Peer.MANAGER).getString("id");
		Session.newUser(ctx);
		String mine = Peer.chatWith(ctx, Peer.MANAGER).getString("id");
		Peer.startChatService();

		Act_home_new home = Robolectric.buildActivity(Act_home_new.class).setup().get();
		home.findViewById(R.id.tv_logout).performClick();
		assertTrue(Wait.until(() -> ctx.getSharedPreferences("login_user", 0).getString("_uid", "").isEmpty()));
		Thread.sleep(200);
		try (Peer manager = new Peer(Peer.MANAGER)) {
			manager.say(mine, "还在吗？");
			Act_login_new login = Robolectric.buildActivity(Act_login_new.class).setup().get();
			login.findViewById(R.id.tv_loginByPhone).performClick();
			shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), 888888,
					new Intent().putExtra("phone", mobile).putExtra("password", Peer.PWD));
			assertTrue(Wait.until(() -> mobile.equals(ctx.getSharedPreferences("login_user", 0).getString("_mobile", ""))));
			Thread.sleep(200);
			manager.say(theirs, "欢迎回来");
			assertTrue(Peer.markedUnread(ctx));
		}
		assertTrue(chatIds().contains(theirs));
		assertFalse(chatIds().contains(mine));
	}
}
