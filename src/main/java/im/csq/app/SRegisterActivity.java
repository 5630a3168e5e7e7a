/*
 * Registers a user by phone number in two server round trips. The code button sends the number and
 * keeps the returned sms_id, and the submit button sends that sms_id with the typed code. While a
 * code is pending, the code button is disabled and counts down once per second on the shared
 * CsqApplication.re_time counter. A successful registration stores the returned profile in the
 * "login_user" preferences that Router reads for login state, then closes the screen. The
 * _login_class extra decides which CsqApplication.classTag value is set on success or on back.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.EditTextDel;

import org.json.JSONObject;

public class SRegisterActivity extends BaseActivity {

	private Context mContext;
	private Button btnCode;//获取验证码
	/**
	 * Set by a successful send-code call and passed to RegAsyn; it stays null if no code was
	 * requested.
	 */
	private String sms_id;
	/**
	 * Login-class value from the caller, passed on to the login screen; it stays empty when the
	 * caller gave none.
	 */
	private String className="";
	/**
	 * Shared by both tasks: each onPreExecute replaces it and the matching onPostExecute dismisses
	 * it.
	 */
	private ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.activity_sregister, null));
		SetTitle("注册");
		mContext = this;	
		CommonUtil.addSRegAct(SRegisterActivity.this);
		
		//获取传递的值
		Bundle b = this.getIntent().getExtras();
		// When extras exist, they must include _login_class, since equals is called directly on
		// the returned string.
		if (b!=null) {
			if(!b.getString("_login_class").equals(""))
				className = b.getString("_login_class");
		}
		SetOkOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.closeInput(SRegisterActivity.this);
				// Forwards className so the login screen receives the same _login_class this
				// screen was given.
				startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", className));
			}
		}, "登录");
		register();
		SetBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.closeInput(SRegisterActivity.this);
				// The title back button and the hardware back key both set classTag to 2 when the
				// caller passed "1".
				if("1".equals(className)){
					CsqApplication.classTag = 2;
				}
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only records the flag and returns the superclass result, so the key's normal handling is
		// unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(className)) {
			CsqApplication.classTag = 2;
		}
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so the runnable no longer updates this activity's button once the
		// activity is gone.
		handler.removeCallbacks(runnable);
		// A disabled button means a countdown was running. Resetting the static counter to 60
		// keeps the next screen from starting its countdown at the leftover value.
		if (btnCode != null && !btnCode.isClickable())
			CsqApplication.re_time = 60;
		super.onDestroy();
	}

	private void register(){
		btnCode = (Button) findViewById(R.id.btn_code);
		final EditTextDel etuser = (EditTextDel) findViewById(R.id.et_user);
		final EditTextDel etcode = (EditTextDel) findViewById(R.id.et_code);
		Button btnsubmit = (Button) findViewById(R.id.btn_submit);
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String user = etuser.getText().toString().trim();
		    	String code = etcode.getText().toString().trim();
				// Both fields are trimmed first, so input of only spaces counts as empty.
				if(TextUtils.isEmpty(user)){
					Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(code)){
					Toast.makeText(mContext, "验证码不能为空！!", Toast.LENGTH_LONG).show();
				}else{
					//验证
					new RegAsyn().execute(code);
				}
			}
		});
		
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String user = etuser.getText().toString().trim();
				if(TextUtils.isEmpty(user)){
					Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
				}else{
					// Each tap starts a new task; the button is disabled only after the server
					// answers, not when it is tapped.
					new SendCodeAsyn().execute(user);
				}
			}
		});
	}
	
	Handler handler = new Handler();
	// 验证码倒计时
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick shows the current count, then decrements it. Starting from 60, the button
			// reads 60, 59, …, 1; the tick after 1 restores the label, re-enables the button and
			// resets the counter to 60.
			if (CsqApplication.re_time> 0) {
				handler.postDelayed(this, 1000);
				btnCode.setText((CsqApplication.re_time--)+"");
			} else {
				btnCode.setText("获取验证码");
				btnCode.setClickable(true);
				CsqApplication.re_time = 60;
			}
		}
	};

	class SendCodeAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... mobile) {
			ServiceApi sapi = new ServiceApi(mContext);
			return sapi.send_code(mobile[0], "", "");
		}

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and can be cancelled with back, but not by touching
			// outside it.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel jsonModel) {
			progressdialog.dismiss();
			// A null result, or data that is not a JSON object holding sms_id, lands in the catch
			// and shows the generic failure message.
			try {
				if (jsonModel.isStatus()) {
					JSONObject jobj = new JSONObject(jsonModel.getData());
					sms_id = jobj.getString("sms_id");
					// The countdown starts one second later, and the button stays unclickable
					// until it finishes.
					handler.postDelayed(runnable, 1000);
					btnCode.setClickable(false);
				} else {
					Toast.makeText(mContext, "" + jsonModel.getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				Toast.makeText(mContext, "获取验证码失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class RegAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... code) {
			ServiceApi sapi = new ServiceApi(mContext);
			return sapi.check_code_and_reg(sms_id, code[0]);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel jsonModel) {
			progressdialog.dismiss();
			try {
				if (jsonModel.isStatus()) {
					JSONObject jobj = new JSONObject(jsonModel.getData());
            		// Keys are stored with a leading underscore, such as _sid and _uid. Since
            		// commit comes after every getString, a missing field throws before anything
            		// is saved. Keys not written here are left as they were.
            		SharedPreferences user = mContext.getSharedPreferences("login_user", SRegisterActivity.MODE_PRIVATE);
            		SharedPreferences.Editor editor = user.edit();
            		editor.putString("_sid", jobj.getString("sid"));
            		editor.putString("_points", jobj.getString("points"));
            		editor.putString("_avatar", jobj.getString("avatar"));
            		editor.putString("_nickname", jobj.getString("nickname"));
            		editor.putString("_email", jobj.getString("email"));
            		editor.putString("_uid", jobj.getString("uid"));
            		editor.putString("_level", jobj.getString("level"));
            		editor.putString("_role", jobj.getString("role"));
            		editor.commit();
            		
            		// A non-empty login class sets classTag to 1 before the screen closes.
            		if(!className.equals("")){
						CsqApplication.classTag = 1;
					}
            		//关闭
            		finish();
				} else {
					Toast.makeText(mContext, "" + jsonModel.getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				Toast.makeText(mContext, "注册失败，请重试", Toast.LENGTH_LONG).show();
			}
		}
	}
}
