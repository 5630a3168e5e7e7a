/*
 * Lists the user's contacts page by page in a pull-to-refresh list whose rows swipe open to show a
 * delete menu. ListAsyn fetches the current page and adds it to listAll, clearing the list first
 * on a refresh. setOP then works out the page count from the first item and switches load-more on
 * or off. Tapping a row's menu stores that row in fModel, and after confirmation DelAsyn deletes
 * it on the server and removes it locally. A "500" code opens login, and onResume then reloads
 * page 1 (classTag 1) or closes (2).
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.ComDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ManagerModel;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.SpUtil;
import im.csq.app.view.RoundedImageView;
import im.csq.app.view.swipe.SwipeLayout;
import im.csq.app.view.swipe.adapters.BaseSwipeAdapter;
import im.csq.app.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsListActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView mListView;
	private ListAdapter adapter;
	private Context mContext;
	private List<ManagerModel> listAll = new ArrayList<>();
	/**
	 * Page to fetch, starting at 1; onLoadMore raises it before fetching.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Kept as a double so that total/size divides in floating point before the ceiling; for
	 * example 23/10 = 2.3 rounds up to 3 pages.
	 */
	private double total = 4;
	private int pagesum =1;
	/**
	 * Tells the next ListAsyn result to replace the list instead of appending to it.
	 */
	private boolean isRefresh = false;
	/**
	 * Row picked for deletion, shared between the menu click and DelAsyn.
	 */
	private ManagerModel fModel=null;
	private ProgressDialog progressdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_list);
		mContext=this;
		initView();
		new ListAsyn().execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(CsqApplication.classTag==1)
		{
		  // Reloads from the first page after returning with classTag 1.
		  isRefresh = true;
		  page = 1;
		  new ListAsyn().execute();
		}
		else if(CsqApplication.classTag==2)
		{
			finish();
		}
		CsqApplication.classTag=0;
	}
	private void initView()
	{
		mListView = (XListView) findViewById(R.id.mListview);
		adapter = new ListAdapter(mContext, listAll);
		mListView.setXListViewListener(this);
		// Load-more stays off until setOP learns the page count.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
	}
	private void setOP()
	{
		if(listAll!=null&&listAll.size()>0)
		{
		  // Size and total are read from the first item, so paging details come with each row of
		  // data.
		  size=listAll.get(0).getSize();
		  total=listAll.get(0).getTotal();
		  pagesum=(int)Math.ceil(total/size);
		}
		// Load-more is enabled whenever page differs from pagesum; for example, page 2 of 3
		// enables it and page 3 of 3 disables it.
		if(page==pagesum){ mListView.setPullLoadEnable(false); }
		else{ mListView.setPullLoadEnable(true); }
	}
	/**
	 * Stops the pull indicators before the new fetch starts; the full-screen loader is handled in
	 * ListAsyn.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		onLoad();
		isRefresh = true;
		page = 1;
		new ListAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		onLoad();
		// Because isRefresh stays false here, the next page's rows are appended.
		page++;
		new ListAsyn().execute();
	}
	private void showDialog(String msg){
		Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class","0"));
	}
	
	class ListAdapter extends BaseSwipeAdapter {
		private List<ManagerModel> arraylist;
		private AsyncImageLoader asyncImageLoader;
		public ListAdapter(Context c,List<ManagerModel> list) {
			arraylist = list;
			asyncImageLoader = new AsyncImageLoader(c);
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			// Only inflates the row; fillValues binds the data and listeners for whatever position
			// the row currently shows.
			View v = LayoutInflater.from(mContext).inflate(R.layout.listview_item_contacts, parent, false);
			return v;
		}

		@Override
		public void fillValues(final int position, final View convertView) {
			TextView title     = (TextView) convertView.findViewById(R.id.tv_title);
			TextView company_name     = (TextView) convertView.findViewById(R.id.tv_company_name);
			RoundedImageView img    = (RoundedImageView) convertView.findViewById(R.id.user_Img);
			// getSwipeLayoutResourceId always returns R.id.swipe.
			final SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
			convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
				@Override
                public void onClick(View menuView) {
					// The row is captured at tap time for DelAsyn to use.
					fModel=arraylist.get(position);
					final ComDialog dialog=new ComDialog();
					dialog.showDialog(mContext,"确认删除联系人？","确定", "取消",new View.OnClickListener(){
						public void onClick(View view) {
							 switch (view.getId()) {
							 case R.id.btn_ok:
								 new DelAsyn().execute();
								 dialog.cancel();
								 break;
							 case R.id.btn_no:
								 dialog.cancel();
								 break;
							}
						}
					});
					// The swipe closes as soon as the dialog appears, whatever the user then
					// chooses.
					swipeLayout.close();
                }
            });
			final ManagerModel model=arraylist.get(position);
			title.setText(model.getName());
			company_name.setText(model.getCompany_name());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the "normal" role opens the profile; for other roles a tap does
					// nothing.
					if(new SpUtil(mContext).isRole().equals("normal")){
				      startActivity(new Intent(mContext,A_UserActivity.class).putExtra("_userid", model.getId()));
					}
				}
			});
			String url=model.getAvatar();
			// The URL is set as the tag so the callback can check the view is still showing that
			// URL; a row rebound to another URL ignores the old result.
			if(!url.equals("")){
				// The URL tag lets the callback check this image view. If the row is rebound to
				// another URL, the old result finds no match.
				img.setTag(url);
				final ImageView imageViewByTag = img;
				Drawable cacheImage = asyncImageLoader.loadDrawable(url,null,new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,String imageUrl) {
								if (imageUrl.equals(imageViewByTag.getTag())) {
                                    imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// When the loader returns nothing, the launcher icon stands in until the callback
				// can replace it.
				if(cacheImage==null)
				{img.setImageResource(R.drawable.ic_launcher);}
				else
				{img.setImageDrawable(cacheImage);}
			} else {
				// Clearing the tag stops any pending callback for an earlier URL from matching
				// this row.
				img.setTag(null);
				img.setImageResource(R.drawable.ic_launcher);
			}
		}
		@Override
		public int getCount() {
			return arraylist.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model.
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
	}
	
	
	class DelAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			// fModel is read when the task runs, so a second menu tap before then changes which
			// contact is deleted.
			return new ServiceApi(mContext).contacts("del",fModel.getId());
		}
		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled with back but not by touching outside it.
			progressdialog = ProgressDialog.show(mContext, "","正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onPostExecute(JsonModel json) {
			progressdialog.dismiss();
			if(json!=null)
			{
				try {
					if (json.isStatus()) {
					  // The adapter holds the same list object as listAll, so removing the row
					  // here and notifying redraws without it.
					  listAll.remove(fModel);
	      	          adapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, ""+json.getMessage(), Toast.LENGTH_LONG).show();
				} catch (Exception e) {}
			}
		}
	}
	
	class ListAsyn extends AsyncTask<String, String, List<ManagerModel>> {
		@Override
		protected List<ManagerModel> doInBackground(String... params) {
			// The page and size fields are read when the task runs, not when it was created.
			return new ServiceApi(mContext).contacts(page, size);
		}
		@Override
		protected void onPreExecute() {
			// The full-screen loader only shows for page 1, since later pages use the list footer.
			if(page==1){findViewById(R.id.loading).setVisibility(View.VISIBLE);}
			else{findViewById(R.id.loading).setVisibility(View.GONE);}
		}
		@Override
		protected void onPostExecute(List<ManagerModel> result) {
	      findViewById(R.id.loading).setVisibility(View.GONE);
          // Reads the static result code that ServiceApi set; the list is still updated after the
          // login prompt.
          if(ServiceApi.code.equals("500"))
          {showDialog(ServiceApi.msg);}
	      // The list is cleared only once the new result arrives, so old rows stay visible during
	      // a refresh.
	      if (isRefresh) {listAll.clear();}
	      if(result != null && result.size()>0)
	      {listAll.addAll(result);}
	      adapter.notifyDataSetChanged();
	      // Must follow addAll, because setOP reads the first item for size and total.
	      setOP();
	      isRefresh=false;
		}
	}
}
