/*
 * Shows a paged list of item names inside a popup that is two thirds of the given height tall,
 * loading pages of 20 through ServiceApi.type on an AsyncTask. initView inflates the layout, hands
 * the caller's item-click listener to the list, starts the first load and registers a
 * scroll-to-bottom listener that requests the next page. The fields pageindex, isLoading and
 * isLoadAll are shared between that listener and ListAsyn.onPostExecute, which rebuilds the
 * adapter after each page. The menu key dismisses the popup while it is showing.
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
import im.csq.app.bean.Items_type;
import im.csq.app.bean.Result_type;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.ConvertNoscrollListView;
import im.csq.app.view.ScrollBottomScrollView;

import java.util.ArrayList;
import java.util.List;

public class PwHead_companyList_type extends PopupWindow {
	private Context mContext;
	private View view;

	private ConvertNoscrollListView listView;
	private ScrollBottomScrollView sv;

	private AdapterView.OnItemClickListener mListener;

	/**
	 * Next page to request. It is advanced only after a non-null result, so a failed load asks for
	 * the same page again on the next scroll.
	 */
	private int pageindex = 1;
	/**
	 * Starts true because initView fires the first load at once, so a scroll to the bottom cannot
	 * launch a second request before page 1 returns.
	 */
	private boolean isLoading = true;
	/**
	 * Set once a page comes back with fewer than 20 items; after that, scrolling to the bottom
	 * loads nothing more.
	 */
	private boolean isLoadAll = false;

	private String method;

	private List<Items_type> array = new ArrayList<Items_type>();

	public PwHead_companyList_type(Context context, int heigth, String method, AdapterView.OnItemClickListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		this.method = method;

		// initView must run before setContentView because it creates view, and mListener must
		// already be assigned because initView passes it to the list.
		initView();
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		setOutsideTouchable(true);
		setContentView(view);
		setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// Integer division happens before the multiply: a height of 900 gives 600, and 1000 gives
		// 333 * 2 = 666.
		setHeight((heigth / 3) * 2);
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.pw_head_dialog, null);
		listView = (ConvertNoscrollListView) view.findViewById(R.id.mListview);
		listView.setOnItemClickListener(mListener);

		//加载数据控制器
		sv = (ScrollBottomScrollView) view.findViewById(R.id.sv_pw_head_dialog);
		sv.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
			@Override
			public void scrollBottom() {
				// Loads only when no request is in flight and the last page has not been reached,
				// so repeated bottom events during a load are ignored.
				if (!isLoading && !isLoadAll) {
					isLoading = true;
					new ListAsyn().execute();
				}
			}
		});

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new ViewKeyEvent());//如果点击push弹出菜单，监听menu关闭菜单  

		new ListAsyn().execute();
	}

	class CompanyListAdapter extends ArrayAdapter<Items_type>{
		private LayoutInflater mLayoutInflater;
		private List<Items_type> arraylist;

		public CompanyListAdapter(Context context, List<Items_type> list){
			super(context, 0, list);
			this.mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arraylist = list;

		}
		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder viewholder;
			// A recycled row already carries its ViewHolder as its tag, so inflation and
			// findViewById run only for new rows.
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.listview_item_pwhead, viewgroup, false);
				viewholder = new ViewHolder();
				viewholder.parent = view;
				viewholder.title = (TextView) view.findViewById(R.id.tv_title);
				viewholder.cb = (CheckBox) view.findViewById(R.id.cb_value);
				viewholder.alpha = (TextView) view.findViewById(R.id.alpha);
				viewholder.img = (ImageView) view.findViewById(R.id.img);
				view.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder) view.getTag();
			}
			Items_type model = getItem(position);

			// Every row hides the checkbox, image and alpha views and shows only the item's name.
			viewholder.cb.setVisibility(View.GONE);
			viewholder.img.setVisibility(View.GONE);
			viewholder.alpha.setVisibility(View.GONE);
			viewholder.title.setText(model.getName());
			return view;
		}

		class ViewHolder {
			View parent;
			CheckBox cb;
			TextView title;
			ImageView img;
			TextView alpha;
		}
	}

	class ListAsyn extends AsyncTask<String, String, Result_type> {

		@Override
		protected Result_type doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(mContext);
			Result_type list = sa.type(pageindex, 20);
			return list;
		}

		@Override
		protected void onPreExecute() {
			view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Result_type list) {
			// Cleared even when the result is null, so the next scroll to the bottom can retry.
			isLoading = false;
			view.findViewById(R.id.loading).setVisibility(View.GONE);
			if (list != null) {
				// A full page of 20 means more may follow, while 7 marks the end. If the last page
				// holds exactly 20, one more request runs and returns fewer.
				if (list.getData().getItems().size()==20) {
					isLoadAll = false;
				} else {
					isLoadAll = true;
				}
				if (pageindex == 1) {
					// Page 1 replaces the list with the returned list object, and later pages
					// append to that same object.
					array = list.getData().getItems();
				} else {
					array.addAll(list.getData().getItems());
				}
				// A new adapter is set after every page instead of notifying the old one.
				CompanyListAdapter adapter = new CompanyListAdapter(mContext, array);
				listView.setAdapter(adapter);
				pageindex++;
			}
		}
	}

	class ViewKeyEvent implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU) && (isShowing())) {
				dismiss();// 这里写明模拟menu的onKeyDown事件  
			}
			// Returning false lets the key event go on to other handlers even after the popup is
			// dismissed.
			return false;
		}
	}
}
