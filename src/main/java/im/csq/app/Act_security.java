/*
 * Shows a list of securities and opens the detail screen for a tapped row. onCreate sets up the
 * title bar and list, then InitData creates an empty backing list, starts SecuritiesAsyn and
 * attaches an adapter over that same list. When the task finishes, the fetched beans are appended
 * to the list and the adapter is notified. Tapping a row passes that row's bean to
 * Act_securityDetails under the extra "securitiesBean".
 */
package im.csq.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import im.csq.app.adapter.Act_securityAdapter;
import im.csq.app.bean.SecuritiesBean;
import im.csq.app.net.ServiceApi;

import java.util.ArrayList;

public class Act_security extends Activity implements OnItemClickListener {

	private ImageView iv_right;
	private TextView tv_right;
	private ListView list;

	private Context mContext;
	private ProgressDialog progressdialog;

	private ArrayList<SecuritiesBean> securitiesBeans;
	private Act_securityAdapter adapter;

	/**
	 * The first page is requested with 10 items; nothing here changes either value.
	 */
	private int page = 1, size = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_security);
		mContext = this;
		InitUI();
		InitData();
	}

	private void InitData() {
		securitiesBeans = new ArrayList<SecuritiesBean>();
		// The adapter is created right after execute(), and that is enough because onPostExecute
		// runs later on the UI thread, after onCreate returns.
		new SecuritiesAsyn().execute();
		// The adapter wraps the same list object that onPostExecute fills, so notifyDataSetChanged
		// is enough to show new rows.
		adapter = new Act_securityAdapter(this, securitiesBeans);
		list.setAdapter(adapter);
	}

	private void InitUI() {
		Intent intent = getIntent();
		iv_right = (ImageView) findViewById(R.id.btn_ok);
		tv_right = (TextView) findViewById(R.id.tv_titleRight);
		list = (ListView) findViewById(R.id.list);
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("_title"));
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list.setOnItemClickListener(this);
	}

	/**
	 * 查询证券列表
	 */
	class SecuritiesAsyn extends AsyncTask<String, String, ArrayList<SecuritiesBean>> {

		@Override
		protected ArrayList<SecuritiesBean> doInBackground(String... params) {
			ServiceApi api = new ServiceApi(mContext);
			// Five empty strings are passed as the first arguments, along with the page and size
			// fields.
			return api.Securities_Application("", "", "", "", "", page, size);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(ArrayList<SecuritiesBean> model) {
			progressdialog.dismiss();
			// Appends rather than replaces, so the list keeps any earlier entries.
			securitiesBeans.addAll(model);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, Act_securityDetails.class);
		// position indexes securitiesBeans directly because it is the adapter's backing list.
		SecuritiesBean securitiesBean = securitiesBeans.get(position);
		intent.putExtra("securitiesBean", securitiesBean);
		startActivity(intent);
	}
}
