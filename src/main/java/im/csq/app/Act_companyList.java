/*
 * Shows a paged, filterable list of offers from the companyList service in an XListView with
 * pull-to-refresh and load-more. On start it fetches up to 20 types, preselects the first as
 * type_id, then loads page 1. The header's type and institution drop-downs change type_id and
 * company_id, reset paging and reload. Every load goes through ListAsyn, and the shared page,
 * isRefresh and listAll fields decide whether a result replaces or extends the rows. Tapping a row
 * opens Act_specialList for that entry.
 */
package im.csq.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.adapter.Adapter_companyList;
import im.csq.app.bean.Items_company;
import im.csq.app.bean.Items_companyList;
import im.csq.app.bean.Items_type;
import im.csq.app.bean.Result_companyList;
import im.csq.app.bean.Result_type;
import im.csq.app.dialog.PwHead_companyList_list;
import im.csq.app.dialog.PwHead_companyList_type;
import im.csq.app.model.SearchModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class Act_companyList extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * 传参据
	 */
	public static String _method = "";

	/**
	 * 类型列表
	 */
	private PwHead_companyList_type pwhead_company;
	/**
	 * 机构列表
	 */
	private PwHead_companyList_list pwhead_category;
	/**
	 * 头部头条
	 */
	private LinearLayout lyhead, lyheadcompany, lyheadcategory;
	private XListView listview;
	private Context mContext;
	private Adapter_companyList adapter;

	private String sort = "yearly_increment", order = "desc";
	private List<Items_companyList> listAll = new ArrayList<Items_companyList>();
	/**
	 * Page requested by the next ListAsyn; 1 is the first page, higher values append to what is
	 * shown.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server; setOP checks the list length against the same 10.
	 */
	private int size = 10;
	private double total = 4;
	private int pagesum = 1;
	/**
	 * Set by pull-to-refresh so the next successful result clears listAll before adding rows;
	 * cleared again only when rows arrive.
	 */
	private boolean isRefresh = false;
	private SearchModel info = null;
	private String keyword = "";
	private String product_subtype = "";
	private int width = 0, height = 0;
	/**
	 * company_id and type_id are the filters sent with every list request; picking a new type
	 * empties company_id.
	 */
	private String company_id = "";
	private String type_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_companylist);
		listview = (XListView) findViewById(R.id.mListview);
		listview.setOnItemClickListener(this);
		// Load-more stays off until setOP sees a full page.
		listview.setPullLoadEnable(false);
		mContext = Act_companyList.this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		((TextView) findViewById(R.id.title)).setText("特惠");

		((TextView) findViewById(R.id.tv_company)).setText("类型");
		((TextView) findViewById(R.id.tv_category)).setText("机构");
		findViewById(R.id.btn_needs).setVisibility(View.GONE);
		// The adapter is given listAll itself, so clearing or appending to that list and calling
		// notifyDataSetChanged is how the rows change.
		adapter = new Adapter_companyList(mContext, listAll, _method, listview);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		Button btn_op = (Button) findViewById(R.id.btn_op);
		btn_op.setVisibility(View.GONE);
		findViewById(R.id.btn_needs).setOnClickListener(this);
		// The type list loads first: its result sets the default type_id and then starts the first
		// list load.
		new ListAsynType().execute();
		HeadMent();
	}

	private void HeadMent() {
		lyhead = (LinearLayout) findViewById(R.id.ly_head);
		lyheadcompany = (LinearLayout) findViewById(R.id.ly_head_company);
		lyheadcategory = (LinearLayout) findViewById(R.id.ly_head_category);

		lyheadcompany.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap for the specialDeals type list, and its
				// selection is handled by CompanyListListener.
				pwhead_company = new PwHead_companyList_type(mContext, height,
						"specialDeals", new CompanyListListener());
				if (pwhead_company.isShowing())
					pwhead_company.dismiss();
				else {
					pwhead_company.getContentView().measure(0, 0);
					pwhead_company.showAsDropDown(findViewById(R.id.ly_head));

				}
			}
		});
		lyheadcategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The institution popup is built from type_id, so it is refused until a type is
				// set, either preselected at start or chosen by the user.
				if (TextUtils.isEmpty(type_id)) {
					Toast.makeText(mContext, "请先选择分类！", Toast.LENGTH_SHORT).show();
				} else {
					pwhead_category = new PwHead_companyList_list(mContext,
							height, type_id, new CategoryListListener());
					if (pwhead_category.isShowing())
						pwhead_category.dismiss();
					else {
						pwhead_category.getContentView().measure(0, 0);
						pwhead_category.showAsDropDown(findViewById(R.id.ly_head));
					}
				}
			}
		});

	}

	/**
	 * Resets paging and empties the rows before a filter change so new results do not mix with the
	 * old ones.
	 */
	private void initNumTop() {
		page = 1;
		pagesum = 1;
		total = 4;
		listAll.clear();
	}

	/**
	 * Enables load-more only when the list length is a multiple of 10: 20 rows means the last page
	 * was full and more may follow, 23 means a short last page and the end.
	 */
	private void setOP() {
		if (listAll.size() % 10 != 0) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View arg1, int i,
			long arg3) {
		Items_companyList model = (Items_companyList) adapterview
				.getItemAtPosition(i);
		Intent intent = new Intent(mContext, Act_specialList.class);
		intent.putExtra("id", model.getId());
		intent.putExtra("type_id", model.getType_id());
		intent.putExtra("name", model.getShortname());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_needs:
			Intent intent = new Intent();
			intent.setClassName(mContext, "im.csq.app.MainActivity");
			intent.putExtra("_title", "附近的理财");
			intent.putExtra("_code", "bank");
			intent.putExtra("_type", "19");
			intent.putExtra("cacu", 1);
			startActivity(intent);
			break;
		}
	}

	class CompanyListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View arg1, int i,
				long arg3) {
			Items_type model = (Items_type) adapterview.getItemAtPosition(i);
			initNumTop();
			type_id = model.getId();
			// A new type clears the institution filter and resets its label, since the institution
			// popup is listed per type.
			company_id = "";
			((TextView) findViewById(R.id.tv_category)).setText("机构");
			((TextView) findViewById(R.id.tv_company)).setText(model.getName());
			new ListAsyn().execute();
			pwhead_company.dismiss();
		}
	}

	class CategoryListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View arg1, int i,
				long arg3) {
			Items_company model = (Items_company) adapterview
					.getItemAtPosition(i);
			initNumTop();

			company_id = model.getCompany_id();
			((TextView) findViewById(R.id.tv_category)).setText(model
					.getCompany_name());
			new ListAsyn().execute();
			pwhead_category.dismiss();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh reloads page 1; isRefresh makes that result replace listAll instead of appending
		// to it.
		isRefresh = true;
		page = 1;
		new ListAsyn().execute();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Requests the next page to append; if the result is null, onPostExecute steps page back
		// so the next attempt asks for the same page.
		page++;
		new ListAsyn().execute();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	class ListAsyn extends AsyncTask<String, String, Result_companyList> {

		@Override
		protected Result_companyList doInBackground(String... params) {
			return new ServiceApi(mContext).companyList(page, size, company_id,
					type_id);
		}

		@Override
		protected void onPreExecute() {
			// The full-screen loading view is only shown for first-page loads; later pages rely on
			// the list's own footer.
			if (page == 1)
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.loading).setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Result_companyList list) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			// Stops both the refresh header and the load-more footer, whichever one started this
			// load.
			onLoad();
			// 请求失败时没有结果
			if (list == null) {
				// A failed load rolls page back, e.g. a failed request for page 3 leaves page at
				// 2; page 1 is never lowered.
				if (page > 1)
					page--;
				return;
			}
			if (list.isSuccess()) {
				// Old rows are dropped only here, after a successful response, so a failed refresh
				// keeps the previous rows visible.
				if (isRefresh) {
					listAll.clear();
				}
				// An empty page leaves load-more and isRefresh as they were, but the list is still
				// redrawn.
				if (list != null && list.getData().getItems().size() > 0) {
					listAll.addAll(list.getData().getItems());
					setOP();
					isRefresh = false;
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, list.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	class ListAsynType extends AsyncTask<String, String, Result_type> {

		@Override
		protected Result_type doInBackground(String... params) {
			return new ServiceApi(mContext).type(0, 20);
		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Result_type list) {
			if (list != null && list.getData() != null
					&& list.getData().getItems() != null
					&& list.getData().getItems().size() > 0) {
				// The first returned type becomes the default filter and header label; if none
				// come back, type_id stays empty.
				type_id = list.getData().getItems().get(0).getId();
				((TextView) findViewById(R.id.tv_company)).setText(list
						.getData().getItems().get(0).getName());
			}
			// Runs even when the type fetch failed, so the list still loads with whatever filters
			// are set.
			new ListAsyn().execute();
		}
	}
}
