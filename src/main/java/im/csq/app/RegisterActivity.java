/*
 * Registers a phone number with a verification code and saves the returned account fields as the
 * logged-in user. The code button runs SendCodeAsyn, which keeps sms_id and drives the same static
 * CsqApplication.re_time countdown as the password reset screen. The submit button checks phone,
 * code and password and sends them, with role and sms_id, through RegAsyn. Tapping a hidden view
 * three times within two seconds runs LogoutAsyn. That task clears the stored login, switches the
 * server environment kept in the "serverURL" preferences, restarts ChatService and launches the
 * app through openCLD.
 */
package im.csq.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.EditTextDel;

import java.util.List;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
    private Context mContext;
    private Button btnCode;
    private ProgressDialog progressdialog;
    /**
     * user is the "login_user" preferences file; LogoutAsyn reads the stored uid from it and then
     * clears it.
     */
    private SharedPreferences user;
    /**
     * role is set from SpUtil in onCreate and sms_id by a successful code request. Both are sent
     * with every registration and stay empty strings until set.
     */
    private String role = "";
    private String sms_id = "";
    /**
     * exitTime and count form the tap counter on the environment switch view.
     */
    private long exitTime = 0;
    private int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(getLayoutInflater().inflate(R.layout.activity_register, null));
        mContext = this;
        user = mContext.getSharedPreferences("login_user", 0);
        SetTitle("注册");
        register();
        role = new SpUtil(mContext).isRole();

        //测试版切换
        getRole();
        findViewById(R.id.view_changeEnviroment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window starts at the first tap, and later taps do not move it. Taps at 0,
                // 0.5 and 1.5 seconds give count 0, 1 and 2, and the third tap starts LogoutAsyn.
                // A fourth tap in the same window makes count 3 and does nothing. A tap more than
                // two seconds after the first starts a new window.
                if(System.currentTimeMillis() - exitTime > 2000){
                    //两次点击间隔大于2秒，重新计数
                    count=0;
                    //将当前时间赋值给exitTime
                    exitTime = System.currentTimeMillis();
                }else {
                    count++;
                }
                if(count == 2)
                {
                    new LogoutAsyn().execute();
                }
            }
        });
    }

    private void getRole(){
    }

    private void register() {
        btnCode = (Button) findViewById(R.id.btn_code);
        final EditTextDel etuser = (EditTextDel) findViewById(R.id.et_user);
        final EditTextDel etpwd = (EditTextDel) findViewById(R.id.et_pwd);
        final EditTextDel etcode = (EditTextDel) findViewById(R.id.et_code);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtil.closeInput((Activity) mContext);
                final String user = etuser.getText().toString().trim();
                final String pwd = etpwd.getText().toString().trim();
                final String code = etcode.getText().toString().trim();//验证码

                // Fields are checked phone, code, password, stopping at the first empty one, each
                // with its own toast.
                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(mContext, "验证码不能为空！!", Toast.LENGTH_LONG).show();
                    } else {
                        if (TextUtils.isEmpty(pwd)) {
                            Toast.makeText(mContext, "密码不能为空！!", Toast.LENGTH_LONG).show();
                        } else {
                            new RegAsyn().execute(user, pwd, "", code, "");
                        }
                    }
                }
            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtil.closeInput((Activity) mContext);
                final String user = etuser.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(mContext, "手机号码不能为空！!", Toast.LENGTH_LONG).show();
                } else {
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
                if (result.isStatus()) {
                    // sms_id is parsed before the countdown starts, so a response without sms_id
                    // leaves the button unlocked.
                    JSONObject jsonObject = new JSONObject(result.getData());
                    sms_id = jsonObject.getString("sms_id");
                    handler.postDelayed(runnable, 1000);
                    btnCode.setClickable(false);
                } else {
                    Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "获取验证码失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }

    }

    class RegAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            // Parameters map by position: phone, password, an empty value, code, an empty value,
            // then the role and sms_id the activity holds when the task runs.
            return new ServiceApi(mContext).User_Reg(params[0], params[1], params[2], params[3], params[4], role, sms_id);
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
                // A null result throws at isStatus, and the catch shows it as a failed
                // registration.
                if (result.isStatus()) {
                    // Every field is read before commit, so a response missing any of them throws
                    // into the catch and nothing is written. commit writes synchronously, before
                    // the activity finishes.
                    JSONObject jsonObject = new JSONObject(result.getData());
                    SharedPreferences user = mContext.getSharedPreferences("login_user", 0);
                    SharedPreferences.Editor editor = user.edit();
                    editor.putString("_sid", jsonObject.getString("sid"));
                    editor.putString("_points", jsonObject.getString("points"));
                    editor.putString("_avatar", jsonObject.getString("avatar"));
                    editor.putString("_nickname", jsonObject.getString("nickname"));
                    editor.putString("_email", jsonObject.getString("email"));
                    editor.putString("_uid", jsonObject.getString("uid"));
                    editor.putString("_level", jsonObject.getString("level"));
                    editor.putString("_role", jsonObject.getString("role"));
                    editor.commit();
                    RegisterActivity.this.finish();
                } else {
                    Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "注册失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }

    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // This is the same countdown as on the password reset screen, using the same static
            // counter. From 60 the button reads 60 down to 1, once a second, then becomes
            // clickable again and the counter is reset to 60.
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
        // Stopping a countdown early resets the shared counter, so the next screen starts from 60.
        handler.removeCallbacks(runnable);
        if (btnCode != null && !btnCode.isClickable()) {
            CsqApplication.re_time = 60;
        }
        super.onDestroy();
    }

    //启动应用，未安装时打开下载页
    public static void openCLD(String packageName,Context context) {

        // Looks up the fixed package "im.csq.app". If it is not installed, a toast is shown and
        // the download page is opened through an ACTION_VIEW intent. Otherwise the package's
        // launcher activity is found and started through a component built from the packageName
        // argument and the found activity name.
        PackageManager pckMan = context.getPackageManager();

        PackageInfo packageInfo = null;

        try {
            packageInfo = pckMan.getPackageInfo("im.csq.app", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo == null) {

            Toast.makeText(context, "您还没有下载示例商家版!", Toast.LENGTH_SHORT).show();

            Uri uri = Uri.parse("http://app.example");

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            context.startActivity(intent);

        } else {

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);

            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            resolveIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> resolveinfoList = pckMan.queryIntentActivities(resolveIntent, 0);

            // Only the first launcher activity that the query returns is used.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();

            if (resolveinfo != null) {

                String mClickActivityPackage = packageName;

                String mClickActivityName = resolveinfo.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);

                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(mClickActivityPackage, mClickActivityName);

                intent.setComponent(cn);

                context.startActivity(intent);
            }
        }
    }


    class LogoutAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            // The server logout runs first; everything in onPostExecute after it runs only when
            // the response reports success.
            return new ServiceApi(mContext).User_Logout();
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
                if (result != null) {
                    if (result.isStatus()) {
                        try {
                            JSONObject obj = new JSONObject();
                            // The uid is read before the preferences are cleared below; clearing
                            // first would send an empty user_id. The inner catch keeps a failed
                            // socket emit from stopping the rest of the logout.
                            obj.put("user_id", user.getString("_uid", ""));
                            ChatService.socket.emit("logout", obj);
                        } catch (Exception e) {
                        }
                        mContext.stopService(new Intent(mContext, ChatService.class));
                        CsqApplication.isChat = false;
                        Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = user.edit();
                        editor.clear();
                        editor.commit();

                        //切换环境
                        SharedPreferences sp_url = getSharedPreferences("serverURL",0);
                        SharedPreferences.Editor editor2 = sp_url.edit();

                        // The environment flag is set from the current base URL: a URL containing
                        // "frontend" stores isProductionMachine as true, and any other URL stores
                        // false. The value is committed before NetApi.changeEnvironment is called.
                        if (NetApi.URL.contains("frontend")) {

                            editor2.putBoolean("isProductionMachine",true);
                            editor2.commit();
                            NetApi.changeEnvironment(mContext);
                            Toast.makeText(RegisterActivity.this, "正在切换到生产机", Toast.LENGTH_SHORT).show();
                        } else {
                            editor2.putBoolean("isProductionMachine",false);
                            editor2.commit();
                            NetApi.changeEnvironment(mContext);
                            Toast.makeText(RegisterActivity.this, "正在切换到测试机", Toast.LENGTH_SHORT).show();
                        }
                        // isChat is set back to true and ChatService is started again only after
                        // the environment switch, so the new service starts after
                        // changeEnvironment has run.
                        CsqApplication.isChat = true;
                        mContext.startService(new Intent(mContext, ChatService.class));

                        openCLD("im.csq.app",RegisterActivity.this.mContext);
                        // The result code 111111 is set before finish so the calling activity
                        // receives it. CommonUtil.finishSRegAct runs between the two.
                        RegisterActivity.this.setResult(111111);
                        CommonUtil.finishSRegAct();
                        RegisterActivity.this.finish();
                    } else {
                        Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
