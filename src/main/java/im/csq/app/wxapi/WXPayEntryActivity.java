package im.csq.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.csq.app.Act_html;

/**
 * 微信支付结果：WeChat hands a payment's result here; the page's Act_html then asks the server
 * for the order's state.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		sendBroadcast(new Intent(Act_html.RECEIVER_WXPAYRESULT));
		finish();
	}
}
