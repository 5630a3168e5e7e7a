/*
 * Lists a user's comments of category "2" in a pull-to-refresh view, loading them in pages.
 * Gestures and onResume adjust page and isRefresh and then run CommentAsyn. The task fetches a
 * page in the background, then on the UI thread appends the rows to listAll, the list shared with
 * the adapter. setOP then reads the paging figures from the first row to switch load-more on or
 * off.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import im.csq.app.adapter.CommentListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.Comment;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class A_Star_2 extends BaseActivity implements XListView.IXListViewListener {

	private List<Comment> listAll = new ArrayList<Comment>();
	private XListView mListView;
	private CommentListAdapter adapter;
	private int page = 1;
	private int size = 10;
	private double total = 4;
	private int pagesum = 1;
	private boolean isRefresh = false;
	private Context mContext;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_list);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("_userid") != null) {
				userid = bundle.getString("_userid");
			}
		}
		mContext = this;
		initView();
		new CommentAsyn().execute();
	}

	private void initView() {
		mListView = (XListView) this.findViewById(R.id.mListview);
		adapter = new CommentListAdapter(mContext, listAll, mListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);

		mListView.setAdapter(adapter);
	}

	private void setOP() {
		if (listAll != null && listAll.size() > 0) {
			size = listAll.get(0).getSize();
			total = listAll.get(0).getTotal();

			// Dividing the double total by size rounds up partial pages: total 4 and size 10 give
			// ceil(0.4) = 1 page.
			pagesum = (int) Math.ceil(total / size);
		}
		// Pull-to-load is disabled only when page equals pagesum, that is, when the last page has
		// been reached.
		if (page == pagesum) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can set classTag to 1 to have this list reload from the first page when
		// it comes back into view.
		if (CsqApplication.classTag == 1) {
			isRefresh = true;
			page = 1;
			new CommentAsyn().execute();
		}
		CsqApplication.classTag = 0;
	}

	/**
	 * 显示提示信息并跳转到登录页
	 * 
	 * @param msg
	 *            提示内容
	 */
	private void showDialog(String msg) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity((new Intent(mContext, Act_login_new.class)).putExtra(
				"_login_class", "0"));

	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		onLoad();
		isRefresh = true;
		page = 1;
		new CommentAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the task starts, because doInBackground reads the field when it
		// runs.
		onLoad();
		page++;
		new CommentAsyn().execute();
	}

	class CommentAsyn extends
			AsyncTask<String, String, List<Comment>> {
		@Override
		protected List<Comment> doInBackground(String... arg0) {

			return new ServiceApi(mContext).Comment(userid, "2", page, size);

		}

		@Override
		protected void onPreExecute() {
			// The full loading view appears only for first-page loads; load-more relies on the
			// list footer instead.
			if (page == 1) {
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.loading).setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			if (isRefresh) {
				// On a refresh, the old rows are dropped only once the response is in.
				listAll.clear();
			}
			// When a later page comes back empty, page is decremented so the page count and the
			// next load-more stay in step with what is shown.
			if ((result == null || result.size() == 0) && page > 1) {
				page--;
			}
			// Status "500" in ServiceApi.code sends the user to the login screen with
			// ServiceApi.msg, and no rows are added.
			if (ServiceApi.code.equals("500")) {
				showDialog(ServiceApi.msg);
			} else {
				if (result != null && result.size() > 0) {
					listAll.addAll(result);

				}
			}

			adapter.notifyDataSetChanged();
			setOP();
			isRefresh = false;
		}
	}
}
