package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import im.csq.app.net.ServiceApi;

public class Act_me_newTest extends AccountSteps {

	static String text(Act_me_new me, int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUserAndSavesGenderAndNickname() throws Exception {
		Session.init();
		String mobile = signedInUser();
		ActivityController<Act_me_new> c = Robolectric.buildActivity(Act_me_new.class).setup();
		Act_me_new me = c.get();
		assertTrue(Wait.until(() -> mobile.equals(text(me, R.id.tv_phone))));
		assertEquals("用户" + mobile.substring(7), text(me, R.id.tv_nickName));

		click(me, R.id.rl_sex);
		pick("女");
		assertTrue(Wait.until(() -> "女".equals(text(me, R.id.tv_sex))));
		assertEquals("女", detail("").getString("gender"));

		click(me, R.id.rl_nickName);
		Intent nick = nextStarted(me);
		c.pause().stop();
		Act_modifyNickName edit = Robolectric.buildActivity(Act_modifyNickName.class, nick).setup().get();
		assertEquals("昵称", ((TextView) edit.findViewById(R.id.tv)).getText().toString());
		click(edit, R.id.btn_ok);
		assertTrue(toasted("昵称不能为空"));
		type(edit, R.id.et_user, "小明");
		click(edit, R.id.btn_ok);
		assertTrue(Wait.until(edit::isFinishing));
		c.restart().resume();
		assertTrue(Wait.until(() -> "小明".equals(text(me, R.id.tv_nickName))));
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndStored() throws Exception {
		Session.init();
		signedInUser();
		Act_me_new me = Robolectric.buildActivity(Act_me_new.class).setup().get();
		click(me, R.id.rl_modifyAvar);
		pick("选择图片");
		Intent crop = pickAndCrop(me, nextStarted(me));
		assertEquals(200, crop.getIntExtra("outputX", 0));
		assertTrue(Wait.until(() -> stored("_avatar").contains("/uploads/avatar_")));
		assertEquals(stored("_avatar"), detail("").getString("avatar"));
	}

	@Test
	public void aQqAccountShowsItsBadge() throws Exception {
		Session.init();
		JSONObject u = new JSONObject(new ServiceApi(ctx).User_Reg3rd("qq" + UUID.randomUUID(), "Q友", "", "normal", "qq", "",
				"", "", "", "").getData());
		ctx.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit()
				.putString("_uid", u.getString("uid")).putString("_sid", u.getString("sid")).commit();
		Act_me_new me = Robolectric.buildActivity(Act_me_new.class).setup().get();
		assertTrue(Wait.until(() -> me.findViewById(R.id.iv_bindingQQ).getVisibility() == View.VISIBLE));
		assertEquals("Q友", text(me, R.id.tv_nickName));
		assertEquals(View.GONE, me.findViewById(R.id.iv_bindingWeixin).getVisibility());
	}
}
