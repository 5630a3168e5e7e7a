package im.csq.app.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;
import im.csq.app.Act_html;
import im.csq.app.AppTest;
import im.csq.app.ChatsActivity;
import im.csq.app.Session;
import im.csq.app.net.ServiceApi;

public class JpushActivityTest extends AppTest {

	@Test
	public void anOpenedNotificationShowsItsChatOrItsPage() throws Exception {
		Session.init();
		Session.login(ctx, "13800000002", "123456");
		String chatId = new JSONObject(new ServiceApi(ctx).Get_by_dst_userid("10000").getData()).getString("id");
		JpushActivity msg = open("{\"type\":\"msg\",\"id\":\"" + chatId + "\"}");
		Intent chat = nextStarted(msg);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertEquals(chatId, new JSONObject(chat.getStringExtra("_chat_data")).getString("id"));
		assertTrue(msg.isFinishing());

		JpushActivity url = open("{\"type\":\"url\",\"url\":\"http://x/a.html\"}");
		Intent page = shadowOf(url).getNextStartedActivity();
		assertEquals(Act_html.class.getName(), target(page));
		assertEquals("http://x/a.html", page.getStringExtra("_url"));
		assertTrue(url.isFinishing());
	}

	private JpushActivity open(String extras) {
		Intent tapped = new Intent(ctx, JpushActivity.class).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "通知")
				.putExtra(JPushInterface.EXTRA_ALERT, "您有新消息").putExtra(JPushInterface.EXTRA_EXTRA, extras);
		return Robolectric.buildActivity(JpushActivity.class, tapped).setup().get();
	}
}
