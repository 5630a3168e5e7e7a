package im.csq.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.app.BaseActivity;

/**
 * 保险条款：_detail 为“标题@@保额@@说明”，多条以“%%”分隔，逐条列出
 */
public class InsuanceDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.insuance_detail, null));
		SetTitle("保障详情");
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		try {
			for (String str : getIntent().getStringExtra("_detail").split("%%")) {
				if (!TextUtils.isEmpty(str)) {
					String[] item = str.split("@@", -1);
					TextView tv = new TextView(this);
					tv.setPadding(20, 20, 20, 20);
					tv.setText(item.length < 3 ? TextUtils.join("\n", item) : item[0] + "：" + item[1] + "\n" + item[2]);
					ll.addView(tv);
				}
			}
		} catch (Exception e) {
		}
	}
}
