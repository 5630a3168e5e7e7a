/*
 * Signs a user in with a phone number and password, or with a QQ or WeChat account fetched through
 * ShareSDK, then stores the session the server returns. Both paths end in LoginTask, which calls
 * ServiceApi off the UI thread. On success it writes the returned fields into the "login_user"
 * preferences, saves the role, sets the JPush alias and identifies the user to the chat socket.
 * The click handler and the platform callbacks set the shared fields loginType, platformUser* and
 * unionId before LoginTask reads them. A server code "503" lets the user repeat the same login
 * with force flag "1".
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import im.csq.app.net.ServiceApi;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.ComDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.service.ChatService;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.EditTextDel;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener{
	
	private EditTextDel userInput;
	private EditTextDel passwordInput;
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Stays empty unless the launching intent carries a non-empty "_login_class". A non-empty
	 * value changes what Back and a successful login do to CsqApplication.classTag.
	 */
	private String loginClass = "";
	/**
	 * Chooses the branch in LoginTask.doLogin: "user" calls User_Login, and "wx" or "qq" calls the
	 * third-party registration.
	 */
	private String loginType = "user";
	private String platformUserId = "";
	private String platformUserName = "";
	private String platformUserIcon = "";
	/**
	 * Filled from the WeChat user-info result. doLogin blanks it for any non-WeChat third-party
	 * login.
	 */
	private String unionId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.activity_login, null));
		
		this.SetTitle("登录");
		
		//分享SDK
		ShareSDK.initSDK(this);
		
		//监听事件
    	findViewById(R.id.btn_login).setOnClickListener(this);
    	findViewById(R.id.btn_qq).setOnClickListener(this);
    	findViewById(R.id.btn_wx).setOnClickListener(this);
    	
    	userInput = (EditTextDel)findViewById(R.id.et_user);
    	passwordInput = (EditTextDel)findViewById(R.id.et_pwd);
    	context = this;
    	
    	Bundle bundle = getIntent().getExtras();
    	// Extras are read only when present, and a non-empty login class also clears the stored
    	// "login_user" session, so opening the screen this way signs the previous user out.
    	if(bundle != null && !bundle.getString("_login_class").equals("")){
    		loginClass = bundle.getString("_login_class");
    		//退出登录
	    	SharedPreferences.Editor editor = context.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
    	}

    	findViewById(R.id.tv_re_setpwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReSetPwdActivity.class);
				startActivity(intent);
			}
		});
    	
    	//返回
        SetBackOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With login class "1", leaving without logging in sets classTag to 2.
				// onKeyDown does the same for the hardware Back key.
				if("1".equals(loginClass)){
					CsqApplication.classTag = 2;
				}
				finish();
			}
		});
        
        //注册
        SetOkOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RegisterActivity.class);
				startActivity(intent);
			}
		}, "注册");
    }

	/**
	 * The alias is set by posting this message instead of calling JPush directly, so the call runs
	 * on the thread whose looper the handler was built on.
	 */
	private static final int JPUSH_LOGIN = 1001;
	private void setJPushAlias(String uid){
		handler.sendMessage(handler.obtainMessage(JPUSH_LOGIN, uid));
	}
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case JPUSH_LOGIN:
					String alias = (String)msg.obj;
					JPushInterface.setAliasAndTags(getApplicationContext(), alias,null,aliasCallback);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Code 0 means the alias was set. Other codes are not passed on, so login carries on either
	 * way.
	 */
	private final TagAliasCallback aliasCallback = new TagAliasCallback(){
        @Override
        public void gotResult(int code, String title, Set<String> tag){
	        switch(code){
	            case 0://设置成功
	                break;
	            default:
	            	String logs = "Failed with errorCode = " + code;
	                break;
	        }
        }
    };
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && "1".equals(loginClass)){
			CsqApplication.classTag = 2;
		}
		// Returns the parent's result, so Back still closes the screen after the tag is set.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		String phone;
		String password;
		switch (v.getId()) {
		case R.id.btn_login:
			phone = userInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			// Both inputs are trimmed first, so input of spaces alone counts as empty and shows
			// the toast instead of starting the task.
			if(! TextUtils.isEmpty(phone) && ! TextUtils.isEmpty(password)){
				CommonUtil.closeInput(this);
				loginType = "user";
				//开始登录
				LoginTask loginTask = new LoginTask();
		        // The third element is the force flag: empty for a normal attempt, and "1" only
		        // after the user confirms the 503 dialog.
		        loginTask.execute(new String[]{phone, password, ""});
			} else {
				Toast.makeText(context, "手机号码和密码都不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_wx:
			loginType = "wx";
			Platform wx = ShareSDK.getPlatform(context, Wechat.NAME);
			// Reset before the request so an earlier WeChat result is not carried into this
			// attempt.
			unionId = "";
			wx.setPlatformActionListener(this);
	    	wx.authorize();
	    	wx.SSOSetting(true);
	    	// The user-info result arrives in onComplete with ACTION_USER_INFOR, and that is what
	    	// starts the server login.
	    	wx.showUser(null);
			break;
		case R.id.btn_qq:
			loginType = "qq";
			Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
			qq.setPlatformActionListener(this);
	    	// QQ skips the explicit authorize call and asks for the user info straight away.
	    	qq.showUser(null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/** 登录授权取消时的回调 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Only a cancelled user-info request is reported. UIHandler delivers the message to this
		// activity's handleMessage, because the activity is the Handler.Callback passed in.
		if (arg1 == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	/** 登录授权完成时的回调 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// The task started for MSG_AUTH_COMPLETE reads these fields and unionId, so they are
		// assigned before that message is sent.
		platformUserId = String.valueOf(platform.getDb().getUserId());
		platformUserName = String.valueOf(platform.getDb().getUserName());
		platformUserIcon = String.valueOf(platform.getDb().getUserIcon());
		if (action == Platform.ACTION_USER_INFOR) {
			// Read from the "unionid" key of the result map. For QQ, doLogin clears whatever this
			// yields.
			unionId = (String)res.get("unionid");
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			notifyLogin(platform.getName(), platform.getDb().getUserId(), res);
		}
	}
	/** 登录授权发生错误时的回调 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Only user-info failures reach the user as a toast. Every error's stack trace is
			// printed.
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}
	
	// 提示正在使用该平台登录
	private void notifyLogin(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg,this);
	}

	/**
	 * Message codes that handleMessage switches on. UIHandler routes them here with this activity
	 * as the callback.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
				
			}
			break;
			case MSG_LOGIN: {
				// msg.obj holds the platform name set in notifyLogin, and it is formatted into the
				// logining string.
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				
				LoginTask loginTask = new LoginTask();
		        // doLogin reads only the first four elements: openId, name, icon and an empty
		        // force flag.
		        loginTask.execute(new String[]{platformUserId, platformUserName, platformUserIcon, "", "", "", ""});
			}
			break;
		}
		return false;
	}
	
	/**
     * 登录异步任务类
     * 
     */
    class LoginTask extends AsyncTask{
    	
    	/**
    	 * The request's inputs are kept on the task so the 503 dialog can resend the same
    	 * credentials with force flag "1".
    	 */
    	String phone;
    	String password;
    	String forceFlag;
    	String openId;
		String userName;
		String userIcon;
        
        @Override
        protected Object doInBackground(Object... args) {
            // The cast holds because execute receives a String[], which Java passes as the varargs
            // array itself; args is therefore that String[].
            String[] strs=(String[]) args;
            return doLogin(strs);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((JsonModel)result);
        }
        
        /**
         * Runs on the worker thread and reads the activity's loginType and unionId as they are
         * when the task runs.
         */
        protected JsonModel doLogin(String... params) {
        	JsonModel json;
        	if(loginType.equals("user")){
        		phone = params[0];
    	    	password = params[1];
    	    	forceFlag = params[2];
    	    	json = new ServiceApi(context).User_Login(phone, password, forceFlag);
        	} else {
        		SpUtil prefs = new SpUtil(context);
    			// The role held before login is sent along with the third-party registration
    			// request.
    			String role = prefs.isRole();
    			openId = params[0];
    			userName = params[1];
    			userIcon = params[2];
    			forceFlag = params[3];
    			if(!loginType.equals("wx")){
    				unionId = "";
    			}
    			json = new ServiceApi(context).User_Reg3rd(openId, userName, userIcon, role, loginType, forceFlag, "", "", "", unionId);
        	}
            return json;
        }

        @Override
        protected void onPreExecute() {
        	// The last argument makes the dialog cancelable with Back, but dismissing it does not
        	// stop the running task.
        	progressDialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
	        progressDialog.setCanceledOnTouchOutside(false);
        }
        
        protected void handleResult(JsonModel result) {
			// Dismissed before the result is checked, so a null result closes the dialog without
			// any message.
			progressDialog.dismiss();
        	try {
				if(result != null){
					if (result.isStatus()) {
						//登录前的用户角色
		        		SpUtil sessionPrefs = new SpUtil(context);
		        		// Read before SetRole overwrites it below, so the later comparison can
		        		// tell whether the server returned a different role.
		        		String role = sessionPrefs.isRole();
		        		//缓存用户登录标识Session
						JSONObject dataJson = new JSONObject(result.getData());
						SharedPreferences.Editor editor = context.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit();
		    			editor.putString("_sid", dataJson.getString("sid"));
		    			editor.putString("_points", dataJson.getString("points"));
		    			editor.putString("_avatar", dataJson.getString("avatar"));
		    			editor.putString("_nickname", dataJson.getString("nickname"));
		    			editor.putString("_email", dataJson.getString("email"));
		    			editor.putString("_uid", dataJson.getString("uid"));
		    			editor.putString("_level", dataJson.getString("level"));
		    			editor.putString("_mobile", dataJson.getString("mobile"));
		    			editor.putString("_check_status", dataJson.getString("check_status"));
		    			new SpUtil(context).SetRole(dataJson.getString("role"));
		    			editor.commit();
		    			
		    			//极光推送 setJPushAlias
		    			try {
		    				// The inner try keeps a failure in the alias or chat step from
		    				// skipping the navigation and finish below.
		    				setJPushAlias(dataJson.getString("uid"));
		    				//登录聊天
		    				JSONObject jo = new JSONObject();
		    				jo.put("user_id", dataJson.getString("uid"));
		    				ChatService.socket.emit("identify", jo);
						} catch (Exception e) {
							
						}
		    			// When opened with a login class, the caller gets classTag 1. Otherwise
		    			// a role change is reported, and switching to "normal" also reopens Main.
		    			if(! loginClass.equals("")){
		    				CsqApplication.classTag = 1;
		    				CommonUtil.finishSRegAct();
		    			} else if(! role.equals(dataJson.getString("role"))){
		    				//角色变化
		    				CommonUtil.finishProgram();
		    				if(dataJson.getString("role").equals("normal")){
		    					Intent intent = new Intent(context, Main.class);
								startActivity(intent);
		    				}
		    			}
						// Reached on every successful result, whichever branch ran above.
						finish();
					} else {
						// For code "503" the dialog shows the server message and offers a forced
						// retry. Any other failure shows the message as a toast.
						if(result.getCode().equals("503")){
							final ComDialog dialog = new ComDialog();
							dialog.showDialog(context, result.getMessage()+"", "确定", "取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
										case R.id.btn_ok:
											// Uses the activity's current loginType with the
											// credentials saved on this task, sending force flag
											// "1".
											if(loginType.equals("user")){
												//开始登录
												new LoginTask().execute(new String[]{phone, password, "1"});
											} else {
												// Keeps the same seven-element shape as the first
												// third-party attempt, with the force flag in the
												// fourth slot.
												new LoginTask().execute(new String[]{openId, userName, userIcon, "1", "", "", ""});
											}
											dialog.cancel();
											break;
										case R.id.btn_no:
											dialog.cancel();
											break;

										default:
											break;
									}
								}
							});
						} else {
							// Appending "" turns a null message into the text "null" rather than
							// throwing.
							Toast.makeText(context, result.getMessage()+"", Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e) {
				e.toString();
			}
        }
    }
 
}
