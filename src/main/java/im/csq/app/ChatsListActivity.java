/*
 * Shows a paged, swipeable list of chat conversations loaded through ServiceApi, where each row
 * can open the chat or close it. ListAsyn fetches a page into listAll, which the adapter reads
 * directly, and setOP then uses the first item's size and total to decide whether
 * pull-to-load-more stays enabled. onResume and a broadcast on RECEIVER__SPOT both rebuild the
 * chat-id list from shared preferences and rebind the rows. Closing a row stores it in fModel,
 * which DelAsyn later reads and removes on success. Tapping a row runs ChatsAsyn, which opens
 * ChatsActivity with the returned data.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Act_home_new;
import im.csq.app.db.DBhelperManager_mark;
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
import java.util.Collections;
import java.util.List;

public class ChatsListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Context mContext;
	private ListAdapter adapter;
	private XListView mListView;
	/**
	 * Passed by reference into ListAdapter, so clearing or appending here and then calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	private List<ManagerModel> listAll = new ArrayList<ManagerModel>();
	private int page = 1;
	private int size = 10;
	/**
	 * Starting values only; setOP overwrites size and total from the first loaded item, and size
	 * is also sent with the next request.
	 */
	private double total = 4;
	private int pagesum = 1;
	private ProgressDialog progressdialog;
	/**
	 * Set before a reload from page 1 so onPostExecute clears the old rows before appending, then
	 * reset to false.
	 */
	private boolean isRefresh = false;
	/**
	 * Row chosen for closing, shared between the confirm dialog and DelAsyn; a second close before
	 * the first task finishes replaces it.
	 */
	private ManagerModel fModel = null;
	public static ReceiverRefresh Refresh;
	private IntentFilter receiverFilter;
	private static final String RECEIVER__SPOT = "sms.receiver.spot";
	private List<String> listChatId = null;// 通话记录有无小红点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_list);
		mContext = this;
		initView();
		new ListAsyn().execute();
		Refresh = new ReceiverRefresh();
		receiverFilter = new IntentFilter(RECEIVER__SPOT);
		registerReceiver(Refresh, receiverFilter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A classTag of 1 forces a reload from page 1 and a classTag of 2 closes this screen; it
		// is reset to 0 afterwards so the request acts only once.
		if (CsqApplication.classTag == 1) {
			isRefresh = true;
			page = 1;
			new ListAsyn().execute();
		} else if (CsqApplication.classTag == 2) {
			finish();
		}
		CsqApplication.classTag = 0;
		// Needs the adapter from initView, which onCreate always creates before the first
		// onResume.
		initSpot();
	}

	/**
	 * 小红点资格
	 */
	private void initSpot() {
		// The ids are stored comma-separated, e.g. "12,34" becomes ["12","34"]; an empty value
		// leaves the list empty.
		String strChatId = mContext.getSharedPreferences("login_user", 0)
				.getString("set_user_chatid", "").trim();
		listChatId = new ArrayList<String>();
		if (!TextUtils.isEmpty(strChatId)) {
			Collections.addAll(listChatId, strChatId.split(","));
		}
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.mListview);
		adapter = new ListAdapter(mContext, listAll);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(adapter);
	}

	private void setOP() {
		// With no items, the previous size, total and pagesum are kept.
		if (listAll != null && listAll.size() > 0) {
			size = listAll.get(0).getSize();
			total = listAll.get(0).getTotal();
			// Example: total 23 and size 10 give ceil(2.3) = 3 pages, so load-more is disabled
			// once page reaches 3.
			pagesum = (int) Math.ceil(total / (double) size);
		}
		if (page == pagesum) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
	}

	private void onLoad() {
		// Stops the header and footer animations immediately, before the new request even starts.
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
		// The page number is advanced before the task runs, because doInBackground reads the page
		// field when it executes.
		page++;
		new ListAsyn().execute();
	}

	class ListAsyn extends
			AsyncTask<String, String, List<ManagerModel>> {

		@Override
		protected List<ManagerModel> doInBackground(String... params) {
			return new ServiceApi(mContext).chats(page, size);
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
		protected void onPostExecute(List<ManagerModel> list) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			// ServiceApi.code is static and holds the last call's code; "500" shows the message
			// and opens the login screen with "_login_class" set to "0", and the results below are
			// still applied.
			if (ServiceApi.code.equals("500")) {
				showDialog(ServiceApi.msg);
			}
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

	class ListAdapter extends BaseSwipeAdapter {
		private List<ManagerModel> arraylist;
		private AsyncImageLoader asyncImageLoader;

		public ListAdapter(Context context, List<ManagerModel> arraylist) {
			super();
			this.arraylist = arraylist;
			asyncImageLoader = new AsyncImageLoader(context);
		}

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; callers must index arraylist themselves.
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
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item_chats, parent, false);
			TextView delete = ((TextView) v.findViewById(R.id.delete));
			// Relabels the swipe menu's delete button for every inflated row.
			delete.setText("关闭");
			return v;

		}

		@Override
		public void fillValues(final int position, View convertView) {
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			RoundedImageView img = (RoundedImageView) convertView
					.findViewById(R.id.user_Img);
			TextView last_msg = (TextView) convertView
					.findViewById(R.id.tv_last_msg);
			ImageView imgspot = (ImageView) convertView
					.findViewById(R.id.img_spot);
			final SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));
			View llMenu = convertView.findViewById(R.id.ll_menu);
			llMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The row is captured when the menu is tapped, not when the dialog is
					// confirmed.
					fModel = arraylist.get(position);
					final ComDialog dialog = new ComDialog();
					dialog.showDialog(mContext, "关闭后，对方将不能发消息给你。确认继续，取消返回!", "确定", "取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btn_ok:
										// The chat id is dropped from preferences before the
										// server has confirmed the close.
										new SpUtil(mContext).Del_ChatId(fModel
												.getId());
										new DelAsyn().execute();
										dialog.cancel();
										break;
									case R.id.btn_no:
										dialog.cancel();
										break;
									}
								}
							});
					// The swipe menu closes as soon as the dialog opens, whichever button is
					// pressed later.
					swipeLayout.close();
				}
			});

			final ManagerModel model = arraylist.get(position);
			title.setText(model.getName());
			last_msg.setText(model.getLast_msg());
			String url = model.getAvatar();
			if (!url.equals("")) {

				// The callback checks this tag. If the row has since been rebound to another URL,
				// no image is set.
				img.setTag(url);
				final ImageView imageViewByTag = img;
				Drawable cacheImage = asyncImageLoader.loadDrawable(url, null,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (imageUrl.equals(imageViewByTag.getTag())) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// On a cache miss the placeholder shows until the callback supplies the image.
				if (cacheImage == null) {
					img.setImageResource(R.drawable.ic_launcher);
				} else {
					img.setImageDrawable(cacheImage);
				}
			} else {
				// Clearing the tag makes any pending callback for this recycled row fail the tag
				// check.
				img.setTag(null);
				img.setImageResource(R.drawable.ic_launcher);
			}
			// The red dot is shown when the mark database has a record for the row's destination
			// user.
			if (DBhelperManager_mark.getInstance(mContext).inquiry(
					model.getDst_user_id()) != null) {
				imgspot.setVisibility(View.VISIBLE);
			} else {
				imgspot.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// One tap starts the chat fetch, drops the chat id from preferences and passes
					// the destination user to Act_home_new.initNews.
					new ChatsAsyn().execute(model.getDst_user_id());
					new SpUtil(mContext).Del_ChatId(model.getId());
					Act_home_new.initNews(mContext, model.getDst_user_id());
				}
			});

		}

	}

	class DelAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {

			// Reads fModel when the task runs, so it uses whichever row was captured last.
			return new ServiceApi(mContext).chats(fModel.getId());
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			// On a null result only the progress dialog is dismissed.
			if (result != null) {
				try {
					if(result.isStatus()){
						// Removes the same object the dialog captured, so this row leaves the
						// list.
						listAll.remove(fModel);
						adapter.notifyDataSetChanged();
					}
					// The server message is shown whether the close succeeded or not.
					Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
				}
			}
		}
	}
	private class ReceiverRefresh extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER__SPOT.equals(action)) {
				ChatsListActivity.this.initSpot();
			}

		}
	}
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			// params[0] is the destination user id passed from the row click.
			return new ServiceApi(mContext).Get_by_dst_userid(params[0]);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			try {
				if (result != null) {
					// Success opens ChatsActivity with the raw data under "_chat_data"; code "500"
					// goes to login with "_login_class" "1", and any other failure only shows a
					// toast.
					if (result.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								result.getData()));
					} else {
						if (result.getCode().equals("500")) {
							showDialog(result.getMessage(), 1);
						} else {
							Toast.makeText(mContext, "" + result.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The two showDialog overloads differ only in the "_login_class" value sent to the login
	 * screen; tag is not read.
	 */
	private void showDialog(String meg, int tag) {
		Toast.makeText(mContext, "" + meg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "1"));
	}

	private void showDialog(String meg) {
		Toast.makeText(mContext, "" + meg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "0"));
	}

}
