/*
 * Shows a paged list of institutions of one type ("bank" unless the "_code" extra gives another),
 * fetched from ServiceApi.company with an optional keyword, and lets the user tick several of
 * them. Each fetch runs in ListAsyn, whose onPostExecute merges the rows into listAll, refreshes
 * the adapter and calls setOP to turn load-more on or off. Taps toggle a row's checkbox and record
 * the choice in return_list, which is shared as MainActivity.comModel. The adapter reads that
 * shared list to restore checkbox state when rows are redrawn.
 */
package im.csq.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.ComModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class InstitutionSearchActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private List<ComModel> listAll = new ArrayList<ComModel>();// 数据集合
	private Context mContext;
	private int page = 1, size = 10;
	/**
	 * A double, so total/size in setOP divides as floating point: a total of 23 with size 10 gives
	 * 2.3, which ceil turns into 3 pages.
	 */
	private double total = 4;
	private int pagesum = 1;
	private String type = "bank",keyword="";
	private XListView listview;
	/**
	 * Tells onPostExecute to clear listAll before adding, so a search or refresh replaces the rows
	 * instead of appending to them.
	 */
	private boolean isRefresh = false;
	private CompanyListAdapter adapter;
	private boolean isShow = true;//是否显示加载视图
	/**
	 * Models ticked on this screen. The same list object is assigned to MainActivity.comModel.
	 */
	ArrayList<ComModel> return_list =null;
	private EditText etSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.activity_institutionsearch,
				null));
		((Button)findViewById(R.id.btn_ok)).setText("确定");
		((Button)findViewById(R.id.btn_ok)).setVisibility(1);
		SetTitle("选择机构");
		Bundle bd=getIntent().getExtras();
		if(bd!=null&&bd.getString("_code")!=null){
			type=bd.getString("_code");
		}
		mContext=this;
		listview = (XListView) findViewById(R.id.mListview);
		listview.setOnItemClickListener(this);
		listview.setPullLoadEnable(false);//加载更多
		findViewById(R.id.btn_search).setOnClickListener(this);
		// onPostExecute runs on the main thread, so it cannot run before onCreate returns and the
		// adapter below is set.
		new ListAsyn().execute();
		adapter = new CompanyListAdapter(mContext, listAll);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		return_list = new ArrayList<ComModel>();	
		etSearch=(EditText)findViewById(R.id.et_search);
		((Button)findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InstitutionSearchActivity.this.finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// A new search restarts at page 1 and disables load-more until setOP recomputes the
			// page count.
			keyword=etSearch.getText().toString();
			isRefresh=true;	
			page=1;
			listview.setPullLoadEnable(false);
			new ListAsyn().execute();
			break;
		default:
			break;
		}
	}
	/**
	 * 设置分页操作
	 */
	private void setOP(){	
		// Paging figures come from the first row. On an empty list pagesum keeps its previous
		// value. With page 3 and pagesum 3, load-more is turned off.
		if(listAll!=null&&listAll.size()>0){
			size=listAll.get(0).getSize();
			total=listAll.get(0).getTotal();
			pagesum=(int) Math.ceil(total/size);
		}	
		if(page==pagesum){
			listview.setPullLoadEnable(false);
		}else{
			listview.setPullLoadEnable(true);//加载更多
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		ComModel model = (ComModel) parent.getItemAtPosition(position);
		  // Toggles the checkbox on the tapped row's own view. The remove below matches by
		  // ComModel.equals.
		  final CheckBox cb = (CheckBox) view .findViewById(R.id.cb_value);
	      if (!cb.isChecked()) {
	    	  cb.setChecked(true);
	    	  return_list.add(model);
	       }else{
	    	   cb.setChecked(false);
	    	   return_list.remove(model);
	       }
			// Assigns the same list object, so later taps reach MainActivity and the adapter
			// without reassigning.
			MainActivity.comModel=return_list;
	}
	@Override
	public void onRefresh() {
		// Stops both indicators at once, then reloads page 1 with a clear.
		onLoad();
		isRefresh=true;
		page=1;
		new ListAsyn().execute();
	}
	@Override
	public void onLoadMore() {
		onLoad();
		// The page is advanced before the fetch. If the request returns null, onPostExecute steps
		// it back.
		page++;
		new ListAsyn().execute();
	}
	/**
	 * 处理分页刷新
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
class ListAsyn extends AsyncTask<String, String, List<ComModel>> {

	@Override
	protected List<ComModel> doInBackground(String... args) {
		// Runs off the main thread and reads type, keyword, page and size as they are when it
		// starts.
		return new ServiceApi(mContext).company(type,keyword,page,size);
	}

	@Override
	protected void onPreExecute() {
		if(isShow){
			listview.setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
		else{
			listview.setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostExecute(List<ComModel> data) {
		listview.setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.GONE);
		// Only the first load hides the list behind the loading view. Later loads keep the list
		// visible.
		isShow=false;
		if(isRefresh)
			listAll.clear();
		// A failed request gives null; a failed load-more steps the page back.
		if(data != null)
			listAll.addAll(data);
		else if(page > 1)
			page--;
		adapter.notifyDataSetChanged();
		setOP();
		isRefresh=false;
	}
}

/**
 * 适配器
 */
class CompanyListAdapter extends ArrayAdapter<ComModel> {

	private List<ComModel> list;
	private LayoutInflater mLayoutInflater;

	/**
	 * Wraps listAll itself, so notifyDataSetChanged after the activity changes that list is
	 * enough.
	 */
	public CompanyListAdapter(Context context, List<ComModel> arraylist) {
		super(context, 0, arraylist);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = arraylist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_item_setcredit, viewgroup, false);
			viewholder = new ViewHolder();
			viewholder.parent = convertView;
			viewholder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewholder.cb = (CheckBox) convertView.findViewById(R.id.cb_value);
			viewholder.cb.setChecked(false);
			viewholder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewholder);
			ComModel model = getItem(position);			
			
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		ComModel model = getItem(position);	
		viewholder.cb.setVisibility(View.VISIBLE);
		viewholder.img.setVisibility(View.GONE);
		viewholder.title.setText(model.getName());
		// Recycled rows keep the previous row's checkbox state, so it is reset from
		// MainActivity.comModel by matching getId(). When that list is null, the state is left as
		// it was.
		if(MainActivity.comModel!=null){
			boolean b=false;
			for (ComModel itemModel : MainActivity.comModel) {
				if(itemModel!=null&&model!=null&&itemModel.getId().equals(model.getId()))
					b=true;
			}
				if(b==true)
					viewholder.cb.setChecked(true);
				else{
					viewholder.cb.setChecked(false);
				}

			}
			
		return convertView;
	}

	class ViewHolder {
		View parent;
		TextView title;
		CheckBox cb;
		ImageView img;
	}
  }
}
