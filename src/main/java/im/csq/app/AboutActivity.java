package im.csq.app;

import android.os.Bundle;
import android.widget.TextView;

import im.csq.app.app.BaseActivity;

/**
 * 关于：显示版本号。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.about, null));
		SetTitle("关于");
		try {
			((TextView) findViewById(R.id.app_version)).setText("版本：" + getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
		}
	}
}
