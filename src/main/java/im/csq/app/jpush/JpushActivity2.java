/*
 * Routes a push payload to an app screen. onCreate parses the jpush_extra string into a
 * JPUSH_EXTRA via getJPSHbean; a router type with a message first shows a dialog whose button
 * leads on to jump_JPUSH, and any other payload goes straight there. jump_JPUSH picks the target
 * by menu id, some branches also writing a check status flag to the login_user preferences, and
 * the chat branch runs ChatsAsyn, which shows a progress dialog, fetches the order chat in the
 * background and opens ChatsActivity.
 */
package im.csq.app.jpush;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import im.csq.app.Act_login_new;
import im.csq.app.BindingActivity;
import im.csq.app.ChatsActivity;
import im.csq.app.ReSetPwdActivity;
import im.csq.app.RegisterActivity;
import im.csq.app.WapActivity;
import im.csq.app.bean.JPUSH_EXTRA;
import im.csq.app.dialog.OrderChangeDialog_push;
import im.csq.app.model.JsonModel;
import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushActivity2 extends Activity {
	private SharedPreferences user;
	private Context mContext;
	private ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Mode 0 is Context.MODE_PRIVATE; this login_user file holds the _uid that jump_JPUSH
		// checks and the _check_status flag it writes.
		user = mContext.getSharedPreferences("login_user", 0);
		JPUSH_EXTRA mJP = JpushActivity2.getJPSHbean(getIntent().getStringExtra("jpush_extra"));
		// getJPSHbean builds the bean from empty-string defaults and fills only the keys it finds,
		// so a payload without xtype simply skips the dialog.
		if (mJP.getXtype().equals("router") && !TextUtils.isEmpty(mJP.getXmsg())) {
			// 强制跳转
			final OrderChangeDialog_push orderchang = new OrderChangeDialog_push();
			orderchang.showDialog(mContext, "", mJP.getXmsg(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderchang.cancel();
					jump_JPUSH(mJP);
				}
			});
		} else {
			// 正常跳转
			jump_JPUSH(mJP);
		}
	}

	/**** 跳转方法***/
	private void jump_JPUSH(JPUSH_EXTRA mJP) {
		if (TextUtils.isEmpty(mJP.getXmenu_id()))
			return;
		String xmenu_id = mJP.getXmenu_id();
		// Menu 903 is handled before the login check, so it runs even with no _uid stored.
		// Example: xmenu_id 903 with xbiz_type 2 writes _check_status 0 and starts no screen.
		if (xmenu_id.equals("903")) {
			// 我的订单，刷新订单
			if (!TextUtils.isEmpty(mJP.getXbiz_type()) && mJP.getXbiz_type().equals("2")) {
				SharedPreferences.Editor editor_e = user.edit();
				editor_e.putString("_check_status", "0");
				editor_e.commit();
			}
		} else {
			// Every other menu id needs a logged-in user: with no _uid saved in login_user,
			// nothing is opened.
			if (user.getString("_uid", "").equals("") || user.getString("_uid", "").equals(""))
				return;
			if (xmenu_id.equals("900")) {
				// 打开新页面
				startActivity(new Intent(mContext, WapActivity.class)
						.putExtra("_url", mJP.getXurl())
						.putExtra("_title", mJP.getXtitle()));
			} else if (xmenu_id.equals("901")) {
				
			} else if (xmenu_id.equals("902")) {
				// 我的任务
				startActivity(new Intent(mContext, WapActivity.class)
						.putExtra("_url",
								NetApi.URL_MYTASK + new ServiceApi(mContext).ComURL_wap("task"))
						.putExtra("_title", "我的任务"));
				// The task page is started first; for biz type 1 the flag is then set to 1, the
				// counterpart of the 0 written for menu 903.
				if (!TextUtils.isEmpty(mJP.getXbiz_type()) && mJP.getXbiz_type().equals("1")) {
					SharedPreferences.Editor editor_e = user.edit();
					editor_e.putString("_check_status", "1");
					editor_e.commit();
				}
			} else if (xmenu_id.equals("904")) {
				// chat
				if (!TextUtils.isEmpty(mJP.getXid()))
					new ChatsAsyn().execute(new String[] { mJP.getXid(), mJP.getDst_uid() });
			} else if (xmenu_id.equals("905")) {
				// 系统推送;还未定义
				if (!TextUtils.isEmpty(mJP.getXid())) {
					
				}
			} else if (xmenu_id.equals("907")) {
				
			} else if (xmenu_id.equals("908")) {
				// 跳转至登录
				startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", "0"));
			} else if (xmenu_id.equals("909")) {
				// 跳转至注册
				startActivity(new Intent(mContext, RegisterActivity.class));
			} else if (xmenu_id.equals("910")) {
				// 跳转修改
				startActivity(new Intent(mContext, ReSetPwdActivity.class));
			} else if (xmenu_id.equals("911")) {
				// 跳转绑定
				startActivity(new Intent(mContext, BindingActivity.class));
			} else if (xmenu_id.equals("912")) {
				
			} else if (xmenu_id.equals("913")) {
				
			} else if (xmenu_id.equals("914")) {
				
			} else if (xmenu_id.equals("915")) {
				
			}
		}
	}

	/**
	 * Starts from eight empty strings and copies in each key it finds. The contains test runs on
	 * the raw text, so a key name that appears only inside a value makes getString throw; the
	 * JSONException is caught and the bean comes back with the fields read before it. Example:
	 * {"xmenu_id":"904","xid":"7"} yields menu 904 and xid 7, the rest empty.
	 */
	public static JPUSH_EXTRA getJPSHbean(String jpushextra) {
		JPUSH_EXTRA bean = new JPUSH_EXTRA("", "", "", "", "", "", "", "");
		try {
			JSONObject jsonObject = new JSONObject(jpushextra);
			if (jpushextra.contains("xmenu_id")) {
				bean.setXmenu_id(jsonObject.getString("xmenu_id"));
			}
			if (jpushextra.contains("xbiz_type")) {
				bean.setXbiz_type(jsonObject.getString("xbiz_type"));
			}
			if (jpushextra.contains("xtype")) {
				bean.setXtype(jsonObject.getString("xtype"));
			}
			if (jpushextra.contains("xmsg")) {
				bean.setXmsg(jsonObject.getString("xmsg"));
			}
			if (jpushextra.contains("xurl")) {
				bean.setXurl(jsonObject.getString("xurl"));
			}
			if (jpushextra.contains("xid")) {
				bean.setXid(jsonObject.getString("xid"));
			}
			if (jpushextra.contains("xtitle")) {
				bean.setXtitle(jsonObject.getString("xtitle"));
			}
			if (jpushextra.contains("dst_uid")) {
				bean.setDst_uid(jsonObject.getString("dst_uid"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	// 进入聊天
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected JsonModel doInBackground(String... params) {
			// the second parameter is optional; callers may pass only the id
			return new ServiceApi(mContext).Get_by_order_id(params[0], params.length > 1 ? params[1] : "");
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			try {
				if (result != null) {
					// Unlike ChatsAsyn in JpushActivity, this task does not finish the activity
					// after opening the chat, and it toasts the server message on success as well
					// as on failure.
					if (result.isStatus()) {
						mContext.startActivity(new Intent(mContext, ChatsActivity.class)
								.putExtra("_chat_data", result.getData()));

					}
					Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			}
		}
	}

}
