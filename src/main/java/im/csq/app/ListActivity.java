/*
 * Shows a paged, pull-to-refresh list of products for one category tag, and lets the user sort the
 * list, filter it by institution or subtype, and open a detail screen. The tag comes from the
 * launching intent's "_code" extra or else from MainActivity.istag_code. It sets the starting sort
 * and order, which header filters and request button show, and where item clicks lead. Every fetch
 * goes through ListNewAsyn, which reads the shared page, sort, order and filter fields and appends
 * results to listAll; setOP then turns the server's size and total into a page count that switches
 * load-more on or off.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.adapter.ProNewListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.dialog.PwHead_Company;
import im.csq.app.dialog.PwHead_Type;
import im.csq.app.dialog.PwList;
import im.csq.app.model.CompanyInfo;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;
import im.csq.app.view.xlist.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends BaseActivity implements OnItemClickListener, OnClickListener, IXListViewListener {
	private Context mContext;

	private XListView listview;		
	private Button btnOrderBy;
	private Button btn_needs;
	private ProNewListAdapter adapter;
	private PwList pwHead;
	private PwHead_Company pwhead_company;
	private PwHead_Company pwhead_company_fund;
	private PwHead_Type pwhead_category;
	
	/**
	 * Sent unchanged with every request; nothing in this class modifies it.
	 */
	private String distance = "2000";
	
	/**
	 * Backing list handed to the adapter; it is only cleared and appended in place, so
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	private List<ProInfo> listAll = new ArrayList<ProInfo>();
	/**
	 * One-based page of the latest request: onLoadMore raises it, onRefresh and initNumTop reset
	 * it to 1, and an empty later page steps it back.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server, replaced by the first item's getSize after each non-empty
	 * response.
	 */
	private int size = 10;
	private double total = 4;
	private int pagesum = 1;
	/**
	 * Set by onRefresh so the next non-empty result clears the old rows first; an empty result
	 * leaves it set.
	 */
	private boolean isRefresh = false;
	/**
	 * Institution filters: bank_id is used for the fund tag's institution pick, company_id for the
	 * others and for fund companies.
	 */
	private String company_id = "";
	private String bank_id = "";
	private String istag_code = "";
	
	/**
	 * sort and order belong to this activity instance.
	 * onCreate resets them before applying the tag.
	 */
	private String sort = "yearly_increment";
	private String order = "desc";
	/**
	 * Subtype filter set from the category popup; empty means no subtype filter.
	 */
	private String product_subtype = "";
	/* 筛列表头变量声明 */
	private LinearLayout lyhead, lyheadcompany, lyheadcategory,lyheadcompanyfund;
	
	/**
	 * Screen size in pixels, read in onCreate: width sizes the sort popup, height sizes the three
	 * header popups.
	 */
	private int  width = 0,height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productslist);
		
		// Metrics must be read before the popups are built, because PwList and the header popups
		// take width and height in their constructors.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		listview = (XListView) findViewById(R.id.mListview);
		listview.setOnItemClickListener(this);
		// Load-more stays off until setOP finds more than one page.
		listview.setPullLoadEnable(false);

		btn_needs = (Button) findViewById(R.id.btn_needs);

		mContext = this;
		// A non-empty "_code" extra overrides the stored tag and is written back to
		// MainActivity.istag_code; any exception while reading extras is swallowed and the stored
		// tag stays.
		istag_code = MainActivity.istag_code;
		Bundle  bundle = getIntent().getExtras();
		try {
			if (bundle != null) {
				if (bundle.getString("_code") != null
						&& !"".equals(bundle.getString("_code"))) {
					istag_code = bundle.getString("_code");
					MainActivity.istag_code = istag_code;
				}
				
				if (bundle.getString("_title") != null) {
					TextView title = (TextView) findViewById(R.id.title);
					String _title = bundle.getString("_title");
					if (_title ==null) {
						_title = "";
					}else {
						_title = bundle.getString("_title");
					}
					// Titles without "附近" get it prefixed, so "银行" shows as "附近的银行" while "附近银行"
					// is shown unchanged.
					if (!_title.contains("附近")) {
						((TextView) findViewById(R.id.title)).setText("附近的"+ bundle.getString("_title"));
					}else {
						((TextView) findViewById(R.id.title)).setText( bundle.getString("_title"));
					}
				}
				
			} 
		}catch(Exception e){}
		// Reset to the defaults before applying the tag.
		sort = "yearly_increment";
		order = "desc";
		
		// Ascending order for securities, atm, insurance and groupon; promote and creditpop also
		// sort by distance; every other tag keeps yearly_increment descending.
		if ("securities".equals(istag_code)) {
			order = "asc";
		}else if ("atm".equals(istag_code)) {
			order = "asc";
		}else if ("insurance".equals(istag_code)) {
			order = "asc";
		}
		if (istag_code.equals("groupon")) {
			order = "asc";
		}
		if (istag_code.equals("promote") || istag_code.equals("creditpop")) {
			sort = "distance";
			order = "asc";
		}
		
		findViewById(R.id.head).setVisibility(View.GONE);
		
		adapter = new ProNewListAdapter(mContext, listAll, listview, 8);
		listview.setAdapter(adapter);

		findViewById(R.id.btn_back).setOnClickListener(this);
		
		btnOrderBy = (Button) findViewById(R.id.btn_orderby);
		btnOrderBy.setOnClickListener(this);
		
		listview.setXListViewListener(this);
		((Button) findViewById(R.id.btn_needs)).setOnClickListener(this);
		 
		// Sort popup handler: distance sorts by distance and each other listed button by
		// yearly_increment, and every click flips the order. Example: order desc, tap discount
		// gives yearly_increment asc, then page 1 is refetched into an emptied list.
		pwHead = new PwList(mContext, width, new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_list_distance:
					sort = "distance";
					break;
				case R.id.btn_list_discount:
					sort = "yearly_increment";
					break;
				case R.id.btn_list_commission:
					sort = "yearly_increment";
					break;
				case R.id.btn_list_price:
					sort = "yearly_increment";
					break;
				case R.id.btn_list_promote:
					sort = "yearly_increment";
					break;

				default:
					break;
				}
				if ("desc".equals(order)) {
					order = "asc";
				} else {
					order = "desc";
				}
				page = 1;
				listAll.clear();
				new ListNewAsyn().execute();

				pwHead.dismiss();

			}
		}, istag_code);
		
		// onPostExecute is posted to the UI thread and cannot run before onCreate returns, so the
		// list reset in initNumTop at the end of HeadVisibility cannot drop this first result.
		new ListNewAsyn().execute();
		
		// HeadMent has to run before HeadVisibility, which reads the header layout fields that
		// HeadMent assigns.
		HeadMent();
		
		HeadVisibility();
		
	}
	
	/**
	 * Chooses per tag which header rows show, the request button's label and whether the sort
	 * button shows; an unlisted tag only hides the sort button. It ends with initNumTop, so paging
	 * and filter labels start from their defaults.
	 */
	private void HeadVisibility(){
		if (istag_code.equals("creditpop")) {
			lyhead.setVisibility(View.VISIBLE);
			btn_needs.setText("预约金融服务");
			btn_needs.setVisibility(View.VISIBLE);
		}else if(istag_code.equals("groupon")){
			lyhead.setVisibility(View.VISIBLE);
			btn_needs.setText("预约金融服务");
			btn_needs.setVisibility(View.VISIBLE);
			
			lyheadcompany.setVisibility(View.GONE);
		}else if (istag_code.equals("bank")) {
			btn_needs.setText("预约购买银行理财");
			btn_needs.setVisibility(View.VISIBLE);
			lyhead.setVisibility(View.VISIBLE);
		}else if (istag_code.equals("insurance")) {
			btn_needs.setText("预约购买保险");
			btn_needs.setVisibility(View.VISIBLE);
			lyhead.setVisibility(View.VISIBLE);
		}else if (istag_code.equals("p2p") || istag_code.equals("poi/manager")) {
			findViewById(R.id.btn_needs).setVisibility(View.VISIBLE);
			btn_needs.setText("预约金融服务");
			lyhead.setVisibility(View.VISIBLE);
			btnOrderBy.setVisibility(View.GONE);
		}else if (istag_code.equals("atm")) {
			btn_needs.setText("预约金融服务");
			btn_needs.setVisibility(View.VISIBLE);
			lyhead.setVisibility(View.VISIBLE);
			lyheadcategory.setVisibility(View.GONE);
		}else if(istag_code.equals("fund")){
			btn_needs.setText("预约购买基金");
			btn_needs.setVisibility(View.VISIBLE);
			lyhead.setVisibility(View.VISIBLE);
			lyheadcategory.setVisibility(View.VISIBLE);
			lyheadcompanyfund.setVisibility(View.VISIBLE);
			findViewById(R.id.view_fund).setVisibility(View.VISIBLE);
		}else if(istag_code.equals("securities")){
			btn_needs.setText("预约金融证券");
			btn_needs.setVisibility(View.VISIBLE);
		}else {
			btnOrderBy.setVisibility(View.GONE);
		}
		initNumTop();
	}

	/**
	 * Binds the header layouts and gives each one a click handler that builds a fresh popup with
	 * the screen height and a pick listener, measures its content, and shows it below ly_head.
	 */
	private void HeadMent(){
		lyhead = (LinearLayout) findViewById(R.id.ly_head);
		lyheadcompany = (LinearLayout) findViewById(R.id.ly_head_company);
		lyheadcategory = (LinearLayout) findViewById(R.id.ly_head_category);
		lyheadcompanyfund = (LinearLayout) findViewById(R.id.ly_head_fund_company);
		
		lyheadcompanyfund.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes "fund2" instead of the tag, and picks go to CompanyFundListListener.
				pwhead_company_fund = new PwHead_Company(mContext,height,"fund2",new CompanyFundListListener());
				if (pwhead_company_fund.isShowing()) {
					pwhead_company_fund.dismiss();
				} else {
					pwhead_company_fund.getContentView().measure(0, 0);
					pwhead_company_fund.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});

		lyheadcompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwhead_company = new PwHead_Company(mContext, height,istag_code, new CompanyListListener());
				if (pwhead_company.isShowing()) {
					pwhead_company.dismiss();
				} else {
					pwhead_company.getContentView().measure(0, 0);
					pwhead_company.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});

		lyheadcategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwhead_category = new PwHead_Type(mContext, height, istag_code,new CategoryListListener());
				if (pwhead_category.isShowing()) {
					pwhead_category.dismiss();
				} else {
					pwhead_category.getContentView().measure(0, 0);
					pwhead_category.showAsDropDown(findViewById(R.id.ly_head));

				}
			}
		});

	}
	
	/**
	 * Fetches one page with the current tag, sort, order, filters, page and size. The full-screen
	 * loader shows only for page 1; later pages rely on the list's own footer.
	 */
	class ListNewAsyn extends AsyncTask<String, String, List<ProInfo>> {

		@Override
		protected void onPreExecute() {
			if (page == 1) {
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.loading).setVisibility(View.GONE);
			}
		}

		@Override
		protected List<ProInfo> doInBackground(String... params) {
			// For the atm tag, sort is forced to distance before every request, overriding any
			// sort popup choice.
			if (istag_code.equals("atm")) {
				sort = "distance";
			}
			return new ServiceApi(mContext).ProList(istag_code, "", company_id,
					product_subtype, sort, order, distance, bank_id, null, page, size);
		}

		@Override
		protected void onPostExecute(List<ProInfo> result) {
			// Both refresh and load-more indicators stop whatever the result is.
			findViewById(R.id.loading).setVisibility(View.GONE);
			onLoad();
			try {
				// Clearing only once the response arrives keeps the old rows on screen during a
				// pull-to-refresh.
				if (isRefresh) {
					listAll.clear();
				}
				// An empty load-more undoes its page increment, so page 3 coming back empty sets
				// page to 2 and the next load-more asks for page 3 again; an empty page 1 leaves
				// the list as it is.
				if (result == null || result.size() < 1) {
					if (page > 1)
						page--;
					adapter.notifyDataSetChanged();
				} else {
					listAll.addAll(result);
					adapter.notifyDataSetChanged();
					setOP();
					isRefresh = false;
				}
			} catch (Exception e) {}
		}

	}
	
	/**
	 * Resets paging, total, all three filters and their labels, and empties the list, without
	 * fetching; callers start ListNewAsyn afterwards.
	 */
	private void initNumTop() {
		page = 1;
		pagesum = 1;
		total = 4;
		listAll.clear();
		
		((TextView) findViewById(R.id.tv_company)).setText("机构");
		if (istag_code.equals("fund")) {
			((TextView) findViewById(R.id.tv_company)).setText("购买机构");
		}
		bank_id = "";
		company_id = "";
		
		((TextView) findViewById(R.id.tv_category)).setText("分类");
		product_subtype = "";
	}
	
	
	/**
	 * Paging data is read from the first item of listAll, since each item carries the server's
	 * size and total.
	 */
	private void setOP() {
		if (listAll != null && listAll.size() > 0) {
			size = listAll.get(0).getSize();
			total = listAll.get(0).getTotal();
			// total is a double, so the division is not truncated.
			// Example: total 25, size 10 gives 25 / 10 = 2.5, so pagesum is 3.
			pagesum = (int) Math.ceil(total / size);
		}
		// Load-more stays on only while page differs from pagesum: page 1 of 3 enables it, page 3
		// of 3 disables it.
		if (page == pagesum) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
	}
	
	/**
	 * Opens the detail screen that matches the tag, passing the item id and usually its poi id.
	 * Securities passes the company id as "_id", atm opens map navigation only when the item has a
	 * non-empty poi, and the four poi manager tags open a user screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ProInfo model = (ProInfo) arg0.getItemAtPosition(arg2);
		
		if (istag_code.equals("p2p")) {
			Intent intent = new Intent();
			intent.setClass(mContext, P2PDetailActivity.class);
			intent.putExtra("_subtype", "p2p");
			intent.putExtra("_poi_id", model.getPoi_id());
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		}else if (istag_code.equals("promote") || istag_code.equals("creditpop")) {
			Intent intent = new Intent();
			intent.setClass(mContext, CreditPoPDetailActivity.class);
			intent.putExtra("_subtype", "信用卡优惠");
			intent.putExtra("_poi_id", model.getPoi_id());
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		}else if (istag_code.equals("bank")){
			Intent intent = new Intent();
			intent.setClass(mContext, BankDetailActivity.class);
			intent.putExtra("_subtype", "银行理财");
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		}else if (istag_code.equals("fund")){
			Intent intent = new Intent();
			intent.setClass(mContext, FundDetailActivity.class);
			intent.putExtra("_subtype", "基金");
			intent.putExtra("_id", model.getId());
			intent.putExtra("_poi_id", model.getPoi_id());
			startActivity(intent);
		}else if (istag_code.equals("securities")){
			Intent intent = new Intent();
			intent.setClass(mContext, SecuritiesDetailActivity.class);
			intent.putExtra("_subtype", "证券");
			intent.putExtra("_poi_id", model.getPoi_id());
			intent.putExtra("_id", model.getCompany_id());
			startActivity(intent);
		}else if (istag_code.equals("insurance")){
			Intent intent = new Intent();
			intent.setClass(mContext, InsuranceDetailActivityNew.class);
			intent.putExtra("_subtype", "保险");
			intent.putExtra("_poi_id", model.getPoi_id());
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		}else if (istag_code.equals("groupon")){
			Intent intent = new Intent();
			intent.setClass(mContext, GrouponDetailActivity.class);
			intent.putExtra("_subtype", "团购");
			intent.putExtra("_poi_id", model.getPoi_id());
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		}else if (istag_code.equals("atm")){
			if (!TextUtils.isEmpty(model.getPoi())) {
				startActivity(new Intent(mContext, MapNavigation.class).putExtra("_poi",model.getPoi()).putExtra("_code", "ATM"));			
			}
		}else if (istag_code.equals("poi/manager") 
				|| istag_code.equals("poi/loanManager") 
				|| istag_code.equals("poi/insuranceManager") 
				|| istag_code.equals("poi/securitiesManager")){
			startActivity(new Intent(mContext, A_UserActivity.class).putExtra("_userid", model.getId()));
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_needs:
			Intent intent = new Intent();
			// Promote, creditpop, bank, fund, groupon, atm and poi/manager all open the 理财经理 list
			// under "poi/manager"; securities and insurance use their own manager codes.
			if (istag_code.equals("promote") || istag_code.equals("creditpop")) {
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "理财经理");
				intent.putExtra("_code", "poi/manager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("bank")){
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "理财经理");
				intent.putExtra("_code", "poi/manager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("fund")){
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "理财经理");
				intent.putExtra("_code", "poi/manager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("securities")){
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "证券经理");
				intent.putExtra("_code", "poi/securitiesManager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("insurance")){
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "保险经理");
				intent.putExtra("_code", "poi/insuranceManager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("groupon")){
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "理财经理");
				intent.putExtra("_code", "poi/manager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("atm")){
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "理财经理");
				intent.putExtra("_code", "poi/manager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("poi/manager")) {
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "理财经理");
				intent.putExtra("_code", "poi/manager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("poi/loanManager")) {
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "贷款经理");
				intent.putExtra("_code", "poi/loanManager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("poi/insuranceManager")) {
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "保险经理");
				intent.putExtra("_code", "poi/insuranceManager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}else if (istag_code.equals("poi/securitiesManager")) {
				intent.setClassName(mContext, "im.csq.app.MainActivity");
				intent.putExtra("_title", "证券经理");
				intent.putExtra("_code", "poi/securitiesManager");
				intent.putExtra("_type", "3");
				intent.putExtra("cacu", 1);
			}
			// The static cacu is set as well as the extra of the same name.
			MainActivity.cacu = 1;
			startActivity(intent);
			break;
		case R.id.btn_orderby:
			if (pwHead.isShowing()) {
				pwHead.dismiss();
			} else {
				// The content is measured before showing, and the popup is offset 540 pixels to
				// the right of list_head.
				pwHead.getContentView().measure(0, 0);
				pwHead.showAsDropDown(findViewById(R.id.list_head),540,0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// isRefresh defers clearing to onPostExecute, so current rows stay until new ones arrive.
		isRefresh = true;
		page = 1;
		new ListNewAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the fetch; onPostExecute lowers it again if the page comes
		// back empty.
		page++;
		new ListNewAsyn().execute();
	}

	/**
	 * initNumTop runs first, so picking an institution also drops any category or earlier
	 * institution filter. For the fund tag the id goes to bank_id, otherwise to company_id.
	 */
	class CompanyListListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			CompanyInfo model = (CompanyInfo) arg0.getItemAtPosition(arg2);
			initNumTop();
			if (istag_code.equals("fund")) {
				bank_id = model.getId();
			}else {
				company_id = model.getId();
			}
			((TextView) findViewById(R.id.tv_company)).setText(model.getName());
			new ListNewAsyn().execute();
			pwhead_company.dismiss();
		}
	}
	
	/**
	 * Sets company_id only under the fund tag; initNumTop does not reset the tv_fund_company
	 * label.
	 */
	class CompanyFundListListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			CompanyInfo model = (CompanyInfo) arg0.getItemAtPosition(arg2);
			initNumTop();
			if (istag_code.equals("fund")) {
				company_id = model.getId();
			}
			((TextView) findViewById(R.id.tv_fund_company)).setText(model.getName());
			new ListNewAsyn().execute();
			pwhead_company_fund.dismiss();
		}
	}

	/**
	 * Uses the picked item's id as product_subtype after initNumTop has cleared both institution
	 * filters.
	 */
	class CategoryListListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			CompanyInfo model = (CompanyInfo) arg0.getItemAtPosition(arg2);
			initNumTop();
			product_subtype = model.getId();
			((TextView) findViewById(R.id.tv_category)).setText(model.getName());
			new ListNewAsyn().execute();
			pwhead_category.dismiss();
		}
	}

	/**
	 * Called after every fetch so neither the pull-to-refresh header nor the load-more footer
	 * keeps spinning.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

}
