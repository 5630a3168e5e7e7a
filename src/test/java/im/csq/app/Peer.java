package im.csq.app;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.csq.app.app.CsqApplication;
import im.csq.app.db.DBhelperManager_mark;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The other side of a chat test: a user on a second device with its own socket.io connection to
 * stubs/server. Also starts the app's ChatService for the device.
 */
public final class Peer implements AutoCloseable {
	public static final String MANAGER = "10101", MANAGER_MOBILE = "13900000101", PWD = "123456";

	public final String uid;
	public final Socket socket;
	/** Every event this side received, as "event payload". */
	public final List<String> heard = new CopyOnWriteArrayList<>();

	public Peer(String uid) throws Exception {
		this.uid = uid;
		IO.Options opts = new IO.Options();
		opts.forceNew = true;
		socket = IO.socket(System.getProperty("csq.server") + "/", opts);
		for (String ev : new String[] { "message", "room_broadcast", "communication", "push", "notify" })
			socket.on(ev, args -> heard.add(ev + " " + (args.length > 0 ? args[0] : "")));
		JSONObject identity = new JSONObject().put("user_id", uid);
		socket.on(Socket.EVENT_CONNECT, args -> socket.emit("identify", identity));
		socket.connect();
		assertTrue("peer connected", Wait.until(socket::connected));
		Thread.sleep(200); // identify reaches the server
	}

	public void emit(String event, JSONObject payload) {
		socket.emit(event, payload);
	}

	/** Waits for an event whose "event payload" line contains the text. */
	public boolean hears(String event, String text) {
		return Wait.until(() -> heard.stream().anyMatch(h -> h.startsWith(event + " ") && h.contains(text)));
	}

	/** Sends a text message into the chat as this side. */
	public void say(String chatId, String text) throws Exception {
		emit("message", new JSONObject().put("msg", text).put("chat_id", chatId).put("src_uid", uid)
				.put("voice", new JSONObject().put("url", "").put("duration", "")));
	}

	@Override
	public void close() {
		socket.close();
	}

	/** Starts the app's chat service as Act_home_new does and waits until its socket has identified. */
	public static ChatService startChatService() throws Exception {
		ChatService service = Robolectric.buildService(ChatService.class).create().get();
		assertTrue("chat socket connected", Wait.until(() -> ChatService.socket.connected()));
		Thread.sleep(200);
		return service;
	}

	/** The state a fresh install has: no unread marks, no open chat, no chat socket. */
	public static void resetChat() throws Exception {
		Field f = DBhelperManager_mark.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		CsqApplication.isChatOp = false;
		ChatsActivity.list.clear();
		if (ChatService.socket != null)
			ChatService.socket.close();
	}

	/** Waits until ChatService has stored an unread mark (it tells the home screen afterwards). */
	public static boolean markedUnread(Context ctx) {
		return Wait.until(() -> Shadows.shadowOf((Application) ctx).getBroadcastIntents().stream()
				.anyMatch(i -> "im.csq.mgr.home_new_initview".equals(i.getAction())));
	}

	/** Whether a shown view with that id under root (a row of a list, say) shows exactly the text. */
	public static boolean shows(View root, int id, String text) {
		if (root.getId() == id && root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shows(((ViewGroup) root).getChildAt(i), id, text))
					return true;
		return false;
	}

	/** The row of the list that shows the text in its view with that id, or null. */
	public static View row(ListView lv, int id, String text) {
		for (int i = 0; i < lv.getChildCount(); i++)
			if (shows(lv.getChildAt(i), id, text))
				return lv.getChildAt(i);
		return null;
	}

	/** Opens (or reopens) the chat of the signed-in user with another user, as the app's screens do. */
	public static JSONObject chatWith(Context ctx, String otherUid) throws Exception {
		JsonModel r = new ServiceApi(ctx).Get_by_dst_userid(otherUid);
		assertTrue(r.getMessage(), r.isStatus());
		return new JSONObject(r.getData());
	}
}
