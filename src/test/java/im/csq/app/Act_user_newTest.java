package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import im.csq.app.app.CsqApplication;
import im.csq.app.net.ServiceApi;

public class Act_user_newTest extends AccountSteps {

	/** A bank order of a new user that manager 10101 has answered; the user is signed in again. */
	Intent answeredOrder() throws Exception {
		String mobile = signedInUser(), uid = stored("_uid");
		CsqApplication.lat = LAT;
		CsqApplication.lon = LNG;
		String order = new JSONObject(new ServiceApi(ctx).Orders_Add("", "1", "19", "", "", "想买理财", "0", "").getData()).getString("id");
		Session.login(ctx, "13900000101", PWD);
		assertTrue(new ServiceApi(ctx).Change_status(order, "RESPONSE", "您好", uid, "10101").isStatus());
		Session.login(ctx, mobile, PWD);
		DemandDetail.isChangeStatu = false;
		return new Intent(ctx, Act_user_new.class).putExtra("dst_userid", "10101").putExtra("userid", uid)
				.putExtra("status", "RESPONSE").putExtra("orderID", order);
	}

	@Test
	public void acceptingTheManagerSwitchesThePanelsAndChatDialAndNavigateWork() throws Exception {
		Session.init();
		Act_user_new u = Robolectric.buildActivity(Act_user_new.class, answeredOrder()).setup().get();
		assertTrue(Wait.until(() -> "李经理".equals(((TextView) u.findViewById(R.id.tv_title)).getText().toString())));
		assertEquals(View.VISIBLE, u.findViewById(R.id.ll_unresponse).getVisibility());

		click(u, R.id.tv_item4);
		pick("13900000101");
		Intent dial = nextStarted(u);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000101", dial.getDataString());
		click(u, R.id.tv_navigon);
		Intent nav = nextStarted(u);
		assertEquals("116.411,39.914", nav.getStringExtra("_poi"));
		Robolectric.buildActivity(MapNavigation.class, nav).setup().get().finish();

		click(u, R.id.btn_speak);
		// the wait dialog belongs to this screen, not to the map closed meanwhile
		assertSame(u, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		Intent chat = nextStarted(u);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertTrue(chat.getStringExtra("_chat_data").contains("10101"));

		click(u, R.id.btn_except);
		assertTrue(toasted("已确认"));
		assertEquals(View.VISIBLE, u.findViewById(R.id.ll_response).getVisibility());
		assertEquals(View.GONE, u.findViewById(R.id.ll_unresponse).getVisibility());
		assertTrue(DemandDetail.isChangeStatu);
	}

	@Test
	public void aProfileThatFailsToLoadLeavesTheScreenBlank() throws Exception {
		Session.init();
		signedInUser();
		Act_user_new u = Robolectric.buildActivity(Act_user_new.class, new Intent(ctx, Act_user_new.class)
				.putExtra("dst_userid", "99999").putExtra("status", "RESPONSE")).setup().get();
		assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("", ((TextView) u.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void decliningTheManagerHidesBothPanels() throws Exception {
		Session.init();
		Act_user_new u = Robolectric.buildActivity(Act_user_new.class, answeredOrder()).setup().get();
		click(u, R.id.btn_unExcept);
		assertTrue(toasted("已取消"));
		assertEquals(View.GONE, u.findViewById(R.id.ll_response).getVisibility());
		assertEquals(View.GONE, u.findViewById(R.id.ll_unresponse).getVisibility());
		assertTrue(DemandDetail.isChangeStatu);
	}
}
