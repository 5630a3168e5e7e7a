package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import im.csq.app.net.ServiceApi;

/** A push shown as a dialog: its text, OK opens what it points at, the other button closes. */
public class Push_Dialog2Test extends AppTest {

	@Test
	public void showsThePushAndOkOpensItsPage() throws Exception {
		String url = System.getProperty("csq.server") + "/h5/gold.html";
		JSONObject push = new JSONObject().put("content", "<b>金牛活动</b>开始了").put("extras", "{}").put("type", "url").put("url", url);
		Push_Dialog2 d = open(push, null);
		assertEquals("金牛活动开始了", ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
		d.findViewById(R.id.btn_ok).performClick();
		Intent page = nextStarted(d);
		assertEquals(Act_html.class.getName(), target(page));
		assertEquals(url, page.getStringExtra("_url"));
		assertTrue(d.isFinishing());

		Push_Dialog2 other = open(push, "新的留言");
		assertEquals("新的留言", ((TextView) other.findViewById(R.id.tv_msg)).getText().toString());
		other.findViewById(R.id.btn_no).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void aMessagePushOpensItsChat() throws Exception {
		Session.init();
		Session.newUser(ctx);
		String chatId = new JSONObject(new ServiceApi(ctx).Get_by_dst_userid("10101").getData()).getString("id");
		Push_Dialog2 d = open(new JSONObject().put("content", "李经理给您留言").put("extras", "{}").put("type", "msg").put("id", chatId), null);
		d.findViewById(R.id.btn_ok).performClick();
		Intent chat = nextStarted(d);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertEquals(chatId, new JSONObject(chat.getStringExtra("_chat_data")).getString("id"));
		assertTrue(d.isFinishing());
	}

	private Push_Dialog2 open(JSONObject push, String message) {
		Intent in = new Intent(ctx, Push_Dialog2.class).putExtra("_data", push.toString()).putExtra("_message", message);
		return Robolectric.buildActivity(Push_Dialog2.class, in).setup().get();
	}
}
