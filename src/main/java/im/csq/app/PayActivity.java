package im.csq.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.csq.app.app.BaseActivity;

import org.json.JSONObject;

/**
 * 银联（TYPE=unionpay）和支付宝（TYPE=alipay）支付页。这里没有支付 SDK，由计费替身作答：不扣款，
 * 订单保持未支付。作答后照 Act_html 的约定广播结果，Act_html 再向服务器查询订单状态告诉网页。
 */
public class PayActivity extends BaseActivity {
	private String type = "";
	private String tn = "";
	private String order_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.pay_main, null));
		Intent intent = getIntent();
		type = intent.getStringExtra("TYPE");
		String product_id = intent.getStringExtra("product_id");
		String product_name = intent.getStringExtra("product_name");
		String product_price = intent.getStringExtra("product_price");
		tn = intent.getStringExtra("tn");
		order_id = intent.getStringExtra("order_id");
		if ("alipay".equals(type)) {
			SetTitle("支付宝支付");
			// 网页传来的订单：{alipay:{tn, order_id, product_*}} 或不带外层的同样字段
			try {
				JSONObject order = new JSONObject(intent.getStringExtra("alipay"));
				if (order.has("alipay")) {
					order = order.getJSONObject("alipay");
				}
				tn = order.optString("tn");
				order_id = order.optString("order_id");
				product_id = order.optString("product_id");
				product_name = order.optString("product_name");
				product_price = order.optString("product_price");
			} catch (Exception e) {
			}
		} else {
			SetTitle("银联支付");
		}
		((TextView) findViewById(R.id.product_id)).setText(product_id);
		((TextView) findViewById(R.id.product_name)).setText(product_name);
		((TextView) findViewById(R.id.product_price)).setText(product_price);
		findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		// 计费替身的回答：未支付
		SetBodyView(getLayoutInflater().inflate(R.layout.pay_result, null));
		((TextView) findViewById(R.id.status_txt)).setText("订单" + order_id + "未支付（未实际扣款）");
		Intent result;
		if ("alipay".equals(type)) {
			result = new Intent(Act_html.RECEIVER_ALIPAYRESULT);
			result.putExtra("tn", tn);
			result.putExtra("order_id", order_id);
		} else {
			// Act_html 收到后用自己记下的 tn 和订单号查询
			result = new Intent(Act_html.RECEIVER_UNIONPAYSUCCESS);
		}
		result.setPackage(getPackageName());
		sendBroadcast(result);
	}
}
