package im.csq.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.net.NetApi;
import im.csq.app.service.ChatService;

/**
 * 关于：显示版本号。btn_changURL_about 在 2 秒内点 3 次切换测试机/生产机（同注册页），
 * 退出登录并以 111111 返回，调用方随之关闭。
 */
public class AboutActivity extends BaseActivity {
	private long exitTime = 0;
	private int count = 0;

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
		findViewById(R.id.btn_changURL_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - exitTime > 2000) {
					count = 0;
					exitTime = System.currentTimeMillis();
				} else {
					count++;
				}
				if (count == 2) {
					changeEnvironment();
				}
			}
		});
	}

	private void changeEnvironment() {
		// 登录信息属于原来的服务器
		getSharedPreferences("login_user", 0).edit().clear().commit();
		stopService(new Intent(this, ChatService.class));
		SharedPreferences.Editor editor = getSharedPreferences("serverURL", 0).edit();
		if (NetApi.URL.contains("frontend")) {
			editor.putBoolean("isProductionMachine", true).commit();
			Toast.makeText(this, "正在切换到生产机", Toast.LENGTH_SHORT).show();
		} else {
			editor.putBoolean("isProductionMachine", false).commit();
			Toast.makeText(this, "正在切换到测试机", Toast.LENGTH_SHORT).show();
		}
		NetApi.changeEnvironment(this);
		startService(new Intent(this, ChatService.class));
		setResult(111111);
		finish();
	}
}
