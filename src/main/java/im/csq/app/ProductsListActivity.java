/*
 * Shows a paged, filterable list of an institution's products, where the kind of product is chosen
 * by the _method extra. onCreate reads the extras, builds the filter header and starts ListAsyn.
 * ListAsyn calls ServiceApi.products on a worker thread with the current filters, sort and page,
 * and for page 1 it also fills the header card and starts ImageTask for its picture. The filter
 * popups, the sort button, pull-to-refresh and load-more all change the shared fields page, sort,
 * company_id, bank_id and product_subtype, then start a new ListAsyn. setOP turns the paging info
 * of the first item into the page count that switches load-more on or off.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.adapter.ProductsAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.dialog.PwHead_Company;
import im.csq.app.dialog.PwHead_Type;
import im.csq.app.model.CompanyInfo;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.xlist.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构产品
 * 
 */
public class ProductsListActivity extends BaseActivity implements
		 AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Static, so a value outlives this activity and is overwritten only when the extras carry one;
	 * it selects the header layout, the product kind fetched and the detail screen opened.
	 */
	public static String _method = "";
	private Context mContext;
	private XListView listview;
	/**
	 * Sort key sent to the server; the order-by button switches it between distance and
	 * yearly_increment.
	 */
	private String sort = "distance";
	private Button btnOrderBy;
	private ProductsAdapter adapter;
	/**
	 * Backing list handed to the adapter, so adding to it or clearing it changes what the list
	 * shows once notifyDataSetChanged runs.
	 */
	private List<ProInfo> listAll = new ArrayList<ProInfo>();
	private ProInfo _model;
	/**
	 * page is the 1-based page the next ListAsyn requests; setOP replaces size and pagesum from
	 * the paging info of the first item.
	 */
	private int page = 1, size = 10;
	/**
	 * Kept as a double so that total / size in setOP divides without truncation before the ceil.
	 */
	private double total = 4;
	private int pagesum = 1;
	/**
	 * Set by pull-to-refresh so the next result replaces the rows instead of being appended; it is
	 * cleared only when that result brings items.
	 */
	private boolean isRefresh = false;
	/**
	 * Filter ids sent to the server, where empty means no filter; poi_id is read only from the
	 * extras and is blanked by choosing a bank or insurance company.
	 */
	private String company_id = "", poi_id, bank_id = "";
	private ProInfo infoHead = null;
	private PwHead_Type pwhead_category;
	private PwHead_Company pwhead_company, pwhead_company_fund;
	private LinearLayout lyhead, lyheadcompany, lyheadcategory,
			lyheadcompanyfund;
	private String product_subtype = "";
	/**
	 * Screen size in pixels; height is passed to each filter popup.
	 */
	private int width = 0, height = 0;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productslist);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		listview = (XListView) findViewById(R.id.mListview);
		listview.setOnItemClickListener(this);
		listview.setPullLoadEnable(false);

		mContext = this;
		// A product passed in is added as the first row, but initNumTop, reached through
		// HeadVisibility, empties listAll again before the first fetch.
		_model = (ProInfo) getIntent().getSerializableExtra("_model");
		if (null != _model) {
			listAll.add(_model);
		}
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			if (bundle.getString("_method") != null)
				_method = bundle.getString("_method");
			if (null != bundle.getString("_company_id"))// 针对某公司查看
				company_id = bundle.getString("_company_id");
			if (null != bundle.getString("_bank_id"))// 针对某银行查看信用卡
				bank_id = bundle.getString("_bank_id");

			// Read only when extras exist, so without a bundle poi_id stays null and is sent as
			// null.
			poi_id = getIntent().getStringExtra("_poi_id");
		}
		// For creditpop any company filter is dropped and the needs button hidden, while a bank id
		// from the extras is kept.
		if (_method.equals("creditpop")) {
			company_id = "";
			findViewById(R.id.btn_needs).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.title)).setText("机构产品");
		img = (ImageView) findViewById(R.id.img);
		adapter = new ProductsAdapter(mContext, listAll, listview);
		listview.setAdapter(adapter);
		findViewById(R.id.btn_back).setOnClickListener(this);

		btnOrderBy = (Button) findViewById(R.id.btn_orderby);
		btnOrderBy.setOnClickListener(this);
		listview.setXListViewListener(this);
		((Button) findViewById(R.id.btn_needs)).setOnClickListener(this);

		// HeadMent must come first, because HeadVisibility and initNumTop use the header layouts
		// it looks up. HeadVisibility clears the filters, so the institution passed in is put back.
		String company = company_id, bank = bank_id;
		HeadMent();
		HeadVisibility();
		company_id = company;
		bank_id = bank;
		new ListAsyn().execute();
	}

	/**
	 * Shows the header row and hides parts of it per list kind: groupon hides the company filter,
	 * atm hides the category filter, and fund also shows the fund-company filter and view_fund.
	 * Any other _method leaves the layout's default visibility.
	 */
	private void HeadVisibility() {
		if (_method.equals("creditpop")) {
			lyhead.setVisibility(View.VISIBLE);
		} else if (_method.equals("groupon")) {
			lyhead.setVisibility(View.VISIBLE);
			lyheadcompany.setVisibility(View.GONE);
		} else if (_method.equals("bank") || _method.equals("insurance")) {
			lyhead.setVisibility(View.VISIBLE);
		} else if (_method.equals("p2p") || _method.equals("poi/manager")) {
			lyhead.setVisibility(View.VISIBLE);
		} else if (_method.equals("atm")) {
			lyhead.setVisibility(View.VISIBLE);
			lyheadcategory.setVisibility(View.GONE);
		} else if (_method.equals("fund")) {
			lyhead.setVisibility(View.VISIBLE);
			lyheadcategory.setVisibility(View.VISIBLE);
			lyheadcompanyfund.setVisibility(View.VISIBLE);
			findViewById(R.id.view_fund).setVisibility(View.VISIBLE);
		}
		// This also resets paging and every filter; onCreate puts the ids from the extras back.
		initNumTop();
	}

	/**
	 * Looks up the header layouts and gives each one a click handler that builds a popup with the
	 * screen height and shows it below ly_head; the item picked in a popup reaches the matching
	 * listener class below.
	 */
	private void HeadMent() {
		lyhead = (LinearLayout) findViewById(R.id.ly_head);
		lyheadcompany = (LinearLayout) findViewById(R.id.ly_head_company);
		lyheadcategory = (LinearLayout) findViewById(R.id.ly_head_category);
		lyheadcompanyfund = (LinearLayout) findViewById(R.id.ly_head_fund_company);

		lyheadcompanyfund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This popup is built with the kind fund2 instead of _method.
				pwhead_company_fund = new PwHead_Company(mContext, height, "fund2",
						new CompanyFundListListener());
				if (pwhead_company_fund.isShowing()) {
					pwhead_company_fund.dismiss();
				} else {
					// measure(0, 0) sizes the content with unspecified specs before the popup is
					// anchored.
					pwhead_company_fund.getContentView().measure(0, 0);
					pwhead_company_fund.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});

		lyheadcompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwhead_company = new PwHead_Company(mContext, height, _method,
						new CompanyListListener());
				if (pwhead_company.isShowing()) {
					pwhead_company.dismiss();
				} else {
					pwhead_company.getContentView().measure(0, 0);
					pwhead_company.showAsDropDown(findViewById(R.id.ly_head));
				}
			}
		});

		lyheadcategory.setOnClickListener(new View.OnClickListener() {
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

	/**
	 * Resets paging to page 1, empties the list and the header card, and clears every filter id
	 * and label, so each new filter choice starts a query from a clean state; for fund the company
	 * filter is labelled as the buying institution.
	 */
	private void initNumTop() {
		page = 1;
		pagesum = 1;
		total = 4;
		listAll.clear();
		adapter.notifyDataSetChanged();
		infoHead = null;
		findViewById(R.id.head).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText("-");
		((TextView) findViewById(R.id.tv_address)).setText("-");
		((TextView) findViewById(R.id.tv_phone)).setText("-");
		img.setImageResource(R.drawable.ic_launcher);

		((TextView) findViewById(R.id.tv_company)).setText("机构");
		if (_method.equals("fund")) {
			((TextView) findViewById(R.id.tv_company)).setText("购买机构");
		}
		bank_id = "";
		company_id = "";
		((TextView) findViewById(R.id.tv_category)).setText("分类");
		product_subtype = "";
	}

	/**
	 * Fills the header card from infoHead, which ListAsyn sets from the first page's result.
	 */
	private void initHead() {
		findViewById(R.id.head).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(infoHead.getName());
		((TextView) findViewById(R.id.tv_address)).setText(infoHead
				.getAddress());
		((TextView) findViewById(R.id.tv_phone)).setText(infoHead.getPhone());

		if (null != infoHead && null != infoHead.getPhone()
				&& !"".equals(infoHead.getPhone())) {
			// Numbers are comma-separated, so a value "a,b" gives two sheet entries, and picking
			// one opens the dialer for that number.
			tv_phone_arr = infoHead.getPhone().split(",");
			findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != tv_phone_arr && tv_phone_arr.length > 0
							&& !"".equals(tv_phone_arr[0])) {
						ActionSheetDialog actionSheet = new ActionSheetDialog(ProductsListActivity.this);
						actionSheet.builder().setCancelable(false)
						.setCanceledOnTouchOutside(false);
						for(int i = 0; i<tv_phone_arr.length; i++) {
							// A copy of i is captured so each sheet entry dials its own number.
							final int phoneIndex = i;
							actionSheet.addSheetItem(tv_phone_arr[i],
									ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											Intent intent = new Intent(
													Intent.ACTION_DIAL,
													Uri.parse("tel:" + tv_phone_arr[phoneIndex]));
											// NEW_TASK is set on the dial intent before it is
											// started.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									});
						}
						actionSheet.show();
							
					}
				}
			});
		}
	}

	/**
	 * Derives the page count from the paging info carried by the first list item. Example:
	 * getTotal() 25 and getSize() 10 give total 25 and pagesum ceil(2.5) = 3. With an empty list
	 * the previous values stay.
	 */
	private void setOP() {
		if (null != listAll && listAll.size() > 0) {
			size = listAll.get(0).getSize();
			total = listAll.get(0).getTotal();
			pagesum = (int) Math.ceil(total / size);
		}
		// When page equals the last page, load-more is turned off; with pagesum 3, page 3 disables
		// it and page 2 enables it.
		if (page == pagesum) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen for the tapped item chosen by _method, passing poi_id and the
		// item id; for poi/manager the id goes out as a user id. Kinds with no branch here, such
		// as atm or groupon, open nothing.
		ProInfo model = (ProInfo) parent.getItemAtPosition(position);
		try {
			// Exceptions from finshLastOne are ignored so the navigation below still happens.
			CommonUtil.finshLastOne();
		} catch (Exception e) {
		}

		if (_method.equals("p2p")) {
			Intent intent = new Intent();
			intent.setClass(mContext, P2PDetailActivity.class);
			intent.putExtra("_subtype", "p2p");
			intent.putExtra("_poi_id", poi_id);
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		} else if (_method.equals("promote") || _method.equals("creditpop")) {
			Intent intent = new Intent();
			intent.setClass(mContext, CreditPoPDetailActivity.class);
			intent.putExtra("_subtype", "信用卡优惠");
			intent.putExtra("_poi_id", poi_id);
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		} else if (_method.equals("bank")) {
			Intent intent = new Intent();
			intent.setClass(mContext, BankDetailActivity.class);
			intent.putExtra("_subtype", "银行理财");
			intent.putExtra("_poi_id", poi_id);
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		} else if (_method.equals("insurance")) {
			Intent intent = new Intent();
			intent.setClass(mContext, InsuranceDetailActivityNew.class);
			intent.putExtra("_subtype", "保险");
			intent.putExtra("_poi_id", poi_id);
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		} else if (_method.equals("poi/manager")) {
			startActivity(new Intent(mContext, A_UserActivity.class).putExtra(
					"_userid", model.getId()));
		}else if (_method.equals("fund")) {
			Intent intent = new Intent();
			intent.setClass(mContext, FundDetailActivity.class);
			intent.putExtra("_subtype", "基金");
			intent.putExtra("_poi_id", poi_id);
			intent.putExtra("_id", model.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_needs: {
			Intent intent = new Intent();
			intent.setClassName(mContext, "im.csq.app.MainActivity");
			intent.putExtra("_title", "附近的理财");
			intent.putExtra("_code", "bank");
			intent.putExtra("_type", "19");
			intent.putExtra("cacu", 1);
			// The static MainActivity.cacu is set directly as well as through the extra.
			MainActivity.cacu = 1;
			startActivity(intent);
		}
			break;
		case R.id.btn_orderby:
			// A tap while the label reads 距离 sorts by distance and relabels the button 收益; any
			// other tap sorts by yearly_increment and relabels it 距离.
			if (btnOrderBy.getText().toString().trim().equals("距离")) {
				btnOrderBy.setText("收益");
				sort = "distance";
			} else {
				btnOrderBy.setText("距离");
				sort = "yearly_increment";
			}
			// A sort change restarts at page 1 with an empty list but keeps the current filters.
			page = 1;
			listAll.clear();
			adapter.notifyDataSetChanged();
			new ListAsyn().execute();
			break;
		}
	}

	/**
	 * Reloads page 1; the old rows stay visible until the result arrives, because onPostExecute
	 * clears them only then.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		page = 1;
		new ListAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the fetch; if the result can't be read, the catch in ListAsyn
		// steps it back.
		page++;
		new ListAsyn().execute();
	}

	/**
	 * Ends both the refresh and load-more indicators whatever the result was.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	class CategoryListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// initNumTop runs first because it clears every filter, so choosing a category also
			// drops any company or bank filter.
			CompanyInfo model = (CompanyInfo) parent.getItemAtPosition(position);
			initNumTop();
			product_subtype = model.getId();
			((TextView) findViewById(R.id.tv_category)).setText(model.getName());
			new ListAsyn().execute();
			pwhead_category.dismiss();
		}
	}

	class CompanyFundListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CompanyInfo model = (CompanyInfo) parent.getItemAtPosition(position);
			initNumTop();
			// The chosen fund company is kept only when _method is fund.
			if (_method.equals("fund")) {
				company_id = model.getId();
			}
			((TextView) findViewById(R.id.tv_fund_company)).setText(model.getName());
			new ListAsyn().execute();
			pwhead_company_fund.dismiss();
		}
	}
	
	class CompanyListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CompanyInfo model = (CompanyInfo) parent.getItemAtPosition(position);
			initNumTop();
			// Which field takes the chosen id depends on _method: creditpop and fund use bank_id,
			// bank and insurance use company_id and also clear poi_id, and every other kind uses
			// company_id.
			if (_method.equals("creditpop")) {
				bank_id = model.getId();
			} else if (_method.equals("bank")) {
				company_id = model.getId();
				poi_id = "";
			} else if (_method.equals("insurance")) {
				company_id = model.getId();
				poi_id = "";
			} else if (_method.equals("fund")) {
				bank_id = model.getId();
			} else {
				company_id = model.getId();
			}
			((TextView) findViewById(R.id.tv_company)).setText(model.getName());
			new ListAsyn().execute();
			pwhead_company.dismiss();
		}
	}

	/**
	 * Each run fetches the page number held in page, using the filters and sort that are current
	 * when doInBackground reads them.
	 */
	class ListAsyn extends AsyncTask<String, String, Object[]> {
		@Override
		protected Object[] doInBackground(String... arg0) {
			ServiceApi api = new ServiceApi(mContext);
			return api.products(_method, company_id, poi_id, bank_id,
					product_subtype, sort, page, size);
		}

		@Override
		protected void onPreExecute() {
			// The full-screen loading view appears only for first-page loads; load-more pages show
			// none.
			if (page == 1) {
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			} else
				findViewById(R.id.loading).setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Object[] obj) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			onLoad();
			try {
				if (isRefresh)
					listAll.clear();
				// obj[0] carries the header record and obj[1] the item list. A null result, a
				// missing entry or a bad cast lands in the catch, which steps a load-more page
				// back, and ends silently.
				if (page == 1) {
					infoHead = (ProInfo) obj[0];
					if (!TextUtils.isEmpty(infoHead.getImg())) {
						new ImageTask().execute(infoHead.getImg());
					}
					initHead();
				}
				List<ProInfo> list = (List<ProInfo>) obj[1];
				// An empty page adds nothing and leaves isRefresh, size, total and pagesum as they
				// were.
				if (null != list && list.size() > 0) {
					listAll.addAll(list);
					adapter.notifyDataSetChanged();
					setOP();
					isRefresh = false;
				}
			} catch (Exception e) {
				if (page > 1)
					page--;
			}
		}
	}
	
	private String[] tv_phone_arr;
	/**
	 * Downloads the header image from the given URL on a worker thread; any failure returns null,
	 * and the launcher icon set by initNumTop stays.
	 */
	private class ImageTask extends AsyncTask<String, String, Bitmap>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			InputStream in = null;
			try {
				URL url = new URL(params[0]);
				in = url.openStream();
				bmp = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
			} finally {
				// The stream is closed even when decoding fails, and errors from close are
				// ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			if(null != bmp){
				img.setImageBitmap(bmp);
			}
		}
	}
}
