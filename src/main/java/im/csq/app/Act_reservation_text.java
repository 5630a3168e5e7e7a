/*
 * Lets the user describe a reservation with text and an optional press-and-hold voice clip, then
 * submits both through ServiceApi.Orders_Add. On creation a getTag task loads tag names and sample
 * descriptions for the intent's id. setDescription then fills the text box with a random sample
 * for the selected tag and rebuilds the tag view, which gets the handler that changes the
 * selection. Holding iv_recording records into path + fileName, and releasing it stores the clip
 * length in second. The submit button, the title-bar back button and the system back key all read
 * et_description, path + fileName and second; the two back paths show a popup that offers to
 * submit before leaving.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.dialog.GuideDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.FileUtil;
import im.csq.app.util.PlayerUtil;
import im.csq.app.util.SoundUtil;
import im.csq.app.view.View_tag_reservation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预安排-语音界面
 */
public class Act_reservation_text extends BaseActivity {

	/**
	 * Static, so it is shared by every instance of this screen; showRecordingVoice(int) replaces
	 * it on each recording start, and stop() and ACTION_UP cancel it.
	 */
	static GuideDialog showRecordingVoice;// 显示录音
	private EditText et_description;// 文字描述
	/**
	 * id comes from the "id" intent extra and serves twice: as the JSON key when reading tags, and
	 * as the third argument of Orders_Add.
	 */
	private String id = "", descriptionContent = "";
	private List<String> array_tags = new ArrayList<String>();
	/**
	 * Parallel to array_tags: entry i holds the sample texts for tag i, because both lists are
	 * filled in the same loop order in getTag.onPostExecute.
	 */
	private List<List<String>> array_description = new ArrayList<List<String>>();
	private ProgressDialog progressdialog;

	/**
	 * Index into both array_tags and array_description; only the handler changes it.
	 */
	private int selectIndex = 0;

	/**
	 * Stays null until the first back-confirmation popup is built; onBackPressed then only shows
	 * or dismisses that same popup.
	 */
	private PopupWindow pw_update;

	/**
	 * path stays empty until start() sets it from FileUtil.createFile; fileName is fixed for the
	 * lifetime of this activity, so every recording made on this screen targets the same file
	 * name.
	 */
	private String path = "", fileName = System.currentTimeMillis() + ".amr";
	/**
	 * The amplitude poll task reposts itself every 300 ms while recording.
	 */
	private static final int POLL_INTERVAL = 300;
	private Handler mHandler = new Handler();

