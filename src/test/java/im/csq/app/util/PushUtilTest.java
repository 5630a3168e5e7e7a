package im.csq.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.Act_webviewMode;
import im.csq.app.AppTest;
import im.csq.app.SMSTabActivity;
import im.csq.app.Session;
import im.csq.app.Wait;
import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import io.socket.client.IO;
import io.socket.client.Socket;

public class PushUtilTest extends AppTest {

	@Test
	public void aMessageWhileTheAppIsAwayPostsTheNewMessageNotification() throws Exception {
		Session.init();
		Session.login(ctx, "13800000002", "123456");
		String chatId = new JSONObject(new ServiceApi(ctx).Get_by_dst_userid("10000").getData()).getString("id");
		Robolectric.buildService(ChatService.class).create();
		Robolectric.buildActivity(Act_webviewMode.class).setup().pause().stop(); // the user leaves the app
		assertTrue(Wait.until(() -> ChatService.socket.connected()));
		Thread.sleep(300); // identify reaches the server

		Socket service = IO.socket(NetApi.CHATURL); // 客服小秘书's device
		service.connect();
		try {
			service.emit("identify", new JSONObject().put("user_id", "10000"));
			service.emit("message", new JSONObject().put("msg", "您好").put("chat_id", chatId).put("src_uid", "10000").put("dst_uid", "10002"));
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(Wait.until(() -> shadowOf(nm).getNotification(1) != null));
			Notification n = shadowOf(nm).getNotification(1);
			assertEquals("您收到新消息，请注意查收！", n.tickerText);
			assertEquals("您收到新消息，请注意查收！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(SMSTabActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		} finally {
			service.disconnect();
			ChatService.socket.disconnect();
		}
	}
}
