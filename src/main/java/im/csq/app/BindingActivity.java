/*
 * Binds a phone number to the account in two steps. SendCodeAsyn requests an SMS code, stores the
 * returned sms_id, and starts a once-a-second countdown on btnCode driven by handler and runnable,
 * using the shared counter CsqApplication.re_time. Submitting then sends sms_id, the entered code
 * and the phone number through RebingAsyn. On success, the returned login fields are saved to the
 * "login_user" preferences and the screen closes.
 */
package im.csq.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.EditTextDel;

import org.json.JSONObject;

public class BindingActivity extends BaseActivity {

	private ProgressDialog progressdialog;
	private Context mContext;
	/**
	 * Null until SendCodeAsyn succeeds; RebingAsyn sends whatever value it holds, so a code
	 * request must come first.
	 */
	private String sms_id;
	private Button btnCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_binding, null);
		SetBodyView(view);
		SetTitle("绑定手机");
		mContext = this;
		register();
	}
	
	
	private void register() {
		btnCode = (Button) findViewById(R.id.btn_code);
		final EditTextDel etuser = (EditTextDel) findViewById(R.id.et_user);
		final EditTextDel etcode = (EditTextDel) findViewById(R.id.et_code);
		
		
		Button btnReg = (Button) findViewById(R.id.btn_submit);

		btnReg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = etuser.getText().toString().trim();
				String code = etcode.getText().toString().trim();

				if (TextUtils.isEmpty(user)) {
					Toast.makeText(mContext, "手机号码不能为空！!",
							Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(mContext, "验证码不能为空！!",
							Toast.LENGTH_LONG).show();
				} else {
					// Hides the soft keyboard before the request starts.
					CommonUtil.closeInput((Activity) mContext);

					// Parameter order is code, then phone, matching user_rebind(sms_id, params[0],
					// params[1]).
					new RebingAsyn().execute(code, user);
				}

			}
		});

		btnCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String user = etuser.getText().toString().trim();
				if (TextUtils.isEmpty(user)) {
					Toast.makeText(mContext, "手机号码不能为空！!",
							Toast.LENGTH_LONG).show();
				} else {
					CommonUtil.closeInput((Activity) mContext);
					new SendCodeAsyn().execute(user);
				}
			}
		});

	}

	class RebingAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			// Reads sms_id at run time, so it uses the value from the latest successful code
			// request.
			return new ServiceApi(mContext).user_rebind(
					sms_id, params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();

			try {
				if (result.isStatus()) {
					// All eight keys are required; if one is missing the exception skips commit
					// and finish, and the screen stays open with an error message.
					JSONObject jobj=new JSONObject(result.getData());

					// Mode 0 is MODE_PRIVATE; keys are stored with a leading underscore.
					SharedPreferences __user = mContext
							.getSharedPreferences("login_user", 0);
					SharedPreferences.Editor editor = __user.edit();
					editor.putString("_sid", jobj.getString("sid"));
					editor.putString("_points", jobj.getString("points"));
					editor.putString("_avatar", jobj.getString("avatar"));
					editor.putString("_nickname", jobj.getString("nickname"));
					editor.putString("_email", jobj.getString("email"));
					editor.putString("_uid", jobj.getString("uid"));
					editor.putString("_level", jobj.getString("level"));
					editor.putString("_role", jobj.getString("role"));
					// commit writes synchronously, so the saved values are in place before finish
					// closes the screen.
					editor.commit();
					finish();
				} else {
					Toast.makeText(mContext, "" + result.getMessage(),
							 Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				// Also reached when result is null, because isStatus then throws.
				Toast.makeText(mContext, "绑定失败，请稍后重试",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	class SendCodeAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			// Only the phone number is supplied; the other two arguments are empty strings.
			return new ServiceApi(mContext).send_code(params[0],"", "");
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();

			try {
				if (result.isStatus()) {
					JSONObject jo = new JSONObject(result.getData());
					sms_id=jo.getString("sms_id");
					// The first tick comes one second after the code is issued.
					handler.postDelayed(runnable, 1000);// 打开定时器，执行操作
			 		// Blocks further code requests until the countdown resets the button.
			 		btnCode.setClickable(false);
				} else {
					Toast.makeText(mContext, "" + result.getMessage(),
							 Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				Toast.makeText(mContext, "获取验证码失败，请稍后重试",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Created with the no-argument constructor while the activity is built, so posted ticks run on
	 * that thread's looper.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Trace from 60: each tick shows the current value and decrements it, showing 60 down
			// to 1. When it reaches 0, the label and clickability are restored and the counter is
			// set back to 60. Because the counter is static, it carries over between instances of
			// this screen.
			if ( CsqApplication.re_time > 0) {
				handler.postDelayed(this, 1000);// 设置延迟时间，此处是1秒
				btnCode.setText(CsqApplication.re_time-- + "");
			} else {
				btnCode.setText("获取验证码");
				btnCode.setClickable(true);
				CsqApplication.re_time = 60;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops further ticks so the runnable does not touch btnCode after the screen is gone.
		handler.removeCallbacks(runnable);
		// A non-clickable button means a countdown was in progress, so the shared counter is reset
		// for the next visit.
		if (btnCode != null && !btnCode.isClickable()) {
			CsqApplication.re_time = 60;
		}
		super.onDestroy();
	}
}
