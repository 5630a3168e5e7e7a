/*
 * Dialog screen shown for a received push message. onCreate parses the _data extra as JSON, shows
 * its HTML content, keeps the extras string and hands it to PushUtil.startMsgIntent. The OK button
 * reads extras again: type msg fetches the chat through ChatsAsyn and opens ChatsActivity with its
 * data, while any other type starts the intent from PushUtil.startIntent and closes the screen. An
 * exception while reading extras closes the screen, as does the cancel button.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.PushUtil;

import org.json.JSONObject;

/**
 * 接收到推送消息，启动的对话框界面
 * 
 */
public class Push_Dialog extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView tvmsg;
	private String pushdata, extras;
	private ProgressDialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dialog_push);

		mContext = this;
		tvmsg = (TextView) findViewById(R.id.tv_msg);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			try {
				// A missing _data gives null from getString, so equals throws and the catch leaves
				// the message empty and extras null.
				if(!bundle.getString("_data").equals("")){
					pushdata = bundle.getString("_data");
					JSONObject jsonObject = new JSONObject(pushdata);
					tvmsg.setText(Html.fromHtml(jsonObject.getString("content")));
					extras = jsonObject.getString("extras");
					PushUtil.startMsgIntent(this, extras);
				}
			} catch (Exception e) {
			}
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			try {
				JSONObject jsonObject = new JSONObject(extras);
				if (jsonObject.getString("type").equals("msg")) {
					new ChatsAsyn().execute(jsonObject.getString("id"));
				} else {
					Intent intent = PushUtil.startIntent(this, extras);
					if (null != intent) {
						startActivity(intent);
					}
					finish();
				}
			} catch (Exception e) {
				finish();
			}
			break;
		case R.id.btn_no:
			finish();
			break;
		}
	}

	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... arg0) {
			ServiceApi api = new ServiceApi(mContext);
			return api.Get_by_chat_id(arg0[0]);
		}

		@Override
		protected void onPreExecute() {
			// Back can cancel the progress dialog, but a touch outside it cannot.
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel mdoel) {
			progressdialog.dismiss();
			try {
				if (null != mdoel) {
					// On a false status the server message is shown as a toast and this screen
					// stays open; a null result does nothing.
					if (mdoel.isStatus()) {
						mContext.startActivity(new Intent(mContext, ChatsActivity.class)
						.putExtra("_chat_data", mdoel.getData()));
						Push_Dialog.this.finish();
					} else {
						Toast.makeText(mContext, "" + mdoel.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
