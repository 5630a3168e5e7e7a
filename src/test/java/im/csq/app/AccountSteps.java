package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Act_home_new;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;

/** Steps the account tests share: fresh users, SMS codes from the stub's outbox, typing, sheets, results. */
public abstract class AccountSteps extends AppTest {
	static final String PWD = "123456";

	@Before
	public void freshAccountState() {
		CsqApplication.re_time = 60;
		Act_html.isLoad = false;
		Act_html.loadWay = "";
		Act_html.loadUerid = "";
		Act_home_new.REFRESH_DATA = false;
		Act_me_new.isModify = false;
		A_UserActivity.is_my_contact = false;
	}

	@After
	public void noSignInAccount() {
		System.clearProperty("sharesdk.userId");
		System.clearProperty("sharesdk.userName");
	}

	static String newMobile() {
		return "136" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** Waits for the SMS code of a send the screen started. */
	static String codeFor(String mobile) {
		final String[] code = new String[1];
		assertTrue("code sent to " + mobile, Wait.until(() -> (code[0] = Session.sms(mobile).getString("code")) != null));
		return code[0];
	}

	/** Taps a send-code button and waits for the countdown; returns the code the server sent. */
	static String sendCode(Activity a, int button, String mobile) {
		click(a, button);
		assertTrue("countdown", Wait.until(() -> !a.findViewById(button).isClickable()));
		return codeFor(mobile);
	}

	/** Registers a new user through user/reg (not stored on the device); returns the uid. */
	String register(String mobile) throws Exception {
		ServiceApi api = new ServiceApi(ctx);
		String smsId = new JSONObject(api.send_code(mobile, "", "").getData()).getString("sms_id");
		JsonModel r = api.User_Reg(mobile, PWD, "", Session.sms(mobile).getString("code"), "", "normal", smsId);
		assertTrue(r.getMessage(), r.isStatus());
		return new JSONObject(r.getData()).getString("uid");
	}

	/** A new user signed in on this device; returns the mobile. */
	String signedInUser() throws Exception {
		String mobile = newMobile();
		Session.newUser(ctx, mobile);
		return mobile;
	}

	/** Signs the user in on another device, as a second phone would. */
	void loginElsewhere(String mobile) throws Exception {
		SharedPreferences sys = ctx.getSharedPreferences("sys_version", Context.MODE_PRIVATE);
		String imei = sys.getString("imei", ""), token = sys.getString("token", "");
		sys.edit().putString("imei", "other-phone").commit();
		new ServiceApi(ctx).InIt();
		assertTrue(new ServiceApi(ctx).User_Login(mobile, PWD, "1").isStatus());
		sys.edit().putString("imei", imei).putString("token", token).commit();
	}

	JSONObject detail(String userid) throws Exception {
		return new JSONObject(new ServiceApi(ctx).User_Detail(userid).getData());
	}

	String stored(String key) {
		return ctx.getSharedPreferences("login_user", Context.MODE_PRIVATE).getString(key, "");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean toasted(String text) {
		return Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the item of the latest dialog (an action sheet) that shows this text. */
	static void pick(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View item = find(d.getWindow().getDecorView(), text);
		assertTrue("no item " + text, item != null);
		item.performClick();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The popup window shown last (PwUser, PicPw). */
	static android.widget.PopupWindow latestPopup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Answers the gallery pick with a picture file, then the crop it starts with a square; returns the crop request. */
	static Intent pickAndCrop(Activity a, Intent pick) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		java.io.File pic = java.io.File.createTempFile("pick", ".jpg");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pic)));
		Intent crop = nextStarted(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)));
		return crop;
	}

	/** Hands the finished screen's result to the screen that started it for a result. */
	static void passResult(Activity from, Intent request, Activity to) {
		assertTrue(Wait.until(from::isFinishing));
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
