/*
 * Collects a phone number and a password, and when both are non-empty after trimming, returns them
 * to the calling activity as "phone" and "password" extras with result code 888888, then finishes.
 * Otherwise it shows a toast and stays open. No login request is made here; the caller reads the
 * result and acts on it.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;

public class Act_loginByPhone extends BaseActivity {
	private EditText et_phone, et_password;
	private TextView tv_findPassword;
	private Context mContext;

	/**
	 * Filled from the inputs on each button tap, trimmed of surrounding spaces.
	 */
	private String phone = "", password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.act_loginbyphone_new, null);
		this.SetBodyView(view);

		this.SetTitle("登录");

		mContext = this;

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_findPassword = (TextView) findViewById(R.id.tv_findPassword);

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				password = et_password.getText().toString().trim();

				// A field holding only spaces becomes empty after trimming, so it also triggers
				// the toast.
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
					
					Intent intent = new Intent();
					intent.putExtra("phone", phone);
					intent.putExtra("password", password);
					// The caller must check for this exact result code to receive the credentials.
					setResult(888888,intent);
					finish();
					
				} else {
					Toast.makeText(mContext, "手机号码和密码都不能为空!", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

	}
}
