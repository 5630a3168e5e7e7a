/*
 * Shows the login screen and carries each login through to the server, either through a ShareSDK
 * platform (WeChat, QQ, Weibo) or through a phone login screen. The third-party buttons are built
 * from two comma lists, methods and titles, cached in the sys_version preferences. A third-party
 * login goes from onComplete to handleMessage on UIHandler, then to RebingAsyn, which asks whether
 * the account has a bound phone, and then to LoginAsyn; a phone login goes from onActivityResult
 * straight to LoginAsyn. The fields from, uid, username, url, unionid and isBind are shared by
 * these steps and both tasks, so each step relies on the one before it having set them. On success
 * LoginAsyn stores the user in the login_user preferences and then either finishes or opens the
 * phone-binding screen.
 */
package im.csq.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Act_home_new;
import im.csq.app.dialog.ComDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.ConfigurationUtil;
import im.csq.app.util.SpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Serves as the ShareSDK listener for every platform it starts and as the UIHandler callback, so
 * that SDK results are turned into messages, and handleMessage shows the toasts and starts the
 * tasks.
 */
public class Act_login_new extends BaseActivity implements
        PlatformActionListener, Handler.Callback {
    private Context mContext;
    /**
     * Used only for its height, which sets where each button's slide-in animation starts.
     */
    private Display display;
    /**
     * Shared by both tasks: each onPreExecute replaces it and each onPostExecute dismisses
     * whatever it holds at that moment.
     */
    private ProgressDialog progressdialog;
    private LinearLayout mThridlayout;
    /**
     * from is "wx", "qq", "wb" or "user" and picks the branch LoginAsyn takes; uid, username and
     * url come from the platform's stored account; mobile, code and sms_id come from a verified
     * phone; className comes from the _login_class extra and stays empty when that extra is
     * absent.
     */
    private String from = "", uid = "", username = "", url = "", unionid = "",
            mobile = "", code = "", sms_id = "", className = "";
    /**
     * This is set from the bind check, or by a phone login. It decides whether a successful
     * login opens the phone-binding screen or just finishes.
     */
    private boolean isBind = false;

    /**
     * Message codes sent through UIHandler and switched on in handleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    // 调设置JPush别名的返回ID
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Maps each login method key, such as "wx", to the title shown under its button.
     */
    private Map<String, String> thridMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private void initView() {
        SetBodyView(getLayoutInflater().inflate(R.layout.act_login_new, null));

        WindowManager windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();

        SetTitle("登录");
        mContext = this;

        // Runs again inside each WeChat click, right after setWeiXinId and before the platform is
        // fetched.
        ConfigurationUtil.setShare(this);

        mThridlayout = (LinearLayout) findViewById(R.id.thrid_layout);

        // Both values are comma lists in matching order, for example "wx,qq" and "微信,QQ".
        SharedPreferences sp = mContext.getSharedPreferences("sys_version",
                Context.MODE_PRIVATE);
        String support = sp.getString("supported_login_method", "");
        String supporttitle = sp.getString("supported_login_method_title", "");

        // When nothing is cached, splitting "" gives one empty element, which matches no branch
        // below, so no third-party button is added.
        String[] split = support.split(",");
        String[] titlesplit = supporttitle.split(",");

        // The map is filled only when there are at least as many titles as methods; otherwise it
        // stays empty and thridMap.get returns null for every button's label. Example: "wx,qq"
        // with "微信,QQ" maps wx to 微信 and qq to QQ.
        if (split.length <= titlesplit.length) {
            // 第三方登录方式与其对应标题放到缓存中
            for (int i = 0; i < split.length; i++) {
                thridMap.put(split[i], titlesplit[i]);
            }
        }

        if (split != null) {

            // Buttons are added in list order. Unknown keys are skipped, and a repeated key adds a
            // second button.
            for (String i : split) {
                if ("wx".equals(i)) {
                    // 微信登录
                    String thrid = thridMap.get(i);
                    // Inflated without attaching, so the weighted params given to addView below
                    // decide its size.
                    LinearLayout wxlayout = (LinearLayout) LayoutInflater.from(
                            Act_login_new.this).inflate(R.layout.view_thridlayout,
                            mThridlayout, false);
                    ImageView wxImgview = (ImageView) wxlayout
                            .findViewById(R.id.iv_weixin);
                    TextView wxTextView = (TextView) wxlayout
                            .findViewById(R.id.tv_weixin);
                    wxImgview.setImageResource(R.drawable.icon_login_weixin);
                    wxTextView.setText(thrid);
                    // Zero width with weight 1 gives every button an equal share of the row; three
                    // methods take a third each.
                    LayoutParams params = new LayoutParams(0,
                            LayoutParams.MATCH_PARENT, 1.0f);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    wxImgview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The only difference between this button and the wx2 button is the
                            // argument passed to setWeiXinId; both report from as "wx".
                            ConfigurationUtil.setWeiXinId(0);
                            ConfigurationUtil.setShare(mContext);
                            from = "wx";
                            Platform plat_wx = ShareSDK.getPlatform(mContext,
                                    Wechat.NAME);
                            // Cleared so that a cancelled or failed attempt does not leave an
                            // earlier account's unionid in place for the next login.
                            unionid = "";
                            // A stored authorization is dropped first, so showUser goes through
                            // authorization again instead of reusing the saved account.
                            if (plat_wx.isAuthValid()) {
                                // 取消授权
                                plat_wx.removeAccount(true);
                            }

                            plat_wx.setPlatformActionListener(Act_login_new.this); // 设置事件回调

                            plat_wx.SSOSetting(true);

                            // Requests the authorized user's own info; the answer arrives in
                            // onComplete, onError or onCancel with ACTION_USER_INFOR.
                            plat_wx.showUser(null);
                        }
                    });
                    mThridlayout.addView(wxlayout, params);
                    // Slides the icon up from two thirds of the screen height; on a 1920 px tall
                    // display it starts 1280 px down and reaches its place after 1000 ms.
                    TranslateAnimation anima = new TranslateAnimation(0, 0,
                            display.getHeight() * 2 / 3, 0);
                    anima.setDuration(1000);
                    wxImgview.setAnimation(anima);
                    anima.start();
                } else if ("qq".equals(i)) {
                    // QQ登录
                    String thrid = thridMap.get(i);
                    LinearLayout qqlayout = (LinearLayout) LayoutInflater.from(
                            Act_login_new.this)
                            .inflate(R.layout.view_thridlayout, mThridlayout, false);
                    ImageView qqImgview = (ImageView) qqlayout.findViewById(R.id.iv_weixin);
                    TextView qqTextView = (TextView) qqlayout.findViewById(R.id.tv_weixin);
                    qqImgview.setImageResource(R.drawable.icon_login_qq);
                    qqTextView.setText(thrid);
                    LayoutParams params = new LayoutParams(0,
                            LayoutParams.MATCH_PARENT, 1.0f);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    qqImgview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // unionid is not cleared here; LoginAsyn blanks it for every from
                            // value other than "wx".
                            from = "qq";
                            Platform plat_qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                            if (plat_qq.isAuthValid()) {
                                // 取消授权
                                plat_qq.removeAccount(true);
                            }
                            plat_qq.setPlatformActionListener(Act_login_new.this); // 设置事件回调
                            plat_qq.showUser(null);
                        }
                    });
                    mThridlayout.addView(qqlayout, params);
                    TranslateAnimation anima = new TranslateAnimation(0, 0,
                            display.getHeight() * 2 / 3, 0);
                    anima.setDuration(1000);
                    qqImgview.setAnimation(anima);
                    anima.start();


                } else if ("wb".equals(i)) {
                    // 微博登录
                    String thrid = thridMap.get(i);
                    LinearLayout wblayout = (LinearLayout) LayoutInflater.from(
                            Act_login_new.this).inflate(R.layout.view_thridlayout,
                            mThridlayout, false);

                    ImageView wbImgview = (ImageView) wblayout
                            .findViewById(R.id.iv_weixin);
                    TextView wbTextView = (TextView) wblayout.findViewById(R.id.tv_weixin);
                    wbImgview.setImageResource(R.drawable.icon_login_wb);
                    wbTextView.setText(thrid);
                    LayoutParams params = new LayoutParams(0,
                            LayoutParams.MATCH_PARENT, 1.0f);
                    params.gravity = Gravity.CENTER_HORIZONTAL;

                    wbImgview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            from = "wb";
                            Platform plat_sina = ShareSDK.getPlatform(mContext,
                                    SinaWeibo.NAME);
                            unionid = "";
                            if (plat_sina.isAuthValid()) {
                                // 取消授权
                                plat_sina.removeAccount(true);
                            }

                            plat_sina.setPlatformActionListener(Act_login_new.this); // 设置事件回调
                            plat_sina.showUser(null);
                        }
                    });

                    mThridlayout.addView(wblayout, params);
                    TranslateAnimation anima = new TranslateAnimation(0, 0,
                            display.getHeight() * 2 / 3, 0);
                    anima.setDuration(1000);
                    wbImgview.setAnimation(anima);
                    anima.start();
                } else if ("wx2".equals(i)) {
                    // 微信登录
                    String thrid = thridMap.get(i);
                    LinearLayout wx2layout = (LinearLayout) LayoutInflater.from(
                            Act_login_new.this).inflate(R.layout.view_thridlayout,
                            mThridlayout, false);
                    ImageView wx2Imgview = (ImageView) wx2layout
                            .findViewById(R.id.iv_weixin);
                    TextView wx2TextView = (TextView) wx2layout
                            .findViewById(R.id.tv_weixin);
                    wx2Imgview.setImageResource(R.drawable.icon_login_weixin);
                    wx2TextView.setText(thrid);
                    LayoutParams params = new LayoutParams(0,
                            LayoutParams.MATCH_PARENT, 1.0f);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    wx2Imgview.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfigurationUtil.setWeiXinId(1);
                            ConfigurationUtil.setShare(mContext);
                            from = "wx";
                            Platform plat_wx = ShareSDK.getPlatform(mContext,
                                    Wechat.NAME);
                            unionid = "";
                            if (plat_wx.isAuthValid()) {
                                // 取消授权
                                plat_wx.removeAccount(true);
                            }

                            plat_wx.setPlatformActionListener(Act_login_new.this); // 设置事件回调

                            plat_wx.SSOSetting(true);

                            plat_wx.showUser(null);
                        }
                    });
                    mThridlayout.addView(wx2layout, params);
                    TranslateAnimation anima = new TranslateAnimation(0, 0,
                            display.getHeight() * 2 / 3, 0);
                    anima.setDuration(1000);
                    wx2Imgview.setAnimation(anima);
                    anima.start();
                }
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A non-empty _login_class extra sets className, and the saved login user is wiped
            // before any new login.
            if (bundle.getString("_login_class") != null && !bundle.getString("_login_class").equals("")) {
                className = bundle.getString("_login_class");
                // 清除已保存的登录用户信息
                SharedPreferences user = mContext.getSharedPreferences(
                        "login_user", mContext.MODE_PRIVATE);

                Editor editor = user.edit();
                editor.clear();
                editor.commit();
            }

        }

        // Leaving without logging in gives the waiting screen only the close signal, never the
        // replay signal that LoginAsyn sets on success.
        SetBackOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" asks the waiting screen to close when no login was made.
                if ("1".equals(className)) {
                    CsqApplication.classTag = 2;
                }
                finish();
            }
        });

        findViewById(R.id.tv_loginByPhone).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext,
                                Act_loginByPhone.class);
                        // The phone screen answers through onActivityResult, where result code
                        // 888888 carries phone and password and 999999 carries mobile, code and
                        // sms_id.
                        startActivityForResult(intent, 888888);
                    }
                });

        findViewById(R.id.tv_regist).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtil.addSRegAct(Act_login_new.this);
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });
        // 按传入的登录方式直接发起第三方登录
        if (getIntent().getStringExtra("way") != null && !TextUtils.isEmpty(getIntent().getStringExtra("way"))) {
            if (getIntent().getStringExtra("way").equals("wx")) {
                from = "wx";
                Platform plat_wx = ShareSDK.getPlatform(mContext,
                        Wechat.NAME);
                unionid = "";
                plat_wx.setPlatformActionListener(Act_login_new.this); // 设置事件回调
                plat_wx.authorize();
                plat_wx.SSOSetting(true);

                plat_wx.showUser(null);

            } else if (getIntent().getStringExtra("way").equals("qq")) {
                from = "qq";
                Platform plat_qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                plat_qq.setPlatformActionListener(Act_login_new.this); // 设置事件回调
                plat_qq.showUser(null);
            } else if (getIntent().getStringExtra("way").equals("wb")) {
                from = "wb";
                Platform plat_sina = ShareSDK.getPlatform(mContext,
                        SinaWeibo.NAME);
                unionid = "";


                plat_sina.setPlatformActionListener(Act_login_new.this); // 设置事件回调
                plat_sina.authorize();
                plat_sina.SSOSetting(true);

                plat_sina.showUser(null);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same classTag handling as the title back button, and the
        // key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(className)) {
            CsqApplication.classTag = 2;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void isAnim(View v, TranslateAnimation anima) {
        if (v.getVisibility() == View.VISIBLE) {
            anima.start();
        }
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // Only the user-info request is reported; a cancel of any other action is ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // Appending "" turns a null from the platform store into the text "null" instead of
        // leaving the field null.
        uid = plat.getDb().getUserId() + "";
        username = plat.getDb().getUserName() + "";
        url = plat.getDb().getUserIcon() + "";
        if (action == Platform.ACTION_USER_INFOR) {
            // unionid is read from the user-info response; when the response has no such key, the
            // field becomes null.
            unionid = (String) res.get("unionid");
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // The MSG_AUTH_COMPLETE message starts RebingAsyn, which reads the uid, username and
            // url fields set just above. Those fields must hold this callback's values by the time
            // that message is handled.
            login(plat.getName(), plat.getDb().getUserId(), res);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Only a failure of the user-info request shows a toast; every error's stack trace is
        // printed.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    /**
     * Only the platform name is used, as the argument of the logining text; userId and userInfo
     * are not read.
     */
    private void login(String plat, String userId,
                       HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        String text;
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                text = getString(R.string.userid_found);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                // msg.obj is the platform name set in login and fills the format argument of the
                // logining string.
                text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_CANCEL: {
                text = getString(R.string.auth_cancel);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                text = getString(R.string.auth_error);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                text = getString(R.string.auth_complete);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                // The uid argument is passed, but RebingAsyn reads the uid field directly, so the
                // value the server is asked about is whatever the field holds when the task runs.
                new RebingAsyn().execute(uid);
            }
            break;
            default:
                break;
        }
        // Returns false for every message.
        return false;
    }


    /**
     * 设置别名
     */
    private void setAlias(String alias) {
        // Routes the alias through mHandler, so the JPush call below is made from that handler's
        // handleMessage.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * JPush 设置别名的回调函数
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 0 means the alias was set; for any other code only a log text is built, and
            // nothing is retried.
            switch (code) {
                case 0:
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };

    private final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Sets the alias with null tags and reports the outcome to mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are checked before the request code, so a 999999 or 888888 result is
        // handled here whichever screen sent it.
        if (resultCode == 999999) {// 电话号码验证通过
            mobile = data.getStringExtra("mobile");
            code = data.getStringExtra("code");
            sms_id = data.getStringExtra("sms_id");
            // The verified phone is bound with this login.
            isBind = true;
            // Seven parameters in the order uid, username, url, transfer, mobile, code, sms_id,
            // with transfer empty; from keeps its current value, and that value picks the
            // LoginAsyn branch.
            new LoginAsyn().execute(new String[]{uid, username, url, "", mobile, code, sms_id});
        } else if (resultCode == 888888) {// 电话密码登陆
            from = "user";
            // A phone login's account has its phone bound.
            isBind = true;
            // Three parameters for the "user" branch: phone, password and an empty transfer.
            new LoginAsyn().execute(new String[]{data.getStringExtra("phone"),
                    data.getStringExtra("password"), ""});
        } else if (requestCode == 333333) {
            setResult(222222);
            finish();
        }
    }

    /**
     * The task's own user, pwd, uid, username, url and transfer fields keep the values it was run
     * with, so a 503 retry can send them again; inside this class, uid, username and url refer to
     * these fields, not to the activity's fields.
     */
    class LoginAsyn extends AsyncTask<String, String, JsonModel> {
        String user, pwd, uid, username, url, transfer;

        @Override
        protected JsonModel doInBackground(String... params) {
            JsonModel json;
            // The "user" branch reads params 0 to 2; every other from value reads seven params and
            // registers or logs in the third-party account.
            if (from.equals("user")) {
                user = params[0];
                pwd = params[1];
                transfer = params[2];
                json = new ServiceApi(mContext).User_Login(user, pwd, transfer);
            } else {

                // The role currently held by SpUtil is sent along with the third-party account.
                String role = new SpUtil(mContext).isRole();
                uid = params[0];
                username = params[1];
                url = params[2];
                transfer = params[3];

                // Writes the activity's unionid field, so only a WeChat login ever sends a
                // unionid.
                if (!from.equals("wx")) {
                    unionid = "";
                }

                json = new ServiceApi(mContext)
                        .User_Reg3rd(uid, username, url, role, from, transfer,
                                params[4], params[5], params[6], unionid);
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            // Cancelable with the back key but not by a touch outside the dialog.
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
                    true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            try {
                // A null result leaves the dialog dismissed and nothing else happens.
                if (result != null) {
                    if (result.isStatus()) {

                        new SpUtil(mContext).isRole();

                        // result.getData() is a JSON object text holding the user fields read
                        // below.
                        JSONObject data = new JSONObject(result.getData());

                        SharedPreferences user = mContext
                                .getSharedPreferences("login_user",
                                        mContext.MODE_PRIVATE);

                        Editor editor = user.edit();
                        // getString throws when a key is missing; the catch at the end then skips
                        // everything left, including the commit, so nothing is saved and the
                        // screen stays open.
                        editor.putString("_sid", data.getString("sid"));
                        editor.putString("_points", data.getString("points"));
                        editor.putString("_avatar", data.getString("avatar"));
                        editor.putString("_nickname", data.getString("nickname"));
                        editor.putString("_email", data.getString("email"));
                        editor.putString("_uid", data.getString("uid"));
                        editor.putString("_level", data.getString("level"));
                        editor.putString("_mobile", data.getString("mobile"));
                        editor.putString("_check_status",
                                data.getString("check_status"));
                        // The role goes to SpUtil before the login_user values are committed.
                        new SpUtil(mContext).SetRole(data.getString("role"));


                        editor.commit();
                        try {
                            // Any exception from the JPush alias or the chat socket step is
                            // swallowed, so the flags below are still set.
                            setAlias(data.getString("uid"));

                            JSONObject obheart = new JSONObject();
                            obheart.put("user_id", data.getString("uid"));
                            // Identifies the logged-in user on the chat socket with a user_id
                            // payload.
                            ChatService.socket.emit("identify", obheart);

                        } catch (Exception e) {
                        }

                        // Static fields read by other screens: the login method and user id, plus
                        // refresh flags for the web and home screens.
                        Act_html.isLoad = true;
                        Act_html.loadWay = from;
                        Act_html.loadUerid = data.getString("uid");
                        Act_home_new.REFRESH_DATA = true;
                        // The screen that asked for the login replays its action on resume.
                        if (!className.equals("")) {
                            CsqApplication.classTag = 1;
                        }

                        // When no phone is bound, the binding screen opens instead of finishing;
                        // its result comes back through request code 333333.
                        if (!isBind) {
                            Intent intent = new Intent(mContext, Act_bindingPhone_new.class);
                            // A weiDian tag on the incoming intent is forwarded to the binding
                            // screen together with its url.
                            if (getIntent().getStringExtra("tag") != null && getIntent().getStringExtra("tag").equals("weiDian")) {
                                intent.putExtra("tag", "weiDian");
                                intent.putExtra("url", getIntent().getStringExtra("url"));
                            }

                            startActivityForResult(intent, 333333);
                        } else {
                            finish();
                        }

                    } else {

                        // Code 503 asks for confirmation; on OK the same login is sent again with
                        // transfer set to "1".
                        if (result.getCode().equals("503")) {
                            final ComDialog dialog = new ComDialog();
                            dialog.showDialog(mContext, result.getMessage() + "",
                                    "确定", "取消", new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.btn_ok:
                                                    if (from.equals("user")) {

                                                        // Uses the values this task ran with, held in its
                                                        // own fields.
                                                        new LoginAsyn()
                                                                .execute(new String[]{
                                                                        user, pwd, "1"});
                                                    } else {

                                                        // The retry sends the third-party account with blank
                                                        // mobile, code and sms_id, even if the first attempt
                                                        // carried a verified phone.
                                                        new LoginAsyn()
                                                                .execute(new String[]{
                                                                        uid, username,
                                                                        url, "1", "",
                                                                        "", ""});
                                                    }
                                                    dialog.cancel();
                                                    break;
                                                case R.id.btn_no:
                                                    dialog.cancel();
                                                    break;
                                            }
                                        }

                                    });
                        } else {
                            // Any other failure shows the server's message; the screen stays open
                            // for another attempt.
                            Toast.makeText(mContext, result.getMessage() + "",
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions from JSON parsing or the dialog are discarded without any message to
                // the user.
                e.toString();
            }
        }
    }

    /**
     * Asks the server whether the third-party account in the uid field has a bound phone, sets
     * isBind from the answer, and then starts LoginAsyn.
     */
    class RebingAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            // 是否绑定手机

            return new ServiceApi(mContext).is_the3rd_bind_mobile(uid);

        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 ⋯",
                    true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            try {
                // A failed status stops the flow without any login; a null result throws here, and
                // the catch ends the flow the same way.
                if (result.isStatus()) {

                    // The data text wraps a second "data" object that holds is_bind.
                    JSONObject deta = new JSONObject(result.getData());
                    JSONObject data = deta.getJSONObject("data");

                    // isBind follows this bind check, so a true from an earlier attempt does
                    // not stay for later ones.
                    isBind = data.getString("is_bind").equals("1");

                    // Logs in with the account from onComplete, an empty transfer and blank phone
                    // fields.
                    new LoginAsyn().execute(new String[]{uid, username, url, "", "", "", ""});

                }
            } catch (Exception e) {

            }
        }
    }
}
