package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方登录验证手机的第一步：填手机号并发送验证码，再由 Act_bindPhone_second 填验证码。
 * 第二步返回 777777 后，本页把手机号、验证码和 sms_id 以 999999 交回调用方。
 */
public class Act_bindPhone_first extends BaseActivity {
	/**
	 * 发送验证码时随请求带上的会话 cookie（NetApi.getRequest_sendCode 只发第一个）
	 */
	public static List<Cookie> array_cookies = new ArrayList<Cookie>();

	private Context mContext;
	private ProgressDialog progressdialog;
	private EditText et_phone;
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.act_bindphonefirst, null));
		SetTitle("绑定手机");
		mContext = this;
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
				} else {
					new SendCodeAsyn().execute(phone);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 第二步填好验证码：转交给登录页
		if (resultCode == 777777) {
			setResult(999999, data);
			finish();
		}
	}

	/* 发送验证码 */
	class SendCodeAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).send_code(params[0], "", "");
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			try {
				if (result.isStatus()) {
					String sms_id = new JSONObject(result.getData()).getString("sms_id");
					Intent intent = new Intent(mContext, Act_bindPhone_second.class);
					intent.putExtra("sms_id", sms_id);
					intent.putExtra("phone", phone);
					intent.putExtra("url", getIntent().getStringExtra("url"));
					intent.putExtra("username", getIntent().getStringExtra("username"));
					intent.putExtra("uid", getIntent().getStringExtra("uid"));
					startActivityForResult(intent, 777777);
				} else {
					Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(mContext, "发送验证码失败，请重试", Toast.LENGTH_LONG).show();
			}
		}
	}
}
