package im.csq.app;

import static im.csq.app.Act_htmlTest.call;
import static im.csq.app.Act_htmlTest.page;
import static im.csq.app.Act_htmlTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.wxapi.WXPayEntryActivity;

/** Payments a page asks for: WeChat Pay in Act_html, UnionPay and Alipay through PayActivity; the page hears the order's state. */
public class PayActivityTest extends AppTest {

	@Before
	public void freshPages() {
		Act_html.isLoad = false;
		Act_html.isonDetailRequest = false;
		Act_html.wxPayOrderID = "";
		Session.logout(ctx);
		Session.init();
	}

	@Test
	public void wxpayMakesTheOrderAndThePageHearsItIsUnpaid() throws Exception {
		String uid = Session.newUser(ctx);
		Act_html a = open(page("groupon_7001"));
		call("wxpay", "{\"wxpay\":" + product(uid) + "}");
		assertTrue(Wait.until(() -> !Act_html.wxPayOrderID.isEmpty()));

		// WeChat hands its pay result to the app's pay-result screen, which has the page ask the server
		Intent result = nextStarted(a);
		assertEquals(WXPayEntryActivity.class.getName(), target(result));
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get().isFinishing());
		JSONObject told = told(a, "onWxpay");
		assertEquals(Act_html.wxPayOrderID, told.getString("order_id"));
		assertEquals("unpaid", told.getString("pay_status"));
		assertEquals("7001", told.getString("product_id"));
		String signed = "cdate=" + told.getString("cdate") + "&id=" + told.getString("id") + "&mdate=" + told.getString("mdate")
				+ "&order_id=" + told.getString("order_id") + "&pay_status=unpaid&product_id=7001&product_name=双人涮肉套餐&product_payload=p1"
				+ ctx.getSharedPreferences("sys_version", 0).getString("token", "");
		assertEquals(CommonUtil.MD5crypt(signed), told.getString("sign"));
	}

	@Test
	public void wxpayWithoutALoginShowsTheServersMessage() {
		Act_html a = open(page("groupon_7001"));
		call("wxpay", "{\"wxpay\":" + product("") + "}");
		assertTrue(Wait.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", Act_html.wxPayOrderID);
	}

	@Test
	public void unionpayOpensThePaymentAndThePageHearsTheOrderIsUnpaid() throws Exception {
		String uid = Session.newUser(ctx);
		JSONObject order = pageOrder("unionpay", uid);
		Act_html a = open(page("groupon_7001"));
		call("unionpay", "{\"unionpay\":" + order + "}");
		Intent pay = nextStarted(a);
		assertEquals(PayActivity.class.getName(), target(pay));
		assertEquals("unionpay", pay.getStringExtra("TYPE"));

		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		p.findViewById(R.id.pay_btn).performClick();
		assertTrue(((TextView) p.findViewById(R.id.status_txt)).getText().toString().contains("未支付"));
		JSONObject told = told(a, "onUnionpay");
		assertEquals(order.getString("order_id"), told.getString("order_id"));
		assertEquals("unpaid", told.getString("pay_status"));
	}

	@Test
	public void alipayOpensThePaymentAndThePageHearsTheOrderIsUnpaid() throws Exception {
		String uid = Session.newUser(ctx);
		JSONObject order = pageOrder("alipay", uid);
		Act_html a = open(page("groupon_7001"));
		call("alipay", "{\"alipay\":" + order + "}");
		Intent pay = nextStarted(a);
		assertEquals(PayActivity.class.getName(), target(pay));

		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("双人涮肉套餐", ((TextView) p.findViewById(R.id.product_name)).getText().toString());
		p.findViewById(R.id.pay_btn).performClick();
		JSONObject told = told(a, "onAlipay");
		assertEquals(order.getString("order_id"), told.getString("order_id"));
		assertEquals("unpaid", told.getString("pay_status"));
	}

	// ---------- helpers ----------

	private Act_html open(String url) {
		return Robolectric.buildActivity(Act_html.class, new Intent(ctx, Act_html.class).putExtra("_url", url)).setup().get();
	}

	private static String product(String uid) {
		return "{\"product_id\":\"7001\",\"product_name\":\"双人涮肉套餐\",\"product_price\":\"128\",\"product_payload\":\"p1\",\"userid\":\"" + uid + "\"}";
	}

	/** The order the page takes from the backend before it asks the app to pay (its tn and order_id). */
	private JSONObject pageOrder(String way, String uid) throws Exception {
		ServiceApi api = new ServiceApi(ctx);
		JSONObject p = new JSONObject(product(uid));
		String r = NetApi.getRequest(NetApi.URL + api.ComURL(way + "/unifiedorder",
				"&product_id=7001&product_name=" + java.net.URLEncoder.encode("双人涮肉套餐", "UTF-8") + "&product_price=128&product_payload=p1"));
		JSONObject data = new JSONObject(r).getJSONObject("data");
		return p.put("tn", data.getString("tn")).put("order_id", data.getString("order_id"));
	}

	/** Waits for the app to call the page's callJSMethod(event, payload) and returns the payload. */
	private static JSONObject told(Act_html a, String event) throws Exception {
		String start = "javascript:callJSMethod('" + event + "',";
		assertTrue(event, Wait.until(() -> String.valueOf(shadowOf(webView(a)).getLastLoadedUrl()).startsWith(start)));
		String js = shadowOf(webView(a)).getLastLoadedUrl();
		return new JSONObject(js.substring(start.length(), js.length() - 1));
	}
}
