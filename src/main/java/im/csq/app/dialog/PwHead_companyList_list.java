/*
 * Shows a dimmed popup list of companies fetched through ServiceApi for the given method, 20 per
 * request. initView, called from the constructor, starts the first ListAsyn load, and the scroll
 * view's bottom callback starts each following one. ListAsyn appends each page's items to array
 * and rebuilds the adapter. The callback and the task share the isLoading and isLoadAll flags,
 * which allow one load at a time and stop loading after a short page.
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
import im.csq.app.bean.Items_company;
import im.csq.app.bean.Result_company;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.ConvertNoscrollListView;
import im.csq.app.view.ScrollBottomScrollView;

import java.util.ArrayList;
import java.util.List;

 public class PwHead_companyList_list extends PopupWindow { 
	 
		private Context mContext;
		private ConvertNoscrollListView listView;
		private ScrollBottomScrollView sv;
		private AdapterView.OnItemClickListener mListener;
		
		private View view;
		private String method;
		/**
		 * Page requested next. It advances only after a non-null result, so a failed load retries
		 * the same page.
		 */
		private int pageindex = 1 ;
		private List<Items_company> array = new ArrayList<Items_company>();
		/**
		 * True until the first load ends, so bottom scrolls before then are ignored.
		 */
		private boolean isLoading = true;
		private boolean isLoadAll = false;
		
		public PwHead_companyList_list(Context context,int heigth,String method,AdapterView.OnItemClickListener mListener){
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
			// Two thirds of the height with integer division: 900 gives 300 * 2 = 600.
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
					// Skips the load when one is already running or the last page came back short.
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
		
		
		class ListAsyn extends AsyncTask<String,String,Result_company>{
			
			@Override
			protected Result_company doInBackground(String... params) {
				// The page size of 20 here must match the full-page check in onPostExecute.
				return new ServiceApi(mContext).company(pageindex, 20,method);
			}
			@Override
			protected void onPreExecute() {
				view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			}
			
			@Override
			protected void onPostExecute(Result_company list) {
				isLoading = false;
				view.findViewById(R.id.loading).setVisibility(View.GONE);
				if(list != null){
					// A full page of 20 means more may follow. For example, pages of 20 and then 7
					// items stop loading after the second page, with 27 rows shown.
					if(list.getData().getItems().size() == 20){
						isLoadAll = false;
					}else{
						isLoadAll = true;
					}
					if(pageindex == 1){
						// The first page's returned list becomes array itself, and later pages are
						// appended to it.
						array = list.getData().getItems();
					}else{
						array.addAll(list.getData().getItems());
					}
					CompanyListAdapter adapter = new CompanyListAdapter(mContext, array);
					listView.setAdapter(adapter);
					pageindex++;
				}
				
			}
		}
		
		
		/**
		 * MENU key down dismisses the popup. Returning false lets the key event continue.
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
		class CompanyListAdapter extends ArrayAdapter<Items_company> {
			
			private LayoutInflater mLayoutInflater;
			private List<Items_company> arraylist;

			public CompanyListAdapter(Context context,List<Items_company> _arraylist) {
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
				Items_company model = getItem(position);
				// Extra widgets are hidden on every bind, so rows show only the company name.
				viewholder.cb.setVisibility(View.GONE);
				viewholder.img.setVisibility(View.GONE);
				viewholder.alpha.setVisibility(View.GONE);
				viewholder.title.setText(model.getCompany_name());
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
