/*
 * Shows one demand, loaded by the "_id" intent extra, together with the list of managers who
 * responded to it, and lets the user act on it. DetailAsyn fetches the detail in the background
 * and then fills the header views. It also rebuilds the shared list that ListAdapter displays. The
 * checkbox sends an open or close request through ChangeOrderStatusAsyn after a confirm dialog.
 * Row buttons start ChangeStatusAsyn (confirm/cancel) or ChatsAsyn (open a chat). All four tasks
 * share one progressdialog field, and the static isChangeStatu flag makes the next onResume reload
 * the detail.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.dialog.ComDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ManagerModel;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.PlayerUtil;
import im.csq.app.view.ConvertNoscrollListView;
import im.csq.app.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemandDetail extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Set to the activity in onCreate; the tasks and the adapter use it to show dialogs, toasts
	 * and to start activities.
	 */
	private Context mContext;
	/**
	 * Stays empty when the intent has no "_id" extra, and onResume only reloads when it is
	 * non-empty.
	 */
	private String id = "";
	/**
	 * Shared by every task: each onPreExecute overwrites it and each onPostExecute dismisses
	 * whatever dialog the field holds at that moment.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Created with the activity and released in onDestroy; only playMusic uses it.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private ConvertNoscrollListView mListView;
	private ListAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so clearing, refilling it and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private List<ManagerModel> list = new ArrayList<ManagerModel>();
	/**
	 * Row whose button was clicked last; ChangeStatusAsyn writes the new status into this object
	 * on success.
	 */
	private ManagerModel mmodel = null;
	/**
	 * When some code sets this to true, the next onResume of this activity clears it and reloads
	 * the detail.
	 */
	public static boolean isChangeStatu = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.SetBodyView(getLayoutInflater().inflate(
				R.layout.act_demand_detail_new, null));
		this.SetTitle("需求详情");
		Bundle bundle_get = this.getIntent().getExtras();
		if (bundle_get != null) {
			if (bundle_get.getString("_id") != null) {
				id = bundle_get.getString("_id");
				// Starting the task before the adapter is created below works because
				// onPostExecute runs on the main thread only after onCreate has returned.
				new DetailAsyn().execute(id);
			}
		}

		mListView = (ConvertNoscrollListView) findViewById(R.id.mListview);
		mListView.setOnItemClickListener(this);
		adapter = new ListAdapter(mContext, list);
		mListView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isChangeStatu && !TextUtils.isEmpty(id)) {
			// Cleared before the task starts so one resume triggers exactly one reload.
			isChangeStatu = false;
			new DetailAsyn().execute(id);
		}
	}

	@Override
	protected void onDestroy() {
		mMediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// getItemAtPosition returns the ManagerModel from the adapter; its two user ids are passed
		// as extras to the user page.
		ManagerModel model = (ManagerModel) arg0.getItemAtPosition(arg2);
		mContext.startActivity(new Intent(mContext, Act_user_new.class)
				.putExtra("dst_userid", model.getDst_user_id())
				.putExtra("userid", model.getUser_id()));
	}

	/**
	 * Takes the order id as its single argument, fetches the detail and fills the header views and
	 * the response list.
	 */
	class DetailAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... arg0) {
			return new ServiceApi(mContext).Orders_Detail(arg0[0]);
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable: with touch-outside cancel turned off, only the back
			// key closes it, and the task keeps running either way.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel arg0) {
			// Dismissed before parsing so the dialog closes even when the result is null or
			// parsing throws; the outer catch then reports the error and the screen keeps its
			// previous content.
			progressdialog.dismiss();
			try {
				// A false status leaves every view as it was and shows no message.
				if (arg0.isStatus()) {
					final JSONObject obj = new JSONObject(arg0.getData());
					// tv_time
					String cdate = obj.getString("cdate");
					// For a cdate of the form "A-B-C T" the date part splits into A, B and C and
					// shows as "发布时间   A年B月C日"; fewer than three parts throws and falls to the
					// outer catch.
					String[] timess = cdate.split(" ")[0].split("-");
					((TextView) findViewById(R.id.tv_time))
							.setText("发布时间   " + timess[0] + "年" + timess[1]
									+ "月" + timess[2] + "日");
					// tv_style
					((TextView) findViewById(R.id.tv_style)).setText("产品类型   "
							+ obj.getString("ptype_name"));
					// tv_description
					((TextView) findViewById(R.id.tv_description))
							.setText("描       述   " + obj.getString("memo"));
					// cb_check
					if (obj.getString("open_status").equals("open")) {
						((CheckBox) findViewById(R.id.cb_check)).setChecked(true);
					} else {
						((CheckBox) findViewById(R.id.cb_check))
								.setChecked(false);
					}

					// The voice row is only made visible when voice_url is non-empty; otherwise
					// its visibility stays as the layout or an earlier load left it.
					final String voice_url = obj.getString("voice_url");
					// tv_second
					if (!TextUtils.isEmpty(obj.getString("voice_url"))) {
						findViewById(R.id.ll_voice).setVisibility(View.VISIBLE);
						findViewById(R.id.tv_second).setVisibility(
								View.VISIBLE);
						((TextView) findViewById(R.id.tv_second)).setText(obj
								.getString("voice_seconds") + "'");
						findViewById(R.id.iv_voice).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PlayerUtil.playMusic(voice_url);
									}
								});
					}

					((CheckBox) findViewById(R.id.cb_check))
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {

								}
							});

					((CheckBox) findViewById(R.id.cb_check))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A CheckBox toggles itself before its OnClickListener runs,
									// so the box already shows the new state while this dialog is
									// open, and confirming sends that state.
									final ComDialog mComDialog = new ComDialog();
									mComDialog
											.showDialog(
													mContext,
													"关闭需求后将收不到理财经理的响应，是否确定？",
													"确定", "取消",
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// The box already shows its toggled state here, so
															// unchecked sends "close" and checked sends "open";
															// btn_no flips the box back to undo the toggle.
															switch (v.getId()) {
															case R.id.btn_ok:
																if (!((CheckBox) findViewById(R.id.cb_check))
																		.isChecked()) {
																	new ChangeOrderStatusAsyn()
																			.execute(
																					id,
																					"close");
																} else {
																	new ChangeOrderStatusAsyn()
																			.execute(
																					id,
																					"open");
																}
																break;
															case R.id.btn_no:
																((CheckBox) findViewById(R.id.cb_check))
																		.setChecked(!((CheckBox) findViewById(R.id.cb_check))
																				.isChecked());
																break;
															default:
																break;
															}
															// Runs for either button, so the dialog always
															// closes after a choice.
															mComDialog
																	.cancel();
														}
													});
								}
							});
					// Cleared before parsing so a reload replaces the rows instead of appending to
					// them.
					list.clear();
					try {
						// A missing "user_list" throws here and lands in the inner catch, so the
						// user sees the "no response" toast instead of the load-failure toast.
						JSONArray array = obj.getJSONArray("user_list");
						for (int i = 0; i < array.length(); i++) {
							ManagerModel model = new ManagerModel();
							JSONObject item = array.getJSONObject(i);
							model.setId(item.getString("id"));
							model.setAvatar(item.getString("avatar"));
							model.setName(item.getString("handle"));
							model.setLast_msg(item.getString("response_memo"));
							model.setTitle(item.getString("status_txt"));
							model.setUser_id(item.getString("user_id"));
							model.setOrder_id(item.getString("order_id"));
							model.setStatus(item.getString("status"));
							model.setDst_user_id(item.getString("dst_user_id"));
							list.add(model);
						}
						Log.e("list.size", list.size() + "");
						adapter.notifyDataSetChanged();
						if (list == null || list.size() == 0) {
							Toast.makeText(mContext, "暂无理财经理响应您的需求!", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "暂无理财经理响应您的需求!", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				// A null result also ends here, because isStatus() is called on it.
				e.toString();
				Toast.makeText(mContext, "加载失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	// close/open需求
	class ChangeOrderStatusAsyn extends
			AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... arg0) {
			// Arguments are the order id and "open" or "close".
			return new ServiceApi(mContext).Change_open_status(arg0[0], arg0[1]);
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
				// On failure, whether by server status or by exception, the checkbox is flipped
				// back so it shows the state before the click.
				if (result.isStatus()) {
					adapter.notifyDataSetChanged();
				} else {
					((CheckBox) findViewById(R.id.cb_check))
							.setChecked(!((CheckBox) findViewById(R.id.cb_check))
									.isChecked());
				}
				// A null message shows as "null" because of the string concatenation; a null
				// result throws and takes the catch path.
				Toast.makeText(mContext, result.getMessage() + "", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				((CheckBox) findViewById(R.id.cb_check))
						.setChecked(!((CheckBox) findViewById(R.id.cb_check))
								.isChecked());
				Toast.makeText(mContext, "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	// response
	class ListAdapter extends ArrayAdapter<ManagerModel> {
		private LayoutInflater mLayoutInflater;
		private List<ManagerModel> list;
		private AsyncImageLoader asyncImageLoader;

		public ListAdapter(Context context, List<ManagerModel> objects) {
			// Resource id 0 is never used because getView inflates its own layout.
			super(context, 0, objects);
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Kept as the activity's list so click handlers can look up the clicked row by
			// position.
			this.list = objects;
			asyncImageLoader = new AsyncImageLoader(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only new rows inflate the layout and look up their views; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.listview_item_demand_new, parent, false);
				holder = new ViewHolder();
				holder.parent = convertView;
				holder.handle = (TextView) convertView
						.findViewById(R.id.tv_handle);
				holder.response_memo = (TextView) convertView
						.findViewById(R.id.tv_response_memo);
				holder.status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.cancel = (TextView) convertView
						.findViewById(R.id.tv_cancel);
				holder.tv_response = (TextView) convertView
						.findViewById(R.id.tv_newResponse);
				holder.btn_speak = (Button) convertView
						.findViewById(R.id.btn_speak);
				holder.img = (RoundedImageView) convertView
						.findViewById(R.id.user_Img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ManagerModel model = getItem(position);
			holder.handle.setText(model.getName());
			holder.response_memo.setText(model.getLast_msg());
			holder.status.setBackgroundResource(R.drawable.btn_com_yellow_bg);
			holder.status.setTextColor(Color.WHITE);
			holder.cancel.setBackgroundResource(R.drawable.btn_com_green_bg);
			holder.cancel.setTextColor(Color.WHITE);

			// "RESPONSE" shows the response label and hides the speak button; any other status
			// does the reverse.
			if (model.getStatus().equals("RESPONSE")) {
				holder.tv_response.setVisibility(View.VISIBLE);
				holder.btn_speak.setVisibility(View.GONE);
			} else {
				holder.tv_response.setVisibility(View.GONE);
				holder.btn_speak.setVisibility(View.VISIBLE);
			}
			// Listeners are set again on every bind because recycled views would otherwise keep
			// handlers for an earlier row.
			holder.tv_response.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mmodel = list.get(position);
					// Arguments are order id, new status, an empty third value, user id and
					// destination user id, matching Change_status.
					new ChangeStatusAsyn().execute(model.getOrder_id(),
							"CONFIRM", "", model.getUser_id(),
							model.getDst_user_id());
				}
			});
			holder.btn_speak.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new ChatsAsyn().execute(model.getOrder_id(),
							model.getDst_user_id());
				}
			});

			// img
			String url = model.getAvatar();
			// An empty avatar URL skips loading and shows the placeholder; getAvatar() must
			// not be null.
			if (!url.equals("")) {
				// The tag lets the callback find the ImageView still showing this url; a recycled
				// view rebound to another url no longer matches and is left alone.
				holder.img.setTag(url);
				Drawable cachedImage = asyncImageLoader.loadDrawable(url, null,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// Only the list's current child views are searched, so an image
								// that arrives after its row scrolled away is not applied.
								for (int i = 0; i < mListView.getChildCount(); i++) {
									ImageView imageViewByTag = (ImageView) mListView
											.getChildAt(i).findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										imageViewByTag.setImageDrawable(imageDrawable);
									}
								}
							}
						});

				// A null result means the image is not cached yet; the placeholder shows until the
				// callback sets the real image.
				if (cachedImage == null) {
					holder.img.setImageResource(R.drawable.ic_launcher);
				} else {
					holder.img.setImageDrawable(cachedImage);
				}
			} else {
				// Clearing the tag keeps a late callback for this view's previous url from
				// replacing the placeholder.
				holder.img.setTag(null);
				holder.img.setImageResource(R.drawable.ic_launcher);
			}

			holder.status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mmodel = list.get(position);
					// Both checks read the status at click time; the status only changes in
					// onPostExecute, so one click starts at most one of the two tasks.
					if (model.getStatus().equals("RESPONSE")) {
						new ChangeStatusAsyn().execute(model.getOrder_id(),
								"CONFIRM", "", model.getUser_id(),
								model.getDst_user_id());
					}
					if (model.getStatus().equals("CONFIRM")) {
						new ChatsAsyn().execute(model.getOrder_id(),
								model.getDst_user_id());
					}

				}
			});
			// Cancel only acts while the row is in "RESPONSE" status.
			holder.cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mmodel = list.get(position);
					if (model.getStatus().equals("RESPONSE")) {
						new ChangeStatusAsyn().execute(model.getOrder_id(),
								"CANCEL", "", model.getUser_id(),
								model.getDst_user_id());
					}

				}
			});

			// The row click opens the user page with the order id and current status in addition
			// to the two user ids.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mContext.startActivity(new Intent(mContext,
							Act_user_new.class)
							.putExtra("dst_userid", model.getDst_user_id())
							.putExtra("userid", model.getUser_id())
							.putExtra("status", model.getStatus())
							.putExtra("orderID", model.getOrder_id()));
				}
			});
			return convertView;
		}

		class ViewHolder {
			int _id;
			View parent;
			TextView handle;
			TextView response_memo;
			TextView status;
			TextView cancel;
			TextView tv_response;
			Button btn_speak;
			RoundedImageView img;
		}

		/**
		 * Records the requested status so it can be written into mmodel once the server accepts
		 * the change.
		 */
		class ChangeStatusAsyn extends
				AsyncTask<String, String, JsonModel> {
			private String status;

			@Override
			protected JsonModel doInBackground(String... arg0) {
				// Set on the background thread and read in onPostExecute, which AsyncTask runs
				// after doInBackground completes.
				status = arg0[1];
				return new ServiceApi(mContext).Change_status(arg0[0], arg0[1],
						arg0[2], arg0[3], arg0[4]);
			}

			@Override
			protected void onPreExecute() {
				progressdialog = ProgressDialog.show(mContext, "",
						"正在处理中，请稍候 …", true, true);
				progressdialog.setCanceledOnTouchOutside(false);
			}

			@Override
			protected void onPostExecute(JsonModel result) {
				progressdialog.dismiss();
				try {
					if (result.isStatus()) {
						// mmodel is an element of list, so updating it in place and notifying the
						// adapter redraws that row with its new buttons.
						mmodel.setStatus(status);
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, result.getMessage() + "", Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					Toast.makeText(mContext, "操作失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * Stops any current playback and resets the player to idle, which setDataSource requires;
	 * prepare() then blocks the calling thread until the source is ready, and any error is only
	 * printed.
	 */
	private void playMusic(String voiceUrl) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(voiceUrl);

			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the order id and destination user id; on success it opens ChatsActivity with the
	 * returned data under "_chat_data".
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... arg0) {
			return new ServiceApi(mContext).Get_by_order_id(arg0[0], arg0[1]);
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
			// A null result only dismisses the dialog, with no message shown.
			if (result != null) {
				try {
					if (result.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								result.getData()));
					}
					Toast.makeText(mContext, result.getMessage() + "", Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
				}
			}
		}
	}
}
