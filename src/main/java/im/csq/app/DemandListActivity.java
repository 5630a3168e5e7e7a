/*
 * Shows a paged list of orders loaded from ServiceApi.Orders_Index, with pull-to-refresh and
 * load-more on an XListView. ListAsyn fetches one page in the background and merges it into
 * listAll, which the adapter reads by reference. The isRefresh flag decides whether old rows are
 * cleared first, and setOP then works out the page count to switch load-more on or off. onResume
 * reacts to the shared CsqApplication.classTag flag and resets it to 0. A swipe adapter with a
 * close action, confirmed through ComDialog and sent by DelAsyn, is also declared.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.ComDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.model.OrderModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.swipe.SwipeLayout;
import im.csq.app.view.swipe.adapters.BaseSwipeAdapter;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class DemandListActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private Context mContext;
	private XListView mListView;
	private ProgressDialog progressdialog;
	private DemandListAdatper adapter;
	/**
	 * The adapter holds this same list object, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderModel> listAll = new ArrayList<OrderModel>();
	
	/**
	 * page is 1-based; size and total are only starting values that setOP overwrites from the
	 * first returned item.
	 */
	private int page = 1;
	private int size = 10;;
	private double total = 4;
	private int pagesum =1;
	private boolean isRefresh = false;
	
	/**
	 * Item picked for closing. It is set when the swipe menu is clicked, then read by DelAsyn in
	 * the background and again when the row is removed.
	 */
	private OrderModel fModel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_list);
		mContext = this;
		initView();
		new ListAsyn().execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// classTag 1 reloads from page one, and 2 closes this screen; any other value does
		// nothing.
		if(CsqApplication.classTag == 1){
			isRefresh = true;
			page = 1;
			new ListAsyn().execute();
		}else if(CsqApplication.classTag == 2){
			finish();
		}
		CsqApplication.classTag = 0;
	}
	private void initView() {
		
		mListView = (XListView) findViewById(R.id.mListview);
		adapter = new DemandListAdatper(mContext, listAll);
		mListView.setXListViewListener(this);
		// Load-more stays off until setOP learns that more than one page exists.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
	}
	private void setOP() {
		// With an empty list, size, total and pagesum keep their old values, which start with
		// pagesum at 1.
		if (listAll != null && listAll.size() > 0) {
			size = listAll.get(0).getSize();
			total = listAll.get(0).getTotal();
			// total is a double, so the division is not truncated: total 23 and size 10 give
			// ceil(2.3) = 3 pages.
			pagesum = (int) Math.ceil(total / size);
		}

		// This is a strict equality test: on page 3 of 3 load-more turns off, and on pages 1 and 2
		// it stays on.
		if (page == pagesum) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// The pull indicators stop at once rather than when the request ends.
		onLoad();
		isRefresh = true;
		page = 1;
		new ListAsyn().execute();
	}
	@Override
	public void onLoadMore() {
		onLoad();
		// page is raised before the task starts, because doInBackground reads the field when it
		// runs.
		page ++;
		new ListAsyn().execute();
	}
	class DelAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).Orders_Del(fModel.getId());
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext,
					"", "正在处理中，请稍候 \u2026", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			// A null result closes the dialog and shows no message; a failed status still shows
			// the server message.
			if (model != null) {
				try {
					if (model.isStatus()) {
						// The row is removed by object equality, using the same fModel instance
						// taken from listAll.
						listAll.remove(fModel);
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, "" + model.getMessage(),
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
			}
		}
	}
	class DemandListAdatper extends BaseAdapter{
		private List<OrderModel> arraylist;
		
		public DemandListAdatper(Context context,List<OrderModel> list){
			arraylist = list;
		}
		
		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			return arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			MyView myView;
			if (convertview == null) {
				convertview = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_demandlist, null);
				myView = new MyView();
				myView.tv_style = (TextView) convertview
						.findViewById(R.id.tv_style);
				myView.tv_time = (TextView) convertview
						.findViewById(R.id.tv_time);
				myView.tv_description = (TextView) convertview
						.findViewById(R.id.tv_description);
				myView.tv_count = (TextView) convertview
						.findViewById(R.id.tv_count);
				convertview.setTag(myView);
			} else {
				myView = (MyView) convertview.getTag();
			}
			final OrderModel model = arraylist.get(position);
			myView.tv_style.setText("产品类型:"+model.getPtype_name());
			// Keeps only the text before the first space of the creation date, for example the
			// date part without the time.
			myView.tv_time.setText(model.getCdate().split(" ")[0]);
			myView.tv_description.setText(model.getMemo());
			myView.tv_count.setText(model.getResponses());
			
			convertview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail screen receives the order id under the key "_id".
					startActivity(new Intent(mContext, DemandDetail.class).putExtra("_id", model.getId()));
				}
			});
			
			return convertview;
		}
		
		class MyView {
			TextView tv_style,tv_time,tv_description,tv_count;
		}
	}
	class ListAsyn extends AsyncTask<String, String, List<OrderModel>> {

		@Override
		protected List<OrderModel> doInBackground(String... params) {
			return new ServiceApi(mContext).Orders_Index("1",page,size);
		}

		@Override
		protected void onPreExecute() {
			// The full-screen loading view appears only for page one; later pages rely on the list
			// footer.
			if (page == 1) {
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.loading).setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(List<OrderModel> list) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			// A code of "500" in ServiceApi's static fields sends the user to the login screen,
			// but the results below are still merged.
			if (ServiceApi.code.equals("500")) {
				showDialog(ServiceApi.msg);
			}
			// The old rows are cleared only after the new response arrives, so they stay visible
			// while the refresh is running.
			if (isRefresh) {
				listAll.clear();
			}
			if (list != null && list.size() > 0) {
				listAll.addAll(list);
			}
			adapter.notifyDataSetChanged();
			setOP();
			isRefresh = false;
		}
	}
	/**
	 * Starts Act_login_new with "_login_class" set to "0" and shows the message as a toast; no
	 * dialog is shown.
	 */
	private void showDialog(String msg) {
		startActivity(new Intent(mContext,Act_login_new.class).putExtra("_login_class", "0"));
		Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG).show();;
	}
	class ListAdapter extends BaseSwipeAdapter{
		private List<OrderModel> arraylist;
		
		public ListAdapter(Context context,List<OrderModel> list){
			arraylist = list;
		}
		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the OrderModel.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.listview_item_right_del, parent, false);
			((TextView) v.findViewById(R.id.delete)).setText("关闭");
			return v;
		}

		@Override
		public void fillValues(final int position, final View convertView) {
			// A new holder is built on every fill, so the views are looked up again each time.
			final ViewHolder holder = new ViewHolder();
			holder.yearly_increment = (TextView) convertView.findViewById(R.id.tv_yearly_increment);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			
			final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
			final OrderModel model = arraylist.get(position);
			convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The target is stored before confirmation; opening another row's menu before
					// pressing OK changes which order DelAsyn closes.
					fModel = arraylist.get(position);
					final ComDialog dialog = new ComDialog();
					dialog.showDialog(mContext, "关闭需求，需求关闭后，您当前需求将不被响应。", "确定", "取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// OK starts the close request and dismisses the dialog; cancel only
							// dismisses it.
							case R.id.btn_ok:
								new DelAsyn().execute();
								dialog.cancel();
								break;
							case R.id.btn_no:
								dialog.cancel();
								break;
							default:
								break;
							}
						}
					});
					// The swipe closes as soon as the dialog opens, not after the user chooses.
					swipeLayout.close();
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,DemandDetail.class).putExtra("_id", model.getId()));
				}
			});
			
			holder.yearly_increment.setText(model.getResponses());
			holder.title.setText( "产品类型:" +  model.getPtype_name());
			holder.address.setText( "描述:" + model.getMemo());
			holder.phone.setText("发布时间:" + model.getCdate());
		}
		
		class ViewHolder {
			View item_left;
			View parent;
			View item_right;
			TextView yearly_increment, title ,address, phone;
			int _id;
		}
	}
}
