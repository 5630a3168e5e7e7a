package im.csq.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;

public class DemandListActivityTest extends AppTest {

	/** A demand of a new user near the Beijing advisers, answered by the given advisers; returns its id. */
	static String demandAnsweredBy(android.content.Context ctx, String memo, String... managers) throws Exception {
		Session.init();
		String mobile = Session.freshMobile(), me = Session.newUser(ctx, mobile);
		CsqApplication.lat = LAT;
		CsqApplication.lon = LNG;
		CsqApplication.city = "北京市";
		JsonModel added = new ServiceApi(ctx).Orders_Add("", "1", "19", "", "", memo, "0", "不限");
		assertTrue(added.getMessage(), added.isStatus());
		String order = new JSONObject(added.getData()).getString("id");
		for (String m : managers) {
			Session.login(ctx, "139000001" + m.substring(3), Peer.PWD);
			JsonModel r = new ServiceApi(ctx).Change_status(order, "RESPONSE", "您好，欢迎到网点详谈", me, m);
			assertTrue(r.getMessage(), r.isStatus());
		}
		Session.login(ctx, mobile, Peer.PWD);
		return order;
	}

	@Test
	public void myDemandShowsItsResponseAndAcceptingItLeadsToTheChat() throws Exception {
		String order = demandAnsweredBy(ctx, "想买一款稳健理财", Peer.MANAGER);
		DemandListActivity list = Robolectric.buildActivity(DemandListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> Peer.row(lv, R.id.tv_description, "想买一款稳健理财") != null));
		View demand = Peer.row(lv, R.id.tv_description, "想买一款稳健理财");
		assertTrue(Peer.shows(demand, R.id.tv_style, "产品类型:银行理财"));
		assertTrue(Peer.shows(demand, R.id.tv_count, "1"));
		demand.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(order, open.getStringExtra("_id"));

		DemandDetail d = Robolectric.buildActivity(DemandDetail.class, open).setup().get();
		ListView responses = d.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> Peer.row(responses, R.id.tv_handle, "李经理") != null));
		assertEquals("产品类型   银行理财", ((TextView) d.findViewById(R.id.tv_style)).getText().toString());
		assertEquals("描       述   想买一款稳健理财", ((TextView) d.findViewById(R.id.tv_description)).getText().toString());
		assertTrue(((CheckBox) d.findViewById(R.id.cb_check)).isChecked());
		View adviser = Peer.row(responses, R.id.tv_handle, "李经理");
		assertTrue(Peer.shows(adviser, R.id.tv_response_memo, "您好，欢迎到网点详谈"));
		assertTrue(adviser.findViewById(R.id.tv_newResponse).isShown());

		adviser.findViewById(R.id.tv_status).performClick();
		assertTrue(Wait.until(() -> "已确认".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Wait.until(() -> Peer.row(responses, R.id.tv_handle, "李经理").findViewById(R.id.btn_speak).isShown()));
		Peer.row(responses, R.id.tv_handle, "李经理").findViewById(R.id.btn_speak).performClick();
		Intent chat = nextStarted(d);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertEquals(order, new JSONObject(chat.getStringExtra("_chat_data")).getString("order_id"));

		Peer.row(responses, R.id.tv_handle, "李经理").performClick();
		Intent profile = shadowOf(d).getNextStartedActivity();
		assertEquals(Act_user_new.class.getName(), target(profile));
		assertEquals(Peer.MANAGER, profile.getStringExtra("dst_userid"));
		assertEquals("CONFIRM", profile.getStringExtra("status"));
		assertEquals(order, profile.getStringExtra("orderID"));
	}
}
