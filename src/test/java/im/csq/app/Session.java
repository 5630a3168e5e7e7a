package im.csq.app;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.SpUtil;

/** A device that has been through the splash (app/init, configuration), and a signed-in user. */
public final class Session {
	private Session() {
	}

	/** Runs the splash as the launcher does, so the device has its token and configuration. */
	public static void init() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue("splash routed", AppTest.nextStarted(splash) != null);
	}

	/** Signs in with user/login and stores the session the way Act_login_new does; returns the uid. */
	public static String login(Context ctx, String mobile, String password) throws Exception {
		JsonModel r = new ServiceApi(ctx).User_Login(mobile, password, "1");
		assertTrue(r.getMessage(), r.isStatus());
		JSONObject data = new JSONObject(r.getData());
		SharedPreferences.Editor e = ctx.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit();
		for (String key : new String[] { "sid", "points", "avatar", "nickname", "email", "uid", "level", "mobile", "check_status" })
			e.putString("_" + key, data.optString(key));
		e.commit();
		new SpUtil(ctx).SetRole(data.getString("role"));
		return data.getString("uid");
	}

	public static String freshMobile() {
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** The last SMS the stub server sent to this mobile ({mobile, code, sms_id}, from stubs/server/outbox.txt), or null. */
	public static JSONObject sms(String mobile) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs/server/outbox.txt"));
		for (int i = lines.size() - 1; i >= 0; i--)
			if (lines.get(i).contains("\"" + mobile + "\""))
				return new JSONObject(lines.get(i));
		return null;
	}

	/** Registers a new normal user (fresh mobile, SMS code from the outbox) and signs the device in; returns the uid. */
	public static String newUser(Context ctx) throws Exception {
		return newUser(ctx, freshMobile());
	}

	public static String newUser(Context ctx, String mobile) throws Exception {
		ServiceApi api = new ServiceApi(ctx);
		JsonModel sent = api.send_code(mobile, "", "");
		assertTrue(sent.getMessage(), sent.isStatus());
		JsonModel reg = api.User_Reg(mobile, "123456", "", sms(mobile).getString("code"), "", "normal",
				new JSONObject(sent.getData()).getString("sms_id"));
		assertTrue(reg.getMessage(), reg.isStatus());
		return login(ctx, mobile, "123456");
	}

	public static void logout(Context ctx) {
		ctx.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
