/*
 * Lets the user change their password. onCreate turns the header button into a save button and
 * links to the reset-password screen. onClick checks that both fields are non-empty, then hands
 * them to ModifypwdAsyn. The task sends the current and new password through
 * ServiceApi.User_Modifypwd on a background thread while a progress dialog is shown. It then shows
 * the server message and closes the screen only when the response status is true.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.EditTextDel;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditTextDel txtPwd, txtNPwd;
	private Context mContext;
	private ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.activity_modifypwd,
				null));
		SetTitle("修改密码");
		// The header button is made visible and relabelled so it acts as this screen's save
		// action, which onClick handles under btn_ok.
		findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_ok)).setText("保存");
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		txtPwd = (EditTextDel) findViewById(R.id.et_pwd);
		txtNPwd = (EditTextDel) findViewById(R.id.et_new_pwd);
		mContext = this;
		findViewById(R.id.tv_resetPwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_resetPwd:
			startActivity(new Intent(mContext, ReSetPwdActivity.class));
			break;
		case R.id.btn_ok:
			// Both values are trimmed, so input made only of spaces counts as empty and is
			// rejected below; the trimmed strings are what get sent.
			String pwd = txtPwd.getText().toString().trim();
			String npwd = txtNPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(mContext, "原密码不能为空!", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(npwd)) {
				Toast.makeText(mContext, "新密码不能为空!", Toast.LENGTH_LONG).show();
			} else {
				CommonUtil.closeInput(this);
				// Arguments are positional: doInBackground reads param[0] as the current password
				// and param[1] as the new one.
				new ModifypwdAsyn().execute(pwd, npwd);
			}
			break;
		default:
			break;
		}
	}

	class ModifypwdAsyn extends AsyncTask<String, String, JsonModel> {

		/**
		 * The main execution of our task
		 */
		@Override
		protected JsonModel doInBackground(String... param) {
			ServiceApi api = new ServiceApi(mContext);
			// Runs off the UI thread with a ServiceApi built for this request from the activity
			// context.
			return api.User_Modifypwd(param[0], param[1]);
		}

		/**
		 * Called to initialize our task
		 */
		@Override
		protected void onPreExecute() {
			// The last argument lets the back key cancel the dialog, while touches outside it are
			// ignored; it is kept in a field so onPostExecute can dismiss it.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Called once the task is over
		 */
		@Override
		protected void onPostExecute(JsonModel result) {
			// Dismissed before the result is inspected, so the dialog closes on every outcome,
			// including a null result.
			progressdialog.dismiss();
			try {
				if (result != null) {
					// Only a true status finishes the activity; a false status shows the message
					// and keeps the form open for another try.
					if (result.isStatus()) {
						Toast.makeText(mContext, "" + result.getMessage(),
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(mContext, "" + result.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception ex) {
			}
		}
	}

}
