/*
 * Base screen that inflates a shared frame with a title, back and OK buttons and a body container,
 * which subclasses fill through SetBodyView, SetTitle and the button setters. onCreate must run
 * first, since it looks up those views. The lifecycle callbacks register the activity with
 * CommonUtil and report page start and end plus resume and pause to Umeng analytics under the
 * activity's class name. They also keep the static CsqApplication._className and isChat pair:
 * isChat goes true on resume and false only when the page named in _className stops or is
 * destroyed. The SharedPreferences getters read through the static mContext.
 */
package im.csq.app.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.csq.app.R;
import im.csq.app.service.ChatService;
import im.csq.app.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {
	/**
	 * This is static and reassigned in every onCreate and onResume, so it points at the most recently
	 * created or resumed activity, not necessarily this one, or at the application once that activity
	 * is destroyed.
	 */
	public static Context mContext;
	/**
	 * Used for both width and height, so a body view fills the whole container.
	 */
	private final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
	/**
	 * Fully qualified class name, used as the analytics page key and compared with
	 * CsqApplication._className.
	 */
	private String mPageName;
	private LinearLayout body = null;// 页面内容
	private TextView tvTitle;// 标题
	private Button btnBack;// 返回按钮
	private Button btnOk;// 确认按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		CommonUtil.addActivity(this);

		body = (LinearLayout) findViewById(R.id.ly_body);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnOk = (Button) findViewById(R.id.btn_ok);
		// 隐藏确定按钮
		btnOk.setVisibility(View.GONE);
		// 设置返回键处理
		SetBackOnClick(null);
		mContext = this;
		// mContext was just set to this, so the cast reads this activity's own class name.
		mPageName = ((Activity) mContext).getComponentName().getClassName();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mContext = this;
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Marks this page as current and the app as in front again. When screen A opens screen B,
		// B resumes before A stops, so A's stop no longer matches and leaves isChat alone.
		CsqApplication._className = mPageName;
		CsqApplication.isChat = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared context only if no later activity has taken it, so another screen's
		// reference is not overwritten and the destroyed activity is not held.
		if (mContext == this)
			mContext = getApplicationContext();
		if(CsqApplication._className.equals(mPageName))
			CsqApplication.isChat = false;
		Log.d("SCOKECT", "--onDestroy---"+CsqApplication._className);
		Log.d("SCOKECT", "--onDestroy---"+mPageName);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(CsqApplication._className.equals(mPageName))
			CsqApplication.isChat = false;
		Log.d("SCOKECT", "--onDestroy---"+CsqApplication._className);
		Log.d("SCOKECT", "--onDestroy---"+mPageName);
	}

	/**
	 * Sends an identify event with the stored user id over ChatService's socket; does nothing when
	 * no _uid is saved.
	 */
	private void identify() {
		SharedPreferences sp_userMsg = mContext.getSharedPreferences(
				"login_user", MODE_PRIVATE);
		String userid = sp_userMsg.getString("_uid", "");
		if (!TextUtils.isEmpty(userid)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("user_id", userid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ChatService.socket.emit("identify", obj);
			Log.d("ZG","identify...");
		}
	}

	/**
	 * 修改body显示
	 */
	protected void SetBodyView(View view) {
		// Clears old content first, so passing null just empties the body.
		body.removeAllViews();
		if (view != null)
			body.addView(view, new LinearLayout.LayoutParams(MP, MP));
	}

	/**
	 * 修改标题
	 */
	protected void SetTitle(String msg) {
		tvTitle.setText(msg);
	}

	/**
	 * 返回按钮
	 */
	protected void SetBackOnClick(View.OnClickListener onclick) {
		// null restores the default of finishing the activity, which onCreate relies on.
		if (onclick == null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			btnBack.setOnClickListener(onclick);
		}
	}

	/**
	 * 确认按钮
	 */
	protected void SetOkOnClick(View.OnClickListener onclick, String msg) {
		// Shows the button again, since onCreate hides it.
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(onclick);
		btnOk.setText(msg);
	}

	/**
	 * 修改确认按钮显示文字
	 */
	protected void SetBtnOk(String msg) {
		btnOk.setText(msg);
	}

	/**
	 * 获取确认按钮
	 */
	protected Button BtnOkView() {
		return btnOk;
	}

	/**
	 * 获取按钮显示文字
	 */
	protected String BtnOkText() {
		return btnOk.getText().toString().trim();
	}

	/**
	 * 获取登录用户信息
	 */
	protected SharedPreferences getSp_login_user() {
		// mContext may be another activity or the application, but private-mode preferences belong
		// to the app, so the same file is returned.
		return mContext.getSharedPreferences("login_user", MODE_PRIVATE);
	}

	/**
	 * 获取系统配置信息
	 */
	protected SharedPreferences getDollars() {
		return mContext.getSharedPreferences("dollars",
				MODE_PRIVATE);
	}

	/**
	 * 获取首页展示页数据
	 */
	protected SharedPreferences gethomePage_bottomData() {
		return mContext.getSharedPreferences("homePage_bottomData",
				MODE_PRIVATE);
	}
}
