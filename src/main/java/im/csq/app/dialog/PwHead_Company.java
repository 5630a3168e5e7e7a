/*
 * Shows a dimmed popup list of companies for a category and loads it page by page through
 * ServiceApi. The constructor builds the view with initView, which starts the first ListAsyn load.
 * Each later load starts when the scroll view reports reaching the bottom. ListAsyn maps the
 * category string to a request name, fetches the page numbered by pageindex, merges it into array
 * and rebuilds the adapter. The scroll callback and ListAsyn share the isLoading and isLoadAll
 * flags, which allow one load at a time and stop loading after a short page. Row clicks go to the
 * listener passed in.
 */
package im.csq.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.CompanyInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.ConvertNoscrollListView;
import im.csq.app.view.ScrollBottomScrollView;

import java.util.ArrayList;
import java.util.List;

 public class PwHead_Company extends PopupWindow { 
	 
		private Context mContext;
		private ConvertNoscrollListView listView;
		private ScrollBottomScrollView sv;
		private AdapterView.OnItemClickListener mListener;
		
		private View view;
		private String method;
		/**
		 * Next page to request. It advances only after a non-null result, so a failed load retries
		 * the same page on the next bottom scroll.
		 */
		private int pageindex = 1 ;
		private List<CompanyInfo> array = new ArrayList<CompanyInfo>();
		/**
		 * Starts true, so bottom-scroll events are ignored until the first load started by
		 * initView has finished.
		 */
		private boolean isLoading = true;
		private boolean isLoadAll = false;
		
		public PwHead_Company(Context context,int heigth,String method,AdapterView.OnItemClickListener mListener){
			super(context);
			this.mContext = context;
			this.mListener = mListener;
			this.method = method;
			initView();
			setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			// The popup takes two thirds of the given height using integer division: 1000 gives
			// 333 * 2 = 666.
			this.setHeight((heigth/3)*2);
		}
		
		public void initView(){
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			view = mLayoutInflater.inflate(R.layout.pw_head_dialog, null);
			listView = (ConvertNoscrollListView) view.findViewById(R.id.mListview);
			listView.setOnItemClickListener(mListener);
			
			sv = (ScrollBottomScrollView)view.findViewById(R.id.sv_pw_head_dialog);
			sv.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
				@Override
				public void scrollBottom() {
					// Starts a load only when none is running and the last page was full; the flag
					// is set before execute so repeated bottom events cannot start a second task.
					if(!isLoading && !isLoadAll){
						isLoading = true;
						new ListAsyn().execute();
					}
				}
			});
			
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new ViewKeyEvent());
			new ListAsyn().execute();
		}
		
		
		class ListAsyn extends AsyncTask<String,String,List<CompanyInfo>>{
			
			@Override
			protected List<CompanyInfo> doInBackground(String... params) {
				//返回对应的类型
				if(method.equals("promote")){
					method = "creditpop";
				}else if(method.equals("bank") || method.equals("atm") || method.equals("fund") ||  method.equals("poi/manager") || method.equals("poi/loanManager")){
					method = "bank";
				}else if (method.equals("poi/insuranceManager")){
					method = "insurance";
				}else if(method.equals("poi/securitiesManager")){
					method = "securities";
				}
				// Categories not listed above are sent unchanged. Because the mapping writes back
				// to method, later pages reuse the mapped value: "poi/loanManager" becomes "bank"
				// and requests "bank_company" on every page.
				return new ServiceApi(mContext).company(method+"_company",pageindex);
			}
			@Override
			protected void onPreExecute() {
				view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			}
			
			@Override
			protected void onPostExecute(List<CompanyInfo> list) {
				// Cleared even on a null result, so the next bottom scroll can retry.
				isLoading = false;
				view.findViewById(R.id.loading).setVisibility(View.GONE);
				if(list != null){
					// A page of exactly 21 items means more may follow; any other size marks the
					// list complete and blocks further loads.
					if(list.size() == 21){
						isLoadAll = false;
					}else{
						isLoadAll = true;
					}
					if(pageindex == 1){
						array = list;
					}else{
						// On later pages the first returned item is dropped before the rest are
						// appended.
						list.remove(0);
						array.addAll(list);
					}
					// A fresh adapter over the whole accumulated list is set after each page.
					CompanyListAdapter adapter = new CompanyListAdapter(mContext, array);
					listView.setAdapter(adapter);
					pageindex++;
				}
				
			}
		}
		
		
		/**
		 * Dismisses the popup on a MENU key press. It returns false, so the event is not consumed.
		 */
		class ViewKeyEvent implements View.OnKeyListener {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_MENU){
						if (isShowing()){
							dismiss();
						}
					}
				}
				return false;
			}
		}
		class CompanyListAdapter extends ArrayAdapter<CompanyInfo> {
			
			private LayoutInflater mLayoutInflater;
			private List<CompanyInfo> arraylist;

			public CompanyListAdapter(Context context,List<CompanyInfo> _arraylist) {
				super(context, 0,_arraylist);
				this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.arraylist = _arraylist;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup viewgroup) {
				ViewHolder viewholder;
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.listview_item_pwhead, viewgroup,false);
					viewholder = new ViewHolder();
					viewholder.parent = convertView;
					viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
					viewholder.cb = (CheckBox) convertView.findViewById(R.id.cb_value);
					viewholder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					viewholder.img = (ImageView) convertView.findViewById(R.id.img);
					convertView.setTag(viewholder);
				}else{
					viewholder = (ViewHolder) convertView.getTag();
				}
				CompanyInfo model = getItem(position);
				// All extra row widgets are hidden on every bind, so reused rows show only the
				// company name.
				viewholder.cb.setVisibility(View.GONE);
				viewholder.img.setVisibility(View.GONE);
				viewholder.alpha.setVisibility(View.GONE);
				viewholder.title.setText(model.getName());
				return convertView;
			}
			class ViewHolder {
				View parent;
				ImageView img;
				TextView title;
				CheckBox cb;
				TextView alpha;
			}
		}
	}
