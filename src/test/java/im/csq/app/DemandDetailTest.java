package im.csq.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.net.ServiceApi;

public class DemandDetailTest extends AppTest {

	private JSONObject detail(String order) throws Exception {
		return new JSONObject(new ServiceApi(ctx).Orders_Detail(order).getData());
	}

	@Test
	public void aResponseIsDeclinedAndTheDemandClosedAfterConfirming() throws Exception {
		String order = DemandListActivityTest.demandAnsweredBy(ctx, "想了解定期理财", Peer.MANAGER, "10102");
		DemandDetail d = Robolectric.buildActivity(DemandDetail.class, new Intent(ctx, DemandDetail.class).putExtra("_id", order)).setup().get();
		ListView responses = d.findViewById(R.id.mListview);
		assertTrue(Wait.until(() -> Peer.row(responses, R.id.tv_handle, "王经理") != null));

		Peer.row(responses, R.id.tv_handle, "王经理").findViewById(R.id.tv_cancel).performClick();
		assertTrue(Wait.until(() -> "已取消".equals(ShadowToast.getTextOfLatestToast())));
		JSONArray users = detail(order).getJSONArray("user_list");
		for (int i = 0; i < users.length(); i++)
			assertEquals("10102".equals(users.getJSONObject(i).getString("dst_user_id")) ? "CANCEL" : "RESPONSE",
					users.getJSONObject(i).getString("status"));

		CheckBox open = d.findViewById(R.id.cb_check);
		open.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertTrue(open.isChecked());
		toggleAndConfirm(open, "预约已关闭");
		assertFalse(open.isChecked());
		assertEquals("close", detail(order).getString("open_status"));
		toggleAndConfirm(open, "预约已开启");
		assertEquals("open", detail(order).getString("open_status"));
		toggleAndConfirm(open, "预约已关闭");
		assertEquals("close", detail(order).getString("open_status"));
	}

	private static void toggleAndConfirm(CheckBox open, String toast) {
		open.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}
}
