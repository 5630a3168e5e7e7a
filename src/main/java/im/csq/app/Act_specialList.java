/*
 * Lists special offers in a pull-to-refresh XListView, requesting ten items per page through
 * ListAsyn and appending each result to listAll, which the adapter displays. A refresh resets to
 * page 1 and clears the list only when a successful result arrives. Loading more advances the page
 * and steps it back if that page fails or comes back empty. A sort popup flips the sort and order
 * fields and reloads from page 1. Tapping an item opens the detail screen with the item's id.
 */
package im.csq.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.adapter.Adapter_specialList;
import im.csq.app.app.BaseActivity;
import im.csq.app.bean.Items_speciallist;
import im.csq.app.bean.Result_specialList;
import im.csq.app.dialog.PwOrderByCompanyList;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class Act_specialList extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		View.OnClickListener {

	private Adapter_specialList adapter;
	private XListView listview;

	/**
	 * size matches the modulus of 10 in setOP, which decides whether another page may exist.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Set by onRefresh so the next successful result clears listAll before appending; it is
	 * cleared again only when items arrive.
	 */
	private boolean isRefresh = false;
	private List<Items_speciallist> listAll = new ArrayList<Items_speciallist>();
	private String sort = "distance", order = "desc";
	private int width = 0, height = 0;
	private PwOrderByCompanyList pwOrder;
	private String type_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_speciallist);
		
		type_id = getIntent().getStringExtra("type_id");

		listview = (XListView) findViewById(R.id.mListview);
		listview.setOnItemClickListener(this);
		// Loading more stays off until a full page has arrived.
		listview.setPullLoadEnable(false);
		mContext = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("name"));

		adapter = new Adapter_specialList(mContext, listAll, "", listview);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);

		((Button) findViewById(R.id.btn_op)).setVisibility(View.GONE);

		pwOrder = new PwOrderByCompanyList(mContext, width,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_distance:
							// Each sort button sets its key and flips order, so desc becomes asc
							// and pressing again returns to desc; then the list reloads from page
							// 1.
							sort = "distance";// 距离
							if (order.equals("desc"))
								order = "asc";
							else
								order = "desc";
							break;
						case R.id.btn_yearly_increment:
							sort = "yearly_increment";// 年化
							if (order.equals("desc"))
								order = "asc";
							else
								order = "desc";
							break;
						case R.id.btn_price:
							// 排序方式
							sort = "price"; // 金额
							if (order.equals("desc"))
								order = "asc";
							else
								order = "desc";
							break;
						}
						page = 1;
						listAll.clear();
						new ListAsyn().execute();
						pwOrder.dismiss();
					}
				});

		new ListAsyn().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Items_speciallist bean = (Items_speciallist) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(mContext, Act_specialDetail.class);
		intent.putExtra("id", bean.getId());
		// Company location extras are added only for items without a user id.
		if (TextUtils.isEmpty(bean.getUser_id())) {
			intent.putExtra("company_lat", bean.getCompany_lat());
			intent.putExtra("company_lng", bean.getCompany_lng());
			intent.putExtra("company_address", bean.getCompany_address());
		}
		startActivity(intent);
	}

	class ListAsyn extends AsyncTask<String, String, Result_specialList> {
		@Override
		protected Result_specialList doInBackground(String... params) {
			return new ServiceApi(mContext).specialList(page, size,
					getIntent().getStringExtra("id"), "", "",type_id);

		}

		@Override
		protected void onPreExecute() {
			// The full-screen loading view appears only for the first page; later pages rely on
			// the list footer.
			if (page == 1) {
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.loading).setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(Result_specialList list) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			onLoad();
			// After a failed or empty load-more the page steps back, for example from 3 to 2, so
			// the next pull asks for the same page again.
			if ((list == null || !list.isSuccess() || list.getData().getItems().isEmpty()) && page > 1)
				page--;
			if (list != null && list.isSuccess()) {
				// The list is cleared only after a successful reply, so a failed refresh keeps the
				// old items on screen.
				if (isRefresh)
					listAll.clear();

				if (list != null && list.getData().getItems().size() > 0) {
					listAll.addAll(list.getData().getItems());
					setOP();
					isRefresh = false;
				}
				adapter.notifyDataSetChanged();
			} else if (list != null) {
				Toast.makeText(mContext, list.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;// 标记刷新
		page = 1;
		new ListAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		page++;
		new ListAsyn().execute();
	}

	// 设置开关
	private void setOP() {
		// Load-more is enabled only when the total count is a multiple of 10: 20 items enable it
		// and 23 disable it, because the last page was short.
		if (listAll.size() % 10 != 0)
			listview.setPullLoadEnable(false);
		else
			listview.setPullLoadEnable(true);
	}

	private void onLoad() {
		// Both spinners are stopped whichever kind of request just finished.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_op:
			if (pwOrder.isShowing())
				pwOrder.dismiss();
			else {
				pwOrder.getContentView().measure(0, 0);
				pwOrder.showAsDropDown(findViewById(R.id.list_head), 540, 0);
			}
			break;
		}
	}

}
