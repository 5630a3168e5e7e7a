/*
 * Shows one security's details and launches an external account-opening plugin for it. InitData
 * reads the SecuritiesBean passed under "securitiesBean", puts its name in the title and renders
 * its content as HTML. The start button calls startPlugin with the bean's ename; it builds a
 * parameter map from CsqApplication.bean's shidi settings and the stored user id, then passes it
 * to IfassPluginManager.call.
 */
package im.csq.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.thinkive.mobile.account.base.IfassPluginManager;
import com.thinkive.mobile.account.base.PluginCallback;

import im.csq.app.app.CsqApplication;
import im.csq.app.bean.ConfigurationBean;
import im.csq.app.bean.SecuritiesBean;

import java.util.HashMap;

import org.json.JSONObject;

public class Act_securityDetails extends Activity implements OnClickListener {

	private ImageView iv_right;
	private TextView tv_right, content;
	private Button start;

	private SecuritiesBean securitiesBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_security_details);
		// InitUI must run before InitData, because InitData writes into the content view that
		// InitUI looks up.
		InitUI();
		InitData();
	}

	private void InitData() {
		// The bean must have been put into the intent as a Serializable extra by the list screen.
		securitiesBean = (SecuritiesBean) getIntent().getSerializableExtra("securitiesBean");
		((TextView) findViewById(R.id.tv_title)).setText(securitiesBean.getName());
		content.setText(Html.fromHtml(securitiesBean.getContent()));
	}

	private void InitUI() {
		iv_right = (ImageView) findViewById(R.id.btn_ok);
		tv_right = (TextView) findViewById(R.id.tv_titleRight);
		content = (TextView) findViewById(R.id.content);
		start = (Button) findViewById(R.id.start);
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		start.setOnClickListener(this);
	}

	private void startPlugin(String secname) {
		// Channel key and URL come from the shared configuration held in CsqApplication.bean.
		ConfigurationBean.AndroidUser bean = CsqApplication.bean;
		ConfigurationBean.AndroidUser.ShidiSecurities shidi_securities = bean.getShidi_securities();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("channel_key", shidi_securities.getChannel_key());
			// The user id is read from the "login_user" preferences under "_uid", and is "" if
			// none is stored.
			SharedPreferences share_user = getSharedPreferences("login_user", Context.MODE_PRIVATE);
			String channel_userid = share_user.getString("_uid", "");

			params.put("channel_userid", channel_userid);
			params.put("sec_name_en", secname);
			// ext is sent as the text of an empty JSON object, "{}".
			JSONObject ext_obj = new JSONObject();
			params.put("ext", ext_obj.toString());
			params.put("url", shidi_securities.getChannel_url());
			// Both callbacks are empty, so neither the plugin's success nor its failure changes
			// this screen.
			IfassPluginManager.call(params, this, new PluginCallback() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onFair() {

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			// The bean's English name is passed as "sec_name_en".
			startPlugin(securitiesBean.getEname());
			break;
		default:
			break;
		}
	}
}
