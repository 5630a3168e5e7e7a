/*
 * Resets a forgotten password in two server steps that must run in order. The code button sends
 * the phone number through SendCodeAsyn, which stores the returned sms_id and starts a one-second
 * countdown on the button. The submit button checks the four fields and sends them, with that
 * sms_id, through ReSetPwdAsyn, which closes the screen on success. The countdown value lives in
 * the static CsqApplication.re_time, so any other screen that runs the same countdown shares it.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.EditTextDel;

import org.json.JSONObject;

public class ReSetPwdActivity extends BaseActivity {

    private Context mContext;

    private ProgressDialog progressdialog;

    /**
     * sms_id is null until a code request succeeds; a submit made before that sends null in its
     * place.
     */
    private String sms_id;

    private Button btnCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(getLayoutInflater().inflate(R.layout.activity_resetpwd, null));
        SetTitle("找回密码");
        mContext = this;
        register();
    }

    /**
     * Each tick shows re_time, then decrements it, and reschedules itself while the value is above
     * zero. Starting from 60 and first posted one second after a code is sent, the button reads 60
     * at one second and 1 at sixty seconds. At sixty-one seconds it becomes clickable again, shows
     * its label, and re_time goes back to 60 for the next request.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (CsqApplication.re_time > 0) {
                handler.postDelayed(this, 1000);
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
        // Removing the callback stops the countdown. A button that is still unclickable means the
        // count was cut short, so re_time is reset to 60; otherwise the next screen would start
        // mid-count.
        handler.removeCallbacks(runnable);
        if (btnCode != null && !btnCode.isClickable()) {
            CsqApplication.re_time = 60;
        }
        super.onDestroy();
    }

    private void register() {
        btnCode = (Button) findViewById(R.id.btn_code);
        final EditTextDel etuser = (EditTextDel) findViewById(R.id.et_user);
        final EditTextDel etcode = (EditTextDel) findViewById(R.id.et_code);
        final EditTextDel etpwd = (EditTextDel) findViewById(R.id.et_pwd);
        final EditTextDel etrepwd = (EditTextDel) findViewById(R.id.et_re_pwd);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final String user = etuser.getText().toString().trim();
                final String code = etcode.getText().toString().trim();
                final String pwd = etpwd.getText().toString().trim();
                final String repwd = etrepwd.getText().toString().trim();

                // The checks run in field order and stop at the first failure, each with its own
                // toast. The request is sent, with all four values, only when every field is
                // filled and the two passwords match.
                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(mContext, "验证码不能为空！!", Toast.LENGTH_LONG).show();
                    } else {
                        if (TextUtils.isEmpty(pwd)) {
                            Toast.makeText(mContext, "密码不能为空！!", Toast.LENGTH_LONG).show();

                        } else {
                            if (TextUtils.isEmpty(repwd)) {
                                Toast.makeText(mContext, "确认密码不能为空！!", Toast.LENGTH_LONG).show();

                            } else {
                                if (!pwd.equals(repwd)) {
                                    Toast.makeText(mContext, "两次密码不同！!", Toast.LENGTH_LONG).show();
                                } else {
                                    new ReSetPwdAsyn().execute(user, code, pwd, repwd);
                                }
                            }
                        }
                    }
                }
            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final String user = etuser.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
                } else {
                    // The phone number is the only input to the code request; the code field is
                    // read only later, on submit.
                    new SendCodeAsyn().execute(user);
                }
            }
        });
    }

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
                // A null result throws here and lands in the catch, which shows an error message
                // after the dialog closes.
                if (result.isStatus()) {
                    JSONObject jsonObject = new JSONObject(result.getData());
                    sms_id = jsonObject.getString("sms_id");
                    handler.postDelayed(runnable, 1000);
                    // The button is locked only after sms_id has been parsed, so a success
                    // response without sms_id shows the failure toast and leaves the button
                    // usable.
                    btnCode.setClickable(false);
                } else {
                    Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "获取验证码失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }

    }

    class ReSetPwdAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            // Parameters go in this order: phone, the stored sms_id, code, password, repeated
            // password.
            return new ServiceApi(mContext).user_resetpwd(params[0], sms_id, params[1], params[2], params[3]);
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
                // A null result throws here, and the catch reports it as a failed reset.
                if (result.isStatus()) {
                    ReSetPwdActivity.this.finish();
                } else {
                    Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "重置密码失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }

    }

}
