/*
 * Builds a settings screen inside the base activity's body area and wires four rows (about,
 * feedback, share and credit-card setup), each of which opens another screen or a share action
 * when tapped.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import im.csq.app.app.BaseActivity;
import im.csq.app.util.CommonUtil;

public class Act_setting_new extends BaseActivity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		View content_view = (View) this.getLayoutInflater().inflate(
				R.layout.act_setting_new, null);
		SetBodyView(content_view);
		SetTitle("设置");
		// mContext is set before any row can be tapped, so the anonymous listeners below always
		// read it as this activity.
		mContext = this;
		findViewById(R.id.rl_about).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent it = new Intent(mContext, AboutActivity.class);
						// The about screen is opened for a result with a fixed request code; the
						// rows below use plain startActivity.
						Act_setting_new.this.startActivityForResult(it,
								111111);
					}
				});
		findViewById(R.id.rl_feedback).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								FeedbackActivity.class));
					}
				});
		findViewById(R.id.rl_share).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The share helper receives a title, a body text, a link and an empty last
						// argument.
						CommonUtil
								.share(mContext, "财神圈-理财神器！",
										"理财可以很简单，还可以很有趣！只要3分钟就给你惊喜！【财神圈】",
										"http://portal.example/?qa=app", "");

					}
				});
		
		findViewById(R.id.rl_setCreditCard).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								SetCreditActivity.class));
					}
				});
	}
}
