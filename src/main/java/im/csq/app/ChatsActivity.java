/*
 * Runs a one-to-one chat screen for an order. The chat payload comes either from the "_chat_data"
 * extra or, when launched with type "user", from ChatsAsyn_userid. Parsing it joins the room on
 * ChatService's socket, fills the order header and loads the history into the static list shown by
 * ChatsListAdapter. Text comes from the send button, and voice comes from press-and-hold on tvMsg:
 * AddVoiceAsyn uploads the recording, then sendMsg emits a "message" event and appends a local
 * row. The list, adapter and msg are public static, and ReceiverRefresh only redraws and toasts
 * msg, so rows added elsewhere appear when "sms.receiver.refresh" is broadcast.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import im.csq.app.adapter.ChatsListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.model.ChatsModel;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import im.csq.app.util.BaseImageLoader;
import im.csq.app.util.CouponImageLoader;
import im.csq.app.util.FileUtil;
import im.csq.app.util.ImageType;
import im.csq.app.util.PlayerUtil;
import im.csq.app.util.SoundUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.RoundedImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 订单聊天
public class ChatsActivity extends BaseActivity {
	public static boolean isActivity = true;

	private ListView listView;
	/**
	 * Set to this in onCreate; used as the context by listeners, the async tasks and
	 * ReceiverRefresh.
	 */
	public static Context mContext;
	/**
	 * Recreated in each onCreate over the same static list; ReceiverRefresh and sendMsg call
	 * notifyDataSetChanged on it.
	 */
	public static ChatsListAdapter adapter;
	/**
	 * Shared across instances; onCreate clears it, so a newly opened chat does not show the rows
	 * of the previous one.
	 */
	public static List<ChatsModel> list = new ArrayList<ChatsModel>();

	private SoundUtil soundUtil;
	private Handler mHandler = new Handler();
	/**
	 * Holds the press length in milliseconds, not seconds; it is divided by 1000 only when passed
	 * to AddVoiceAsyn.
	 */
	private long second = 0;
	/**
	 * Stamped on ACTION_DOWN so ACTION_UP can measure how long the button was held.
	 */
	private long startTime;
	/**
	 * File of the current recording; empty when no recording started or starting failed, which
	 * stops ACTION_UP from uploading.
	 */
	private String path = "";
	private String ALBUM_PATH="";
	private ImageView voice;

	/**
	 * Presses shorter than this many milliseconds are discarded and their file deleted.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;
	/**
	 * Delay in ms between amplitude updates in mPollTask, also used as the scroll delay in
	 * sendMsg.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Static handle to the receiver registered in onCreate.
	 */
	public static ReceiverRefresh Refresh; // 监听器
	private ReceiverRefresh mRefresh;
	/**
	 * Tracks whether mRefresh is registered so onResume does not register it twice; onDestroy
	 * clears it after unregistering.
	 */
	private boolean refreshRegistered = false;
	private IntentFilter receiverFilter; // 过滤器
	private static final String RECEIVER__REFRESH = "sms.receiver.refresh"; // 过滤器标志

	/**
	 * Static chat state; msg is read by ReceiverRefresh, shown once as a toast and then reset to
	 * empty.
	 */
	public static String room_id = "", msg = "", creator_avatar = "",
			dst_avatar = "";

	private ProgressDialog progressdialog;
	private CouponImageLoader mPhotoLoader;
	private Button btnSend;
	private EditText etMsg;
	private ToggleButton tbVoice;
	private TextView tvMsg;

	/**
	 * src_userid is the chat's creator and dst_userid the other party; userid is the logged-in
	 * "_uid" and decides which side each history row is drawn on.
	 */
	private String order_detail = "", chat_data = "", chat_id = "",
			src_userid = "", dst_userid = "", userid = "";
	private SharedPreferences user;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chats);

		// This loader is handed to ChatsListAdapter for row images.
		mPhotoLoader = new CouponImageLoader(new BaseImageLoader.LoaderConfig(
				R.drawable.ic_launcher, 100, 100, 0, ImageType.COUPON_IMG,
				true));

		// The returned directory is the prefix for recording file names.
		ALBUM_PATH=FileUtil.createFile("/csq/voice/");

		listView = ((ListView) findViewById(R.id.mListview));
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		// The list is static, so it must be emptied before this chat's history is appended.
		list.clear();
		user = mContext
				.getSharedPreferences("login_user", Context.MODE_PRIVATE);
		userid = user.getString("_uid", "");
		// With no usable extra, the header and history stay empty unless ChatsAsyn_userid fills
		// them later.
		if (bundle != null && bundle.getString("_chat_data") != null
				&& !bundle.getString("_chat_data").equals("")) {
			chat_data = bundle.getString("_chat_data");
			// Any failure here (missing key, bad JSON) is swallowed and ends parsing at that
			// point; whatever ran before stays, e.g. a missing "chat_history" still leaves the
			// header filled.
			try {
				JSONObject jsonAllObject = new JSONObject(chat_data);

				room_id = jsonAllObject.getString("room_id");
				chat_id = jsonAllObject.getString("id");
				src_userid = jsonAllObject.getString("creator_userid");
				dst_userid = jsonAllObject.getString("dst_userid");
				creator_avatar = jsonAllObject.getString("creator_avatar");
				dst_avatar = jsonAllObject.getString("dst_avatar");
				JSONObject obj = new JSONObject();
				obj.put("room_id", room_id);
				// The room join is emitted before order_detail is parsed, so it happens even if
				// the later parsing fails.
				ChatService.socket.emit("join", obj);
				order_detail = jsonAllObject.getString("order_detail");

				JSONObject jsonObject = new JSONObject(order_detail);

				// The header fields are filled only for type_id "1" or "2"; other types leave the
				// layout defaults.
				if (jsonObject.getString("type_id").equals("1")
						|| jsonObject.getString("type_id").equals("2")) {
					((TextView) findViewById(R.id.tv_cdate)).setText(jsonObject
							.getString("cdate"));
					((TextView) findViewById(R.id.tv_ptype_name))
							.setText(jsonObject.getString("ptype_name"));
					((TextView) findViewById(R.id.tv_memo)).setText(jsonObject
							.getString("memo"));
					final String url = jsonObject.getString("voice_url");
					// An empty voice_url hides the voice block; otherwise the seconds are shown
					// with a ' suffix, e.g. "12'".
					if (url.equals("")) {
						((LinearLayout) findViewById(R.id.ly_voice_url))
								.setVisibility(View.GONE);
					} else {
						((LinearLayout) findViewById(R.id.ly_voice_url))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tv_second))
								.setText(jsonObject
										.getString("voice_seconds") + "'");
						findViewById(R.id.tv_voice_url).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										PlayerUtil.playMusic(url);
									}
								});

					}
				}
				// img must be assigned before ImageTask runs, because its onPostExecute writes
				// into this field.
				img = (RoundedImageView) findViewById(R.id.btn_user);
				SpUtil sp = new SpUtil(mContext);
				// Managers see the creator's avatar and handle, and other roles see the dst
				// party's.
				if (sp.isRole().equals("manager")) {
					new ImageTask().execute(creator_avatar);

					((TextView) findViewById(R.id.tv_title)).setText("与"
							+ jsonObject.getString("creator_handle") + "聊天");

				} else {
					((TextView) findViewById(R.id.tv_title)).setText("与"
							+ jsonObject.getString("dst_handle") + "聊天");
					new ImageTask().execute(dst_avatar);
				}

				// Tapping the avatar opens A_UserActivity for dst_userid only for non-managers;
				// for managers the tap does nothing.
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SpUtil sp = new SpUtil(mContext);
						if (sp.isRole().equals("manager")) {

						} else {
							startActivity(new Intent(mContext,
									A_UserActivity.class).putExtra("_userid",
									dst_userid));
						}
					}
				});

				/**
				 * 加入聊天记录
				 */

				JSONArray arr = new JSONArray(
						jsonAllObject.getString("chat_history"));

				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					ChatsModel model = new ChatsModel();

					model.set_id(temp.getString("id"));
					model.set_chat_id(temp.getString("csq_chat_id"));
					model.set_voice_url(temp.getString("voice_url"));
					model.set_duration(temp.getString("voice_seconds"));
					model.set_src_uid(temp.getString("src_userid"));
					model.set_dst_uid(temp.getString("dst_userid"));
					model.set_msg(temp.getString("content"));
					model.set_path("");

					// A row whose sender matches the logged-in user goes on the right. For a
					// manager the right avatar is dst_avatar and the left is creator_avatar; other
					// roles get the reverse.
					if (model.get_src_uid().equals(userid)) {

						model.set_type("right");

						if (sp.isRole().equals("manager")) {
							model.set_imgURL(dst_avatar);
						} else {
							model.set_imgURL(creator_avatar);
						}
					} else {
						model.set_type("left");
						if (sp.isRole().equals("manager")) {
							model.set_imgURL(creator_avatar);
						} else {
							model.set_imgURL(dst_avatar);
						}
					}
					list.add(model);
				}

			} catch (Exception e) {
			}

		}

		// Listeners are wired after parsing, and the adapter is built after the history is in the
		// list.
		initView();

		adapter = new ChatsListAdapter(this, listView, list, mPhotoLoader);
		listView.setAdapter(adapter);
		// Scrolling to the last row is deferred 300 ms instead of being done right after
		// setAdapter.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				listView.setSelection(adapter.getCount() - 1);
			}
		}, 300);
		mRefresh = new ReceiverRefresh();
		Refresh = mRefresh;
		receiverFilter = new IntentFilter(RECEIVER__REFRESH); // 过滤器标志
		// Registered here, with the flag set so onResume skips a second registration.
		registerReceiver(mRefresh, receiverFilter);
		refreshRegistered = true;

		voice = (ImageView) findViewById(R.id.voice);
		// A launch with type "user" and an id fetches the chat by the other user's id; its history
		// is appended to the list asynchronously.
		if (getIntent().getStringExtra("type") != null
				&& getIntent().getStringExtra("id") != null
				&& getIntent().getStringExtra("type").equals("user")) {
			new ChatsAsyn_userid().execute(getIntent().getStringExtra("id"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!refreshRegistered) {
			registerReceiver(mRefresh, receiverFilter);
			refreshRegistered = true;
		}
	}

	private void initView() {
		soundUtil = new SoundUtil();
		btnSend = (Button) findViewById(R.id.btn_send);
		etMsg = (EditText) findViewById(R.id.et_content);
		tvMsg = (TextView) findViewById(R.id.tv_vioce);
		tbVoice = (ToggleButton) findViewById(R.id.tb_voice);
		// Checked switches to hold-to-talk by hiding the text field and showing tvMsg; unchecked
		// restores text entry.
		tbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					etMsg.setVisibility(View.GONE);
					tvMsg.setVisibility(View.VISIBLE);
				} else {
					etMsg.setVisibility(View.VISIBLE);
					tvMsg.setVisibility(View.GONE);
				}
			}
		});

		// The text is trimmed, so blank or whitespace-only input sends nothing.
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String msg = etMsg.getText().toString().trim();
				if (!TextUtils.isEmpty(msg)) {
					sendMsg("", "", msg, "");
				}
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Drives recording: DOWN starts it, UP stops it and either discards or uploads, and CANCEL
		// stops it without uploading. Returning true consumes DOWN so UP is delivered to this
		// view.
		tvMsg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event is ignored with a toast while external storage is missing.
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(mContext, "没有找到SD卡", Toast.LENGTH_LONG).show();
				} else {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						startTime = System.currentTimeMillis();
						try {

							tvMsg.setText("松开完成");
							path = "";
							// The directory is recreated on each press, and the file is named from
							// the current millis with an .amr extension.
							ALBUM_PATH=FileUtil.createFile("/csq/voice/");
							path = ALBUM_PATH
									+ System.currentTimeMillis() + ".amr";
							Log.d("ISTAG", "--正式录音--" + path);
							soundUtil.start(path);
							findViewById(R.id.ly_voice)
									.setVisibility(View.VISIBLE);
							// Starts the amplitude meter loop; every stop path removes it again.
							mHandler.postDelayed(mPollTask, POLL_INTERVAL);
						} catch (Exception e) {
							// On failure path stays empty, so the path check on release skips the
							// upload.
							path = "";
							Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT)
									.show();
						}
						break;
					case MotionEvent.ACTION_UP:
						// E.g. DOWN at 10000 ms and UP at 10800 ms gives 800, which is below 1000,
						// so the clip is thrown away.
						second = System.currentTimeMillis() - startTime;
						if (second < MIN_INTERVAL_TIME) {
							Toast.makeText(mContext, "时间太短！", Toast.LENGTH_SHORT)
									.show();
							tvMsg.setText("按住说话");
							findViewById(R.id.ly_voice).setVisibility(
									View.GONE);
							mHandler.removeCallbacks(mPollTask);
							voice.setImageResource(R.drawable.mic01);
							try {
								soundUtil.stop();
							} catch (Exception e) {
							}

							// Deletes the short clip so it is not left in the voice directory.
							try {
								File f = new File(path);
								if (f.exists()) {
									f.delete();
								}
							} catch (Exception e) {
							}
						} else {
							try {
								tvMsg.setText("按住说话");
								soundUtil.stop();
								findViewById(R.id.ly_voice).setVisibility(
										View.GONE);
								mHandler.removeCallbacks(mPollTask);
								voice.setImageResource(R.drawable.mic01);

								// E.g. a 3400 ms hold uploads path with "3" as the seconds, since
								// integer division drops the remainder.
								if (!path.equals("") && second != 0) {
									AddVoiceAsyn task = new AddVoiceAsyn();
									task.execute(path, second / 1000 + "");
								}
							} catch (Exception e) {
							}

						}

						break;
					// A cancelled gesture stops recording and resets the UI but keeps the file and
					// sends nothing.
					case MotionEvent.ACTION_CANCEL:
						try {
							soundUtil.stop();
							tvMsg.setText("按住说话");
							findViewById(R.id.ly_voice).setVisibility(View.GONE);
							mHandler.removeCallbacks(mPollTask);
							voice.setImageResource(R.drawable.mic01);
						} catch (Exception e) {
						}
						break;

					default:
						break;
					}
				}
				return true;
			}

		});
	}

	/**
	 * 发送消息
	 */
	private void sendMsg(String url, String duration, String msg, String path) {

		// Text messages pass an empty url and duration; voice messages pass an empty msg plus the
		// uploaded url and local path. The payload is {msg, voice:{url,duration}, src_uid,
		// dst_uid, chat_id}.
		JSONObject objv = new JSONObject();
		try {
			objv.put("url", url);
			objv.put("duration", duration);
			JSONObject obj = new JSONObject();
			obj.put("msg", msg);
			obj.put("voice", objv);
			SpUtil sp = new SpUtil(mContext);
			// A manager sends as dst_userid to src_userid and other roles the reverse; the local
			// row below applies the same swap.
			if (sp.isRole().equals("manager")) {
				obj.put("src_uid", dst_userid);
				obj.put("dst_uid", src_userid);
			} else {
				obj.put("src_uid", src_userid);
				obj.put("dst_uid", dst_userid);
			}
			obj.put("chat_id", chat_id);
			ChatService.socket.emit("message", obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The local echo uses the current millis as its id and is always right-side; it is
		// appended even if building the JSON failed.
		ChatsModel model = new ChatsModel();
		model.set_id(System.currentTimeMillis() + "");
		model.set_type("right");
		model.set_chat_id(chat_id);
		model.set_voice_url(url);
		model.set_duration(duration);
		model.set_msg(msg);
		model.set_path(path);
		SpUtil sp = new SpUtil(mContext);
		if (sp.isRole().equals("manager")) {
			model.set_src_uid(dst_userid);
			model.set_dst_uid(src_userid);
			model.set_imgURL(dst_avatar);
		} else {
			model.set_src_uid(src_userid);
			model.set_dst_uid(dst_userid);
			model.set_imgURL(creator_avatar);
		}
		list.add(model);
		adapter.notifyDataSetChanged();
		// The input is cleared for voice sends too.
		etMsg.setText("");
		mHandler.postDelayed(new Runnable() {
			public void run() {
				listView.setSelection(adapter.getCount() - 1);
			}
		}, POLL_INTERVAL);
	}

	/**
	 * 提示信息并跳转到登录页
	 */
	private void showDialog(String msg, final int tag) {

		// Used when the server answers with code "500": it shows the message and opens the login
		// screen with "_login_class" set to "1".
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class)
				.putExtra("_login_class", "1"));
	}

	/**
	 * Updates the mic image from the recorder amplitude and reschedules itself every POLL_INTERVAL
	 * until removeCallbacks on release or cancel.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = soundUtil.getAmplitude();
			soundUtil.updateDisplay(amp, voice);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Fetches a chat by its id and, on success, opens a new ChatsActivity with the returned data
	 * as "_chat_data".
	 */
	class ChatsAsyn_product extends AsyncTask<String, String, JsonModel> {

		protected JsonModel doInBackground(String... params) {
			JsonModel model = new ServiceApi(mContext)
					.Get_by_chat_id(params[0]);
			return model;
		}

		protected void onPreExecute() {
			// The dialog is indeterminate and can be cancelled with back, but not by touching
			// outside.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		};

		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra(
								"_chat_data", model.getData()));
					} else if (model.getCode().equals("500")) {
						showDialog(model.getMessage(), 1);
					} else {
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches the chat for the given user id and repeats onCreate's parsing on the result, then
	 * refreshes the adapter.
	 */
	class ChatsAsyn_userid extends AsyncTask<String, String, JsonModel> {

		protected JsonModel doInBackground(String... params) {
			JsonModel model = new ServiceApi(mContext)
					.Get_by_dst_userid(params[0]);
			return model;
		}

		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		};

		protected void onPostExecute(JsonModel model1) {
			progressdialog.dismiss();
			if (model1 != null) {
				try {

					if (model1.isStatus()) {

						JSONObject jsonAllObject = new JSONObject(
								model1.getData());

						// Overwrites the static chat state, so later sendMsg calls use this chat's
						// ids and avatars.
						room_id = jsonAllObject.getString("room_id");
						chat_id = jsonAllObject.getString("id");
						src_userid = jsonAllObject.getString("creator_userid");
						dst_userid = jsonAllObject.getString("dst_userid");
						creator_avatar = jsonAllObject
								.getString("creator_avatar");
						dst_avatar = jsonAllObject.getString("dst_avatar");
						JSONObject obj = new JSONObject();
						obj.put("room_id", room_id);
						ChatService.socket.emit("join", obj);
						order_detail = jsonAllObject.getString("order_detail");

						JSONObject jsonObject = new JSONObject(order_detail);

						if (jsonObject.getString("type_id").equals("1")
								|| jsonObject.getString("type_id").equals("2")) {
							((TextView) findViewById(R.id.tv_cdate))
									.setText(jsonObject.getString("cdate"));
							((TextView) findViewById(R.id.tv_ptype_name))
									.setText(jsonObject.getString("ptype_name"));
							((TextView) findViewById(R.id.tv_memo))
									.setText(jsonObject.getString("memo"));
							final String url = jsonObject
									.getString("voice_url");
							if (url.equals("")) {
								((LinearLayout) findViewById(R.id.ly_voice_url))
										.setVisibility(View.GONE);
							} else {
								((LinearLayout) findViewById(R.id.ly_voice_url))
										.setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tv_second))
										.setText(jsonObject
												.getString("voice_seconds")
												+ "'");
								findViewById(R.id.tv_voice_url)
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														PlayerUtil
																.playMusic(url);
													}
												});

							}
						}
						img = (RoundedImageView) findViewById(R.id.btn_user);
						SpUtil sp = new SpUtil(mContext);
						if (sp.isRole().equals("manager")) {
							new ImageTask().execute(creator_avatar);

							((TextView) findViewById(R.id.tv_title))
									.setText("与"
											+ jsonObject
													.getString("creator_handle")
											+ "聊天");

						} else {
							((TextView) findViewById(R.id.tv_title))
									.setText("与"
											+ jsonObject.getString("dst_handle")
											+ "聊天");
							new ImageTask().execute(dst_avatar);
						}

						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								SpUtil sp = new SpUtil(mContext);
								if (sp.isRole().equals("manager")) {

								} else {
									startActivity(new Intent(mContext,
											A_UserActivity.class).putExtra(
											"_userid", dst_userid));
								}
							}
						});

						/**
						 * 加入聊天记录
						 */

						JSONArray arr = new JSONArray(
								jsonAllObject.getString("chat_history"));

						// Rows are appended without clearing, so they follow anything already in
						// the list.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject temp = (JSONObject) arr.get(i);
							ChatsModel model = new ChatsModel();

							model.set_id(temp.getString("id"));
							model.set_chat_id(temp.getString("csq_chat_id"));
							model.set_voice_url(temp.getString("voice_url"));
							model.set_duration(temp.getString("voice_seconds"));
							model.set_src_uid(temp.getString("src_userid"));
							model.set_dst_uid(temp.getString("dst_userid"));
							model.set_msg(temp.getString("content"));
							model.set_path("");

							if (model.get_src_uid().equals(userid)) {

								model.set_type("right");

								if (sp.isRole().equals("manager")) {
									model.set_imgURL(dst_avatar);
								} else {
									model.set_imgURL(creator_avatar);
								}
							} else {
								model.set_type("left");
								if (sp.isRole().equals("manager")) {
									model.set_imgURL(creator_avatar);
								} else {
									model.set_imgURL(dst_avatar);
								}
							}
							list.add(model);
						}
						// Needed because the adapter already exists and the list changed under it.
						adapter.notifyDataSetChanged();

					} else {
						if (model1.getCode().equals("500")) {
							showDialog(model1.getMessage(), 1);
						} else {
							Toast.makeText(mContext, "" + model1.getMessage(),
									Toast.LENGTH_LONG).show();

						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	// 更新UI主线程的ListView
	private class ReceiverRefresh extends BroadcastReceiver {

		/**
		 * Redraws the list, scrolls to the end after 300 ms, and shows any pending static msg
		 * once.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RECEIVER__REFRESH.equals(action)) {

				adapter.notifyDataSetChanged();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						listView.setSelection(adapter.getCount() - 1);
					}
				}, 300);
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG)
							.show();
					msg = "";
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is true only while the screen is started; onStop and onDestroy reset it.
		CsqApplication.isChatOp = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate or onResume.
		unregisterReceiver(mRefresh); // 销毁监听器
		refreshRegistered = false;
		CsqApplication.isChatOp = false;

	}

	@Override
	protected void onStop() {
		super.onStop();
		CsqApplication.isChatOp = false;
	}

	/**
	 * Uploads a recorded clip via add_voice(path, seconds) and, on success, sends it as a voice
	 * message.
	 */
	class AddVoiceAsyn extends AsyncTask<String, String, JsonModel> {
		private String voicePath = "", voiceSeconds = "";

		protected JsonModel doInBackground(String... params) {
			// Kept in fields because onPostExecute needs the same path and seconds for sendMsg.
			voicePath = params[0];
			voiceSeconds = params[1];
			JsonModel model = new ServiceApi(mContext).add_voice(params[0],
					params[1]);
			return model;
		}

		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		};

		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			try {
				if (model != null) {
					if (model.isStatus()) {
						// The uploaded clip's URL is read from the "voice" key of the returned
						// data; a failed status sends nothing and shows no message.
						String url = new JSONObject(model.getData())
								.getString("voice");

						// Uses the path and seconds passed to execute.
						sendMsg(url, voiceSeconds, "", voicePath);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shared target for ImageTask; the header avatar view.
	 */
	private RoundedImageView img;

	/**
	 * Downloads one avatar bitmap from the given URL off the main thread and shows it in img.
	 */
	private class ImageTask extends AsyncTask<String, String, Bitmap> {
		public ImageTask() {

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bmp = null;
			try {
				// Any error (bad URL, network failure) yields null, which leaves the current image
				// unchanged.
				URL url = new URL(params[0]);
				InputStream in = url.openStream();
				try {
					// decodeStream returns null for data it cannot decode, which is handled the
					// same as a failure.
					bmp = BitmapFactory.decodeStream(in);
				} finally {
					// The stream is closed in finally, even when decoding throws.
					in.close();
				}
			} catch (Exception e) {
			}
			return bmp;

		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			if (bmp != null) {
				img.setImageBitmap(bmp);
			}
		}
	}

}
