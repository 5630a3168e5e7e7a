/*
 * Screen for entering a free-text request description, exchanging data with MainActivity through
 * its static fields. The cacu value and an optional "msg" extra decide whether the text box is
 * editable. The OK button writes the text to comment_json, sets cacu to 2 when the text is
 * non-empty, hides the keyboard and closes the screen.
 */
package im.csq.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import im.csq.app.app.BaseActivity;

public class DemandCommentsActivity extends BaseActivity {

	EditText edit;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.activity_demand_comments, null));
        SetTitle("描述需求");
        mContext=this;
        register();
        edit = (EditText) findViewById(R.id.tv_demand_comments);
        Bundle bundle=getIntent().getExtras(); 
        // A "msg" extra pre-fills the box read-only; without one the box stays editable.
        if(bundle!=null){
        	if (bundle.getString("msg")!=null) {
        		String msg = bundle.getString("msg");
            	edit.setText(msg);
                edit.setEnabled(false);//编辑框不可点击编辑
			}else{
				 edit.setEnabled(true);
			}
        }
        // These cacu checks run after the extra and override it; 2 locks the box even when no
        // message was passed.
        if (MainActivity.cacu==1) {
        	 edit.setEnabled(true);
		}
        if (MainActivity.cacu==2) {//点击确定后
        	 edit.setEnabled(false);
        }
	}
	
	private  void register()
	{  
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content=edit.getText().toString();
			    // comment_json is overwritten even with empty text, while cacu changes only for
			    // non-empty text.
			    MainActivity.comment_json=content;
			    if (MainActivity.comment_json!=null && !"".equals(MainActivity.comment_json)) {
			    	MainActivity.cacu=2;
				}
			    // The keyboard is hidden before finish so it does not stay open over the previous
			    // screen.
			    View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
            	
            	finish();
			}
			});
		((Button) findViewById(R.id.btn_ok)).setText("确定");
		((Button) findViewById(R.id.btn_ok)).setVisibility(1);
	}

}
