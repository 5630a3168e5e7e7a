/*
 * Shows a screen whose et_content field is filled with the "content" string extra from the
 * launching intent, under a fixed title.
 */
package im.csq.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import im.csq.app.app.BaseActivity;

public class Act_userScope extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.act_postspecialoffers_url, null);
		SetBodyView(view);
		SetTitle("使用范围");
		EditText et_content = (EditText) findViewById(R.id.et_content);
		Intent intent = getIntent();
		// Whatever text the caller passed is shown as-is; this screen sends nothing back.
		et_content.setText(intent.getStringExtra("content"));
	}

}
