/*
 * Second step of phone binding: it collects the SMS code for a phone number that already got a
 * code, then returns phone, code and SMS id to the calling activity as a result instead of
 * submitting them. A one-second Handler countdown keeps the resend button locked for 60 seconds.
 * When the countdown ends, the button can be tapped again. A resend task then fetches a fresh
 * sms_id and restarts the countdown. initView starts the first countdown, and onDestroy removes it
 * from the handler.
 */
package im.csq.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;

import org.json.JSONObject;

public class Act_bindPhone_second extends BaseActivity {

	private Context mContext;
	private ProgressDialog progressdialog;
	private EditText et_securityCode, et_suggestCode;
	private Button btn_ok, btn_time;
	/**
	 * Seconds left on the resend countdown; the runnable decrements it and only a successful
	 * resend puts it back to 60.
	 */
	private int time = 60;
	private String sms_id = "";
	private String securityCode = "";
	private String phone = "";
	private String uid = "";
	private String username = "";
	private String url = "";
	private String from = "";
	Handler handler = new Handler();
	/**
	 * Ticks once a second: while time is positive it reposts itself before showing the value, so
	 * starting at 60 the label runs 60 down to 1 over a minute; at zero it stops reposting and
	 * re-enables resend.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if (time > 0) {
				handler.postDelayed(this, 1000);
				btn_time.setText(String.valueOf(time--) + "秒");
			} else {
				btn_time.setText("重发");
				btn_time.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		SetBodyView(getLayoutInflater()
				.inflate(R.layout.act_bindphonesecond, null));
		SetTitle("绑定手机");
		mContext = this;

		// These extras come from the previous step; username and uid are stored but not read again
		// here, and sms_id may be replaced by a resend.
		sms_id = getIntent().getStringExtra("sms_id");
		phone = getIntent().getStringExtra("phone");
		url = getIntent().getStringExtra("url");
		username = getIntent().getStringExtra("username");
		uid = getIntent().getStringExtra("uid");

		et_securityCode = (EditText) findViewById(R.id.et_securityCode);
		et_suggestCode = (EditText) findViewById(R.id.et_suggestCode);
		btn_ok = (Button) findViewById(R.id.btn_ok_bindphonesecond);
		btn_time = (Button) findViewById(R.id.tv_time);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				securityCode = et_securityCode.getText().toString().trim();
				if (TextUtils.isEmpty(securityCode)) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_LONG).show();
				} else {
					CommonUtil.closeInput((Activity) mContext);
					Intent intent = new Intent();
					intent.putExtra("mobile", phone);
					intent.putExtra("code", securityCode);
					intent.putExtra("sms_id", sms_id);
					// The caller gets mobile, code and the current sms_id under result code
					// 777777; checking the code is left to the caller.
					setResult(777777, intent);
					finish();

				}
			}
		});

		btn_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new SendCodeAsyn().execute(phone);
			}
		});

		// First tick comes after one second, with the button locked until the countdown reaches
		// zero.
		handler.postDelayed(runnable, 1000);

		btn_time.setClickable(false);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the runnable does not touch the button after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/* 发送验证码 */
	class SendCodeAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).send_code(params[0], "", "");
		}

		@Override
		protected void onPreExecute() {
			// 弹出等待框
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			// 隐藏进度条
			progressdialog.dismiss();

			try {
				if (result.isStatus()) {
					JSONObject obj = new JSONObject(result.getData());
					// The new sms_id replaces the one from the intent, so the returned result
					// carries the id of the latest code sent.
					sms_id = obj.getString("sms_id");
					time = 60;
					handler.postDelayed(runnable, 1000);
					btn_time.setClickable(false);
				} else {
					Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(mContext, "发送失败，请重试", Toast.LENGTH_LONG).show();
			}
		}
	}
}