	/**
	 * Presses shorter than 1000 ms are rejected; for example a 700 ms press shows a toast, stops
	 * recording and resets second to 0.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;
	private ImageView iv_recording;
	/**
	 * second holds the clip length in milliseconds, with 0 meaning no usable clip; it is sent
	 * divided by 1000, so 3450 ms becomes "3".
	 */
	private long startTime, second = 0;
	/**
	 * Set by start() when recording throws, so ACTION_UP knows to only hide the clip row.
	 */
	private boolean recordFailed = false;
	private SoundUtil soundUtil;// 录音工具

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reservation_text);
		mContext = this;
		soundUtil = new SoundUtil();
		id = getIntent().getStringExtra("id");
		et_description = (EditText) findViewById(R.id.et_reservationContent);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);

		new getTag().execute();
		iv_recording.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Checked on every touch event; returning true consumes the event, so without an
				// SD card no recording ever starts.
				if (!FileUtil.isSd()) {
					Toast.makeText(mContext, "没有找到SD卡", Toast.LENGTH_LONG).show();
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					start();
					break;
				case MotionEvent.ACTION_UP:
					second = System.currentTimeMillis() - startTime;
					if (showRecordingVoice != null) {
						showRecordingVoice.cancel();
					}
					// On failure start() has already called stop(), so only the UI is reset here.
					if (recordFailed) {
						second = 0;
						findViewById(R.id.ll_recordingContent).setVisibility(View.GONE);
					} else if (second < MIN_INTERVAL_TIME) {
						Toast.makeText(mContext, "时间太短", Toast.LENGTH_SHORT).show();
						stop();
						second = 0;
						findViewById(R.id.ll_recordingContent).setVisibility(View.GONE);
					} else {
						stop();
						findViewById(R.id.ll_recordingContent).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tv_recordingTime)).setText(second / 1000 + "'");
					}
					break;
				// A cancelled gesture stops recording but leaves second unchanged.
				case MotionEvent.ACTION_CANCEL:
					stop();
					break;
				default:
					break;
				}
				return true;
			}
		});
		findViewById(R.id.iv_voice).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FileUtil.fileIsExists(path + fileName)) {
					PlayerUtil.playMusic(path + fileName);
				}
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				descriptionContent = et_description.getText().toString();
				if (TextUtils.isEmpty(descriptionContent)) {
					Toast.makeText(mContext, "请输入文字描述", Toast.LENGTH_SHORT).show();
				} else {
					String voiceUrl = "";
					// The clip is attached only if the file exists and second is non-zero; after a
					// too-short press second is 0, so voiceUrl stays "" even if a file was
					// written.
					if (FileUtil.fileIsExists(path + fileName) && second != 0) {
						voiceUrl = path + fileName;
					}
					// Positional arguments for Orders_Add: voice path, "1", id, two empty strings,
					// the text, and the length in whole seconds.
					new OrdersAddAsyn().execute(voiceUrl, "1", id + "", "", "", descriptionContent, second / 1000 + "");
				}
			}
		});
		findViewById(R.id.btn_back_reservation).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				descriptionContent = et_description.getText().toString();
				// Leaves at once only when there is no text, no clip file and no recorded length;
				// anything else triggers the confirmation popup.
				if (TextUtils.isEmpty(descriptionContent) && !FileUtil.fileIsExists(path + fileName) && second == 0) {
					finish();
				} else {
					RelativeLayout ll = (RelativeLayout) LayoutInflater.from(Act_reservation_text.this).inflate(
							R.layout.pw_update_reservation, null);
					// Drawable alpha runs from 0 to 255, so 100 makes the popup's background
					// partly transparent.
					ll.getBackground().setAlpha(100);
					Button btnNo = (Button) ll.findViewById(R.id.btn_no);
					Button btnOk = (Button) ll.findViewById(R.id.btn_ok);
					// Here btn_ok is labelled "返回" and finishes, while btn_no is labelled "提交" and
					// submits.
					btnOk.setText("返回");
					btnNo.setText("提交");
					TextView tv = (TextView) ll.findViewById(R.id.tv_msg);
					ll.findViewById(R.id.cb_update0).setVisibility(View.GONE);
					tv.setText("预约还未提交，现在返回将会丢失填写的数据，是否先提交预约？");
					btnOk.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});

					btnNo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String voiceUrl = "";
							if (FileUtil.fileIsExists(path + fileName) && second != 0) {
								voiceUrl = path + fileName;
							}
							// descriptionContent is the text captured when the back button was
							// pressed, not re-read when the popup's submit is tapped.
							new OrdersAddAsyn().execute(voiceUrl, "1", id + "", "", "", descriptionContent, second
									/ 1000 + "");
						}
					});
					pw_update = new PopupWindow(ll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					pw_update.showAtLocation((View) findViewById(R.id.rl_all), Gravity.CENTER_VERTICAL, 0, 0);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any recording and polling still running and stops playback when the screen is
		// destroyed.
		stop();
		PlayerUtil.stopMusic();
	}

	@Override
	public void onBackPressed() {
		// The first back press either finishes or builds the popup; every later press only toggles
		// that popup.
		if (pw_update == null) {
			descriptionContent = et_description.getText().toString();
			if (TextUtils.isEmpty(descriptionContent) && !FileUtil.fileIsExists(path + fileName) && second == 0) {
				finish();
			} else {
				RelativeLayout ll = (RelativeLayout) LayoutInflater.from(Act_reservation_text.this).inflate(
						R.layout.pw_update_reservation, null);
				ll.getBackground().setAlpha(100);
				Button btnNo = (Button) ll.findViewById(R.id.btn_no);
				Button btnOk = (Button) ll.findViewById(R.id.btn_ok);
				btnOk.setText("返回");
				btnNo.setText("提交");
				TextView tv = (TextView) ll.findViewById(R.id.tv_msg);
				ll.findViewById(R.id.cb_update0).setVisibility(View.GONE);
				tv.setText("预约还未提交，现在返回将会丢失填写的数据，是否先提交预约？");
				btnOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

				btnNo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String voiceUrl = "";
						if (FileUtil.fileIsExists(path + fileName) && second != 0) {
							voiceUrl = path + fileName;
						}
						new OrdersAddAsyn().execute(voiceUrl, "1", id + "", "", "", descriptionContent, second / 1000
								+ "");
					}
				});
				pw_update = new PopupWindow(ll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				pw_update.showAtLocation((View) findViewById(R.id.rl_all), Gravity.CENTER_VERTICAL, 0, 0);
			}
		} else {
			if (pw_update.isShowing()) {
				pw_update.dismiss();
			} else {
				pw_update.showAtLocation((View) findViewById(R.id.rl_all), Gravity.CENTER_VERTICAL, 0, 0);
			}
		}
	}

	/**
	 * 获取标签
	 */
	class getTag extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			ServiceApi api = new ServiceApi(mContext);
			return api.getTag();
		}

		@Override
		protected void onPreExecute() {
			// Cancelable via the back key (last argument true) but not by touching outside.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			try {

				// Expected shape: {id: {"tags": {tagName: [text, ...]}}}; for example {"5":
				// {"tags": {"A": ["x", "y"]}}} gives array_tags ["A"] and array_description [["x",
				// "y"]].
				JSONObject jsonObject = new JSONObject(result.getData());
				JSONObject tagsObject = jsonObject.getJSONObject(id).getJSONObject("tags");
				// Tag order follows the JSONObject key iterator, and that order defines the
				// indexes used by selectIndex.
				Iterator itt = tagsObject.keys();
				while (itt.hasNext()) {
					array_tags.add(itt.next().toString());
				}
				for (int i = 0; i < array_tags.size(); i++) {
					List<String> array = new ArrayList<String>();
					JSONArray jsonArray = tagsObject.getJSONArray(array_tags.get(i));
					for (int j = 0; j < jsonArray.length(); j++) {
						array.add(jsonArray.getString(j));
					}
					array_description.add(array);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error it returns early, so setDescription is skipped and the tag view
				// is never built.
				return;
			}
			// This runs only after a full parse, and it needs array_description to have an entry
			// at selectIndex.
			setDescription();
		}
	}

	/**
	 * 提交
	 */
	class OrdersAddAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			ServiceApi api = new ServiceApi(mContext);
			// The seven strings from execute() are passed through in order, followed by a fixed
			// "不限".
			return api.Orders_Add(params[0], params[1], params[2], params[3], params[4], params[5], params[6], "不限");
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			// A null result only dismisses the progress dialog, with no message shown.
			if (result != null) {
				if (result.isStatus()) {
					// 预约成功
					Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
					finish();
				} else {
					// Code "500" sends the user to the login screen through showDialog; other
					// failures show the server message as a toast.
					if (result.getCode().equals("500")) {
						showDialog(result.getMessage());
					} else {
						Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Shows the message as a toast and opens Act_login_new with "_login_class" set to "0"; any
	 * exception is swallowed.
	 */
	private void showDialog(String msg) {
		try {
			Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
			Intent loginIntent = new Intent(mContext, Act_login_new.class).putExtra("_login_class", "0");
			startActivity(loginIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * 开始录音
	 */
	private void start() {
		// Reset before each attempt so that an earlier failure does not affect the next ACTION_UP.
		recordFailed = false;
		try {
			// Creates or locates the voice directory and keeps its path for playback and submit.
			path = FileUtil.createFile("/csq/voice/");
			soundUtil.start(path + fileName);
			showRecordingVoice(6);
			// Polling starts only after the recorder and dialog have started; stop() removes it.
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		} catch (Exception e) {
			recordFailed = true;
			stop();
			Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止录音
	 */
	private void stop() {
		// stop() is reached from ACTION_UP, ACTION_CANCEL, a failed start() and onDestroy, so it
		// first cancels the recording dialog if one exists.
		if (showRecordingVoice != null) {
			showRecordingVoice.cancel();
		}
		try {
			soundUtil.stop();
			mHandler.removeCallbacks(mPollTask);
		} catch (Exception e) {
		}
	}

	private Runnable mPollTask = new Runnable() {

		@Override
		public void run() {
			// The returned amplitude is not used here; the task reposts itself, so it runs every
			// 300 ms until removeCallbacks in stop().
			soundUtil.getAmplitude();

			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}

	};

	private void setDescription() {
		new Random(System.currentTimeMillis());
		// Picks an index in [0, size); for example with 4 samples and Math.random() = 0.6, 2.4
		// truncates to 2.
		int iRandom = (int) (Math.random() * array_description.get(selectIndex).size());
		((TextView) findViewById(R.id.et_reservationContent)).setText(array_description.get(selectIndex).get(iRandom));
		((LinearLayout) findViewById(R.id.ll)).removeAllViews();
		// The tag view gets the tag names, this activity's handler and the current index.
		View_tag_reservation view_tag_reservation = new View_tag_reservation(mContext, array_tags, handler, selectIndex);
		((LinearLayout) findViewById(R.id.ll)).addView(view_tag_reservation);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 选中标签
			case 777777:
				// arg1 carries the new tag index, which reselects the tag and picks a new random
				// sample.
				selectIndex = msg.arg1;
				setDescription();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * tag is passed through as the fourth argument of GuideDialog.showDialog; start() passes 6.
	 */
	private void showRecordingVoice(int tag) {
		showRecordingVoice = new GuideDialog();
		showRecordingVoice.showDialog(mContext, 0, 0, tag, null);
	}
}
