package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import im.csq.app.service.ChatService;
import im.csq.app.util.PlayerUtil;

public class ChatsActivityTest extends AppTest {

	@Before
	public void noChat() throws Exception {
		Peer.resetChat();
		Session.init();
	}

	@After
	public void closeSocket() {
		ChatService.socket.close();
	}

	private JSONObject chatWhenStored(int messages) throws Exception {
		final JSONObject[] chat = new JSONObject[1];
		assertTrue(Wait.until(() -> (chat[0] = Peer.chatWith(ctx, Peer.MANAGER)).getJSONArray("chat_history").length() == messages));
		return chat[0];
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void chattingWithAManagerLive() throws Exception {
		Session.newUser(ctx);
		Peer.startChatService();
		try (Peer manager = new Peer(Peer.MANAGER)) {
			String chatId = Peer.chatWith(ctx, Peer.MANAGER).getString("id");
			manager.say(chatId, "您好，我是李经理");
			JSONObject chat = chatWhenStored(1);
			manager.emit("join", new JSONObject().put("room_id", chat.getString("room_id")));

			ChatsActivity a = Robolectric.buildActivity(ChatsActivity.class,
					new Intent(ctx, ChatsActivity.class).putExtra("_chat_data", chat.toString())).setup().get();
			assertTrue(manager.hears("room_broadcast", "进入了对话"));
			assertEquals("与李经理聊天", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
			ListView lv = a.findViewById(R.id.mListview);
			assertTrue(Wait.until(() -> Peer.shows(lv, R.id.tv_receive_msg, "您好，我是李经理")));

			((EditText) a.findViewById(R.id.et_content)).setText("想了解银行理财");
			a.findViewById(R.id.btn_send).performClick();
			assertTrue(manager.hears("message", "想了解银行理财"));
			assertTrue(Wait.until(() -> Peer.shows(lv, R.id.tv_send_msg, "想了解银行理财")));

			manager.say(chatId, "好的，稍等");
			assertTrue(Wait.until(() -> Peer.shows(lv, R.id.tv_receive_msg, "好的，稍等")));

			a.findViewById(R.id.btn_user).performClick();
			Intent profile = shadowOf(a).getNextStartedActivity();
			assertEquals(A_UserActivity.class.getName(), target(profile));
			assertEquals(Peer.MANAGER, profile.getStringExtra("_userid"));
		}
	}

	@Test
	public void holdingToTalkSendsAVoiceMessageAndTappingOnePlaysIt() throws Exception {
		Session.newUser(ctx);
		Peer.startChatService();
		try (Peer manager = new Peer(Peer.MANAGER)) {
			JSONObject chat = Peer.chatWith(ctx, Peer.MANAGER);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ChatsActivity a = Robolectric.buildActivity(ChatsActivity.class,
					new Intent(ctx, ChatsActivity.class).putExtra("_chat_data", chat.toString())).setup().get();
			a.findViewById(R.id.tb_voice).performClick();
			View talk = a.findViewById(R.id.tv_vioce);
			assertTrue(talk.isShown());

			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals("松开完成", ((TextView) talk).getText().toString());
			Files.write(new File((String) field(ChatsActivity.class, a, "path")).toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n' }); // what the microphone recorded
			Thread.sleep(1100);
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertTrue(manager.hears("message", ".amr"));
			ListView lv = a.findViewById(R.id.mListview);
			assertTrue(Wait.until(() -> Peer.shows(lv, R.id.tv_send_second, "1'")));

			String heard = manager.heard.stream().filter(h -> h.startsWith("message ")).findFirst().get();
			String url = new JSONObject(heard.substring(8)).getJSONObject("voice").getString("url");
			manager.emit("message", new JSONObject().put("msg", "").put("chat_id", chat.getString("id"))
					.put("voice", new JSONObject().put("url", url).put("duration", "3")));
			assertTrue(Wait.until(() -> Peer.shows(lv, R.id.tv_receive_second, "3'")));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
			Peer.row(lv, R.id.tv_receive_second, "3'").findViewById(R.id.ly_receive_voice).performClick();
			MediaPlayer player = (MediaPlayer) field(PlayerUtil.class, null, "mediaPlayer");
			assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		}
	}

	@Test
	public void aChatOpenedByUserIdDrawsItsHistory() throws Exception {
		String me = Session.newUser(ctx);
		Peer.startChatService();
		String chatId = Peer.chatWith(ctx, Peer.MANAGER).getString("id");
		try (Peer manager = new Peer(Peer.MANAGER); Peer myPhone = new Peer(me)) {
			myPhone.say(chatId, "我之前的问题");
			chatWhenStored(1);
			manager.say(chatId, "已为您解答");
			chatWhenStored(2);
		}
		ChatsActivity a = Robolectric.buildActivity(ChatsActivity.class,
				new Intent(ctx, ChatsActivity.class).putExtra("type", "user").putExtra("id", Peer.MANAGER)).setup().get();
		ListView lv = a.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> Peer.shows(lv, R.id.tv_receive_msg, "已为您解答")));
		assertTrue(Peer.shows(lv, R.id.tv_send_msg, "我之前的问题"));
	}
}
