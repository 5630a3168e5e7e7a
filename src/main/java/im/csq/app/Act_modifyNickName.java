/*
 * Lets the user edit the nickname: the typed text is trimmed, checked for emptiness and sent with
 * ServiceApi.User_Set in a background task. The server's message is shown as a toast, and on
 * success the screen sets Act_me_new.isModify and closes, so the profile screen reloads when it
 * resumes.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.EditTextDel;

/**
 * 修改昵称
 */
public class Act_modifyNickName extends BaseActivity implements View.OnClickListener {
    private ProgressDialog progressdialog;
    private Context mContext;
    private String tag = "";
    private EditTextDel et;
    private TextView tv;
    private String nickName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyView(getLayoutInflater().inflate(R.layout.act_modifynickname_new, null));
        SetTitle("修改昵称");
        // Registers this activity as the listener for the save button, which onClick handles as
        // R.id.btn_ok.
        SetOkOnClick(this, "保存");
        mContext = Act_modifyNickName.this;
        initView();
    }

    // 初始化界面
    private void initView() {
        // Act_me_new passes "nickName" under "tag", which switches the label to the nickname
        // caption.
        tag = getIntent().getStringExtra("tag");
        tv = (TextView) findViewById(R.id.tv);
        et = (EditTextDel) findViewById(R.id.et_user);
        if(tag.equals("nickName")){
            tv.setText("昵称");
        }
    }

    // 重写的点击监听
    @Override
    public void onClick(View v) {
        // Only the save button is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.btn_ok:
                nickName = et.getText().toString().trim();
                // Text made only of spaces becomes empty after trim and is rejected without a
                // request.
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    new UserSet().execute(nickName, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置用户信息的异步线程
     */
    class UserSet extends AsyncTask<String, String, JsonModel> {
        @Override
        protected JsonModel doInBackground(String... params) {
            // The nickname goes in the first argument and gender is sent empty.
            return new ServiceApi(mContext).User_Set(params[0], params[1], "");
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
                    true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            try {
                // The toast shows the server message for success or failure alike; a null result
                // shows the fixed save-failed text.
                Toast.makeText(mContext, result != null ? ""+result.getMessage() : "保存失败",
                        Toast.LENGTH_LONG).show();
                if (result != null && result.isStatus()) {
                    // Setting the flag before finish lets Act_me_new refetch the profile in its
                    // next onResume.
                    Act_me_new.isModify = true;
                    finish();
                }
            } catch (Exception e) {

            }
        }
    }
}
