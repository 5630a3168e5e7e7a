/*
 * Lets the logged-in user report another user by picking one of five fixed reasons and adding
 * optional text, then sends the report on a background task. The rows act like radio buttons: a
 * tap clears every model's checked flag and marks the tapped one, and the adapter redraws each row
 * from those flags. Send only runs once a reason has been picked. A server code "500" opens the
 * login screen. On return, onResume reads CsqApplication.classTag to press send again (1) or close
 * (2), then resets it to 0.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.CreditModel;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.List;

public class ComplainActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private Context mContext;
	private ConvertNoscrollListView mListView;
	private List<CreditModel> list;
	private ListAdapter adapter;
	/**
	 * Stays null until the first row tap, and acts as the gate for sending.
	 */
	private CreditModel aModel=null;
	private String complain_user_id="";
	private EditText etContent;
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		SetBodyView(getLayoutInflater().inflate(R.layout.activity_complain,null));
		CommonUtil.addActivity(this);
		SetTitle("选择原因");
		mContext=this;
		// Id of the user being reported; null if the extra is absent.
		complain_user_id=getIntent().getStringExtra("_complain_user_id");
		etContent=(EditText)findViewById(R.id.et_content);
		SetOkOnClick(new View.OnClickListener(){
			public void onClick(View v) 
			{
				// Trimmed text; empty content is still sent as long as a reason is picked.
				final String content = etContent.getText().toString().trim();
				// Falls back to an empty user id when "_uid" is missing from the "login_user"
				// preferences.
				String user_id =getSharedPreferences("login_user", 0).getString("_uid", "");
				if(aModel!=null){
				  // Array order must match the indices read in doInBackground: reporter, reported
				  // user, reason name, content.
				  new ComplainAddAsyn().execute(new String[]{user_id,complain_user_id,aModel.getName(),content});
				}else{
					Toast.makeText(mContext, "请选择投诉原因！", Toast.LENGTH_LONG).show();
				}
			}
		},"发送");
		mListView=(ConvertNoscrollListView)findViewById(R.id.mListview);
		mListView.setOnItemClickListener(this);
		list =new ArrayList<CreditModel>();
		CreditModel lModel=new CreditModel();
		lModel.setName("色情");
		list.add(lModel);
		CreditModel lModel2=new CreditModel();
		lModel2.setName("欺诈骗钱");
		list.add(lModel2);
		CreditModel lModel3=new CreditModel();
		lModel3.setName("诅咒詈骂");
		list.add(lModel3);
		CreditModel lModel4=new CreditModel();
		lModel4.setName("广告骚扰");
		list.add(lModel4);
		CreditModel lModel5=new CreditModel();
		lModel5.setName("政治");
		list.add(lModel5);
		adapter=new ListAdapter(this,list);
		mListView.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 重新登录
		if(CsqApplication.classTag==1)
		{
			((Button)findViewById(R.id.btn_ok)).performClick();
		}
		else if(CsqApplication.classTag==2)
		{
			finish();
		}
		// Reset so the same flag does not repeat the resend or close on the next resume.
		CsqApplication.classTag=0;
	}
	/**
	 * Shows the message, then opens the login screen with "_login_class" set to "0".
	 */
	private void showDialog(String msg,int tag){
		Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class","0"));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		
		// Clearing every flag first keeps at most one reason checked.
		for (CreditModel eModel2: list) {
			eModel2.setChecked(false);
		}
		// The list view returns the adapter's own model object, so the flag set next is the one
		// getView reads.
		aModel=(CreditModel)parentView.getItemAtPosition(position);
		aModel.setChecked(true);
		adapter.notifyDataSetChanged();
	}
	
	class ListAdapter extends ArrayAdapter<CreditModel> {
		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			ViewHolder holder;
			// A new row is inflated only when there is nothing to recycle, and its views are
			// cached in the tag to skip repeated lookups.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.listview_item_complain, viewgroup, false);
				holder = new ViewHolder();
				holder.parent = convertView;
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.rb = (RadioButton) convertView.findViewById(R.id.rb_value);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CreditModel model = getItem(position);
			holder.title.setText(model.getName());
			// The checked state is always taken from the model, so a recycled row never keeps a
			// stale check.
			holder.rb.setChecked(model.isChecked());
			holder.img.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView title;
			RadioButton rb;
			int _id;
			View parent;
			ImageView img;
		}

		private LayoutInflater mLayoutInflater;
		private List<CreditModel> list;

		public ListAdapter(Context context, List<CreditModel> arraylist) {
			// The resource id is 0 because getView inflates its own layout.
			super(context, 0, arraylist);
			mLayoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			list = arraylist;
		}
	}
	
	class ComplainAddAsyn extends AsyncTask<String , String , JsonModel> {
		@Override
		protected JsonModel doInBackground(String... model) {
			return new ServiceApi(mContext).complain_add(model[0],model[1],model[2],model[3]);
		}

		protected void onPreExecute() {}

		@Override
		protected void onPostExecute(JsonModel json) {
			// A null result throws inside the try and is ignored, so no message is shown in that
			// case.
			try {
				Toast.makeText(mContext, ""+json.getMessage(), Toast.LENGTH_LONG).show();
				// Code "500" sends the user to log in; onResume then decides whether to resend.
				if(json.getCode().equals("500")){
					showDialog(json.getMessage(),0);
				}else{
					// A true status closes the screen, and the message is toasted a second time in
					// either case.
					if(json.isStatus()){finish();}
					Toast.makeText(mContext, ""+json.getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {}
		}
	}
}
