/*
 * Rebinds the account to a new phone number in two steps. A send tap requests an SMS code for the
 * typed number and stores the returned sms_id. A verify tap then posts sms_id, code and phone to
 * the rebind service. Both calls run in AsyncTasks that share one progress dialog field, and after
 * a successful send a Handler countdown locks the send button for 60 seconds. The back key, the
 * title back button and a successful rebind all set result 333333 before finishing.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.EditTextDel;

import org.json.JSONObject;

public class Act_bindingPhone_new extends BaseActivity {

	private EditTextDel et_phone, et_code;
	private Button btn_verify, btn_sendMessage;
	private Context mContext;
	private String phone = "", code = "", sms_id = "";
	private ProgressDialog progressdialog;
	/**
	 * Countdown seconds; the runnable puts this back to 60 when it hits zero, so the next
	 * successful send starts a full minute again.
	 */
	private int time = 60;
	Handler handler = new Handler();
	/**
	 * Reposts itself each second while time is positive, so the button shows 60, 59 and so on down
	 * to 1, then its original label with clicks re-enabled.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if (time > 0) {
				handler.postDelayed(this, 1000);
				btn_sendMessage.setText(String.valueOf(time--));
			} else {
				btn_sendMessage.setText("获取验证码");
				btn_sendMessage.setClickable(true);
				time = 60;
			}
		}
	};

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		SetBodyView(getLayoutInflater().inflate(R.layout.act_bindingphone_new,
				null));
		SetTitle("修改手机");
		mContext = this;
		SetBackOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both branches set the same result, so the tag extra does not change what the
				// back button does.
				if (getIntent().getStringExtra("tag") != null) {
					setResult(333333);
					finish();
				} else {
					setResult(333333);
					finish();
				}
			}
		});
		et_code = (EditTextDel) findViewById(R.id.et_code);
		et_phone = (EditTextDel) findViewById(R.id.et_phone);
		btn_sendMessage = (Button) findViewById(R.id.btn_code);
		btn_verify = (Button) findViewById(R.id.btn_verify);

		/* 获取验证码 */
		btn_sendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
				} else {
					CommonUtil.closeInput((Activity) mContext);
					new SendCodeAsyn().execute(phone);
				}
			}
		});
		/* 校验验证码 */
		btn_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				code = et_code.getText().toString().trim();
				// phone holds the number captured at the last send tap, not the box's current
				// text. Verify is refused until a send has been attempted, and it submits the
				// number the code went to.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(mContext, "验证码不能为空！!", Toast.LENGTH_LONG).show();
				} else {
					CommonUtil.closeInput((Activity) mContext);
					new RebingAsyn().execute(code, phone);
				}
			}
		});

	}

	/**
	 * Hardware back is consumed here so the caller still receives result 333333 rather than the
	 * default canceled result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(333333);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 重新绑定手机 */
	class RebingAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			// sms_id is whatever the last successful SendCodeAsyn stored; it stays empty if no
			// send has succeeded.
			return new ServiceApi(mContext).user_rebind(sms_id, params[0],
					params[1]);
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
			if (result.isStatus()) {
				// Static flag set on success so Act_me_new can see that the phone number changed.
				Act_me_new.isModify = true;
				// With a tag of weiDian, a successful rebind also opens Act_html on the url extra
				// with tag 2 before this screen closes.
				if (getIntent().getStringExtra("tag") != null) {
					/* 微店来的 */
					if (getIntent().getStringExtra("tag").equals("weiDian")) {
						startActivity(new Intent(mContext, Act_html.class)
								.putExtra("_url",
										getIntent().getStringExtra("url"))
								.putExtra("tag", 2));
					}
					setResult(333333);
					finish();
				}
				setResult(333333);
				finish();
			}
			Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();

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
				// The server message is shown for success and failure alike, before the status is
				// checked.
				Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();

				if (result.isStatus()) {
					JSONObject obj = new JSONObject(result.getData());
					sms_id = obj.getString("sms_id");
					// Countdown and lock start only when the response parsed and held an sms_id; a
					// parse error lands in the empty catch and leaves the button usable.
					handler.postDelayed(runnable, 1000);
					btn_sendMessage.setClickable(false);
				}
			} catch (Exception e) {

			}
		}
	}

}
