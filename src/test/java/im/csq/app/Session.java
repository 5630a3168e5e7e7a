package im.csq.app;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;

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

	public static void logout(Context ctx) {
		ctx.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
