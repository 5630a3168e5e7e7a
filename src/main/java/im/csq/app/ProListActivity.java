/*
 * Shows a paged, pull-to-refresh list of products whose kind is chosen by the static _method
 * string, which comes from an intent extra or is forced to "bank" when a search model is passed.
 * onCreate sets the title and sort defaults, builds the adapter, starts the first ListAsyn and
 * builds the sort popup, and HeadMent wires the company and category drop-down popups. Each sort
 * or filter change resets paging, clears listAll, bumps filterGen and starts a new ListAsyn.
 * Results are appended to listAll, and setOP uses the first item's size and total to decide
 * whether load-more stays enabled.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.adapter.ProListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.dialog.PwHead_Company;
import im.csq.app.dialog.PwHead_Type;
import im.csq.app.dialog.PwOrderBy;
import im.csq.app.model.CompanyInfo;
import im.csq.app.model.ProInfo;
import im.csq.app.model.SearchModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;
import im.csq.app.view.xlist.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class ProListActivity extends BaseActivity implements OnItemClickListener,OnClickListener,IXListViewListener {

	/**
	 * Static, so its value outlives this activity; it is only overwritten when the intent carries
	 * "_method" or a search model, otherwise the previous value is reused. It is passed to the
	 * adapter and both header popups and read by CompanyListListener.
	 */
	public static String _method = "";
	private ProListAdapter adapter;
	private XListView listview;
	private Context mContext;

	private String sort = "yearly_increment";
	private String order = "desc";

	private List<ProInfo> listAll = new ArrayList<ProInfo>();
	private int page = 1;
	private int size = 10;
	/**
	 * A double so that total / size in setOP divides in floating point before Math.ceil: 23 / 10
	 * gives 2.3, then 3 pages, where integer division would give 2.
	 */
	private double total = 4;
	private int pagesum = 1;

	private boolean isRefresh = false;
	/**
	 * Generation counter bumped on each sort or filter reset; every ListAsyn captures it when
	 * created and drops its result if it has changed since, so a slow older response cannot append
	 * to the freshly cleared list.
	 */
	private int filterGen = 0;

	private SearchModel info = null;
	private String keyword = "";
	private String product_subtype = "";
	private int width = 0;
	private int height = 0;

	private String company_id = "";
	private String bank_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banklist);
		listview = (XListView) findViewById(R.id.mListview);
		listview.setOnItemClickListener(this);
		listview.setPullLoadEnable(false);

		mContext = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("_method") != null) {
			_method = bundle.getString("_method");
		}

		info = (SearchModel) getIntent().getSerializableExtra("_info");
		// A search model switches to bank mode and supplies the keyword; the model itself is also
		// passed to ProList.
		if (info != null) {
			_method = "bank";
			keyword = info.getKeyword();
		}

		if (_method.equals("bank")) {
			sort = "yearly_increment";
			order = "desc";
			((TextView) findViewById(R.id.title)).setText("银行理财");
		} else if (_method.equals("insurance")) {
			((TextView) findViewById(R.id.title)).setText("保险");
		} else if (_method.equals("creditpop")) {
			((TextView) findViewById(R.id.title)).setText("信用卡优惠");
			findViewById(R.id.btn_needs).setVisibility(View.GONE);
		}else if (_method.equals("p2p")) {
			sort = "yearly_increment";
			order = "desc";
			((TextView) findViewById(R.id.title)).setText("P2P理财");
		}else if (_method.equals("promote")) {
			((TextView) findViewById(R.id.title)).setText("信用卡特惠");
			findViewById(R.id.btn_needs).setVisibility(View.GONE);
		}else if ("32".equals(getIntent().getStringExtra("_type"))) {
			((TextView) findViewById(R.id.title)).setText("特惠");
			((TextView) findViewById(R.id.tv_company)).setText("类型");
			((TextView) findViewById(R.id.tv_category)).setText("机构");
		}

		adapter = new ProListAdapter(mContext, listAll, _method, listview);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		Button btn_op = (Button) findViewById(R.id.btn_op);
		btn_op.setOnClickListener(this);
		btn_op.setText("排序");
		findViewById(R.id.btn_needs).setOnClickListener(this);

		// pwOrder is only created after this first load starts, but it is only used from click
		// handlers.
		new ListAsyn().execute();

		pwOrder = new PwOrderBy(mContext, width, new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//yearly_increment,distance,price
				case R.id.btn_distance:
					sort = "distance";
					// Each sort button flips the direction left by the previous tap, even when the
					// field changes: from the default yearly_increment desc, tapping price gives
					// price asc.
					if(order.equals("desc")){
						order = "asc";
					}else{
						order = "desc";
					}
					break;
				case R.id.btn_yearly_increment:
					sort = "yearly_increment";
					if(order.equals("desc")){
						order = "asc";
					}else{
						order = "desc";
					}
					break;
				case R.id.btn_price:
					sort = "price";
					if(order.equals("desc")){
						order = "asc";
					}else{
						order = "desc";
					}
					break;
				}
				// Unlike initNumTop, pagesum and total are left as they were here; setOP
				// recomputes them once results arrive.
				page = 1;
				listAll.clear();
				adapter.notifyDataSetChanged();
				filterGen++;
				new ListAsyn().execute();
				pwOrder.dismiss();
			}
		});
		HeadMent();
	}

	private LinearLayout lyhead;
	private LinearLayout lyheadcompany;
	private LinearLayout lyheadcategory;

	private PwHead_Company pwhead_company;
	private PwHead_Type pwhead_category;
	private void HeadMent() {
		lyhead = (LinearLayout) findViewById(R.id.ly_head);
		lyheadcompany = (LinearLayout) findViewById(R.id.ly_head_company);
		lyheadcategory = (LinearLayout) findViewById(R.id.ly_head_category);
		lyheadcompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap; the field keeps the latest one so
				// CompanyListListener can dismiss it.
				pwhead_company = new PwHead_Company(mContext, height, _method,
						new CompanyListListener());
				if (pwhead_company.isShowing()) {
					pwhead_company.dismiss();
				} else {
					// Measuring with unspecified specs sizes the content before it is shown as a
					// drop-down.
					pwhead_company.getContentView().measure(0, 0);
					pwhead_company.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});
		lyheadcategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwhead_category = new PwHead_Type(mContext, height, _method,
						new CategoryListListener());
				if (pwhead_category.isShowing()) {
					pwhead_category.dismiss();
				} else {
					pwhead_category.getContentView().measure(0, 0);
					pwhead_category.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});
	}
	//点击换分类时
	private void initNumTop() {
		// Callers must set the new filter value after this and then start a ListAsyn, since the
		// task reads the fields when it runs.
		page = 1;
		pagesum = 1;
		total = 4;
		listAll.clear();
		adapter.notifyDataSetChanged();
		filterGen++;
	}

	/**
	 * Page size and total count come from the first loaded item, so an empty list keeps the
	 * earlier values. With total 23 and size 10, pagesum is 3, and load-more is turned off once
	 * page reaches 3.
	 */
	private void setOP() {
		if (listAll != null && listAll.size() > 0) {
			size = listAll.get(0).getSize();
			total = listAll.get(0).getTotal();
			pagesum = (int) Math.ceil(total / size);
		}
		if (page == pagesum) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View arg1, int i, long arg3) {
		ProInfo model = (ProInfo) adapterview.getItemAtPosition(i);

		Intent intent = new Intent();
		if (_method.equals("p2p")) {
			intent.setClass(mContext, P2PDetailActivity.class);
			intent.putExtra("_subtype", "p2p");
		}else if (_method.equals("promote")||_method.equals("creditpop")) {
			intent.setClass(mContext, CreditPoPDetailActivity.class);
			intent.putExtra("_subtype", "信用卡优惠");
			intent.putExtra("_poi", model.getPoi());
		}else if (_method.equals("bank")) {
			intent.setClass(mContext, BankDetailActivity.class);
			intent.putExtra("_subtype", "银行理财");
			intent.putExtra("_poi", model.getPoi());
		}else if (_method.equals("insurance")) {
			intent.setClass(mContext, InsuranceDetailActivityNew.class);
			intent.putExtra("_subtype", "保险");
			intent.putExtra("_poi", model.getPoi());
		}
		// Both ids are added whatever the method; only the subtype and poi extras vary by branch.
		intent.putExtra("_poi_id", model.getPoi_id());
		intent.putExtra("_id", model.getId());
		// Any other method has no detail screen here, so its rows open nothing.
		if (intent.getComponent() != null)
			startActivity(intent);
	}

	private PwOrderBy pwOrder;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_op:
			// 排序按钮
			if (pwOrder.isShowing()) {
				pwOrder.dismiss();
			} else {
				pwOrder.getContentView().measure(0, 0);
				pwOrder.showAsDropDown(findViewById(R.id.list_head),
						540, 0);
			}
			break;
		case R.id.btn_needs:
			// Opens the main screen by class name with fixed extras; this button is hidden for
			// creditpop and promote.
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

	@Override
	public void onRefresh() {
		// isRefresh makes onPostExecute clear listAll before appending page 1, so a refresh
		// replaces rows rather than duplicating them; filterGen is not bumped, so the old rows
		// stay visible until the new data arrives.
		isRefresh = true;
		page = 1;
		new ListAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before loading; onPostExecute steps it back on an empty result, so
		// 2 becomes 3 and then returns to 2, and the next load-more asks for page 3 again.
		page += 1;
		new ListAsyn().execute();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	class CategoryListListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View arg1, int i, long arg3) {
			CompanyInfo model = (CompanyInfo) adapterview
					.getItemAtPosition(i);
			initNumTop();
			// Set after initNumTop so the reset and the new filter both apply to the task started
			// next.
			product_subtype = model.getId();
			((TextView) findViewById(R.id.tv_category)).setText(model.getName());
			new ListAsyn().execute();
			pwhead_category.dismiss();
		}
	}

	class CompanyListListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View arg1, int i, long arg3) {
			CompanyInfo model = (CompanyInfo) adapterview
					.getItemAtPosition(i);
			initNumTop();
			if (ProListActivity._method.equals("bank")) {
				company_id = model.getId();
			} else {
				company_id = model.getId();
			}
			((TextView) findViewById(R.id.tv_company)).setText(model.getName());
			new ListAsyn().execute();
			pwhead_company.dismiss();
		}
	}

	class ListAsyn extends AsyncTask<String, String, List<ProInfo>> {
		/**
		 * Captured when the task object is built on the UI thread, which is before doInBackground
		 * runs.
		 */
		private final int gen = filterGen;
		@Override
		protected void onPreExecute() {
			// The full-screen loading view is only shown for a first-page load; later pages rely
			// on the list footer.
			if (page == 1)
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.loading).setVisibility(View.GONE);
		}
		@Override
		protected List<ProInfo> doInBackground(String... params) {
			// The promote list is fetched with paging only, so the sort order and header filters
			// have no effect on it.
			if(_method.equals("promote"))
				return new ServiceApi(mContext).promote(page, size);
			else
				return new ServiceApi(mContext).ProList(_method, keyword, company_id, product_subtype,sort, order, "", bank_id, info, page, size);
		}
		@Override
		protected void onPostExecute(List<ProInfo> list) {
			// A stale result is dropped before it can touch the list or the paging fields.
			if (gen != filterGen)
				return;
			findViewById(R.id.loading).setVisibility(View.GONE);
			onLoad();
			// On refresh, the earlier rows are cleared before the first page is appended.
			if (isRefresh)
				listAll.clear();
			if (list != null && list.size() > 0) {
				listAll.addAll(list);
				setOP();
				isRefresh = false;
			} else if (page > 1) {
				page -= 1;
			}
			adapter.notifyDataSetChanged();
		}
	}
}
