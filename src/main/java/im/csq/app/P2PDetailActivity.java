/*
 * Shows one P2P loan product. onCreate reads the product id, poi id and subtype from the intent
 * and starts DetailAsyn. DetailAsyn fetches the detail JSON through ServiceApi.detail and fills
 * the text views, the info model, the phone and hotline arrays and buy_url. The header popup
 * (PwDetail) and the share checkbox act only once info is set. From the popup the user can add a
 * favourite via FavoriteAsyn, share, or add a one-day calendar event with a reminder through
 * addCalendar. addCalendar then opens the calendar at the event start via getCalendar. onResume
 * reacts to the process-wide CsqApplication.classTag and resets it.
 */
package im.csq.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.PwDetail;
import im.csq.app.dialog.SignDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.CommonUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi lint is suppressed because the calendar code uses CalendarContract, which is reached only
 * after a runtime SDK check of 14 or more.
 */
@SuppressLint("NewApi")
public class P2PDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until DetailAsyn succeeds; the share checkbox and every popup action check it first.
	 */
	private ProInfo info = null;
	private ServiceApi api;
	private ProgressDialog progressdialog;
	private PwDetail pwHead;
	/**
	 * Screen width in pixels, used both to size the PwDetail popup and to offset it three quarters
	 * across the header.
	 */
	private int width = 0;
	private CheckBox cbfavorite;
	private TextView tv_hotline, tv_phone;
	/**
	 * poi_id and subtype come from the intent and are passed on when adding a favourite; buy_url
	 * is filled from the detail response and gates the consult button.
	 */
	private String id, poi_id, subtype = "", buy_url = "";
	/**
	 * Content provider URIs chosen once per process in the static block below; addCalendar queries
	 * calendars and inserts events through the first two.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	/**
	 * Phone and hotline strings from the response, split on commas; each element becomes one dial
	 * option in an action sheet.
	 */
	private String[] tv_arr, tv_hotline_arr;
	/**
	 * Remembers the popup's favourite button so onResume can click it again when classTag is 1.
	 */
	private Button btn_favorite;
	private Context mContext;
	/**
	 * Start time of the last calendar event added, read by getCalendar to open the calendar view
	 * at that moment.
	 */
	private long startMillis;
	static {
		// Build.VERSION.SDK is the API level as a string; level 8 and above use the
		// com.android.calendar authority, older releases the calendar authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p2p_detail);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		((TextView) findViewById(R.id.title)).setText("P2P的产品详情");
		mContext = this;
		// Extras keyed _id, _poi_id and _subtype; a missing extra yields null, which replaces the
		// empty default of subtype.
		id = getIntent().getStringExtra("_id");
		poi_id = getIntent().getStringExtra("_poi_id");
		subtype = getIntent().getStringExtra("_subtype");
		api = new ServiceApi(mContext);
		// The callbacks that touch views run on the main thread, so they cannot run before
		// onCreate returns and the listeners below are set.
		new DetailAsyn().execute();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_hotline = (TextView) findViewById(R.id.tv_hotline);
		tv_hotline.setOnClickListener(this);

		cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
		cbfavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing needs the product title and rate, so taps before the detail has loaded
				// are ignored.
				if (info == null) {
					return;
				}
				CommonUtil.share(mContext, "我在附近发现了一个不错的p2p贷款产品！你们来看看。", "预期回报率"
						+ info.getYearly_increment() + info.getTitle(),
						"http://app.example", "");
			}
		});
		// One listener serves every popup button: it dispatches on the tapped id and dismisses the
		// popup afterwards, even when info is still null.
		pwHead = new PwDetail(mContext, width, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info != null) {
					switch (v.getId()) {
					case R.id.btn_favorite:
						// Positional args for FavoriteAsyn: action, tag, type P, product id,
						// title, subtype, poi id; the button is stored so onResume can repeat the
						// click.
						new FavoriteAsyn().execute("add", "1", "P",
								info.getId(), info.getTitle(),subtype,poi_id);
						btn_favorite = (Button) v;
						break;
					case R.id.btn_share:
						CommonUtil.share(mContext,
								"我在附近发现了一个不错的p2p贷款产品！你们来看看。", "预期回报率"
										+ info.getYearly_increment()
										+ info.getTitle(), "http://app.example",
								"");
						break;
					case R.id.btn_calendar:
						// CalendarContract needs API 14, so older devices only get a message.
						if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
							addCalendar();
						} else {
							Toast.makeText(mContext, "您的手机不支持该功能！",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
				pwHead.dismiss();
			}
		});

		findViewById(R.id.btn_consult).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		api = new ServiceApi(mContext);
		// Value 1 replays the favourite click (only if that button was tapped before), and value 2
		// closes this screen. The flag is reset to 0 on every resume, so each value acts once.
		if (CsqApplication.classTag == 1) {
			if(btn_favorite!=null)
			btn_favorite.performClick();
		} else if(CsqApplication.classTag == 2){
			finish();
		}
		CsqApplication.classTag = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_op:
			if (pwHead.isShowing()) {
				pwHead.dismiss();
			} else {
				// Measuring with 0, 0 (unspecified) gives the content its natural size; the popup
				// then drops below the header, shifted right by three quarters of the width, e.g.
				// 1080 / 4 * 3 = 810 px.
				pwHead.getContentView().measure(0, 0);
				pwHead.showAsDropDown(findViewById(R.id.head), width / 4 * 3, 0);
			}

			break;
		case R.id.tv_phone:
			// An empty phone string splits to a single empty element, so this check also rejects
			// the case where the detail carried no number.
			if (tv_arr != null && tv_arr.length > 0 && !"".equals(tv_arr[0])) {
				ActionSheetDialog dialog = new ActionSheetDialog(this);
				dialog.builder().setCancelable(false)
						.setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_arr.length; i++) {
					// Copied into a final local so the anonymous listener can use it; the tapped
					// item dials tv_arr[position] rather than relying on which.
					final int position = i;
					dialog.addSheetItem(tv_arr[i],
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									// ACTION_DIAL opens the dialer with the number filled in and
									// leaves placing the call to the user.
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ tv_arr[position]));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}
				dialog.show();
			}
			break;
		case R.id.btn_consult:
			// Does nothing until DetailAsyn has stored a non-empty buy_url; the page opens in
			// WapActivity under this screen's title.
			if(!TextUtils.isEmpty(buy_url)){
				Intent intent = new Intent(mContext, WapActivity.class);
				intent.putExtra("_title", "P2P的产品详情");
				intent.putExtra("_url", buy_url);
				startActivity(intent);
			}
			break;
		case R.id.tv_hotline:
			// Same guard as for tv_phone: the hotline dialog opens only when the first split entry
			// is non-empty.
			if (tv_hotline_arr != null && tv_hotline_arr.length > 0
					&& !"".equals(tv_hotline_arr[0])) {
				ActionSheetDialog dialog = new ActionSheetDialog(this);
				dialog.builder().setCancelable(false)
						.setCanceledOnTouchOutside(false);
				for (int i = 0; i < tv_hotline_arr.length; i++) {
					final int position = i;
					dialog.addSheetItem(tv_hotline_arr[i],
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ tv_hotline_arr[position]));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
				}
				dialog.show();
			}
			break;

		default:
			break;
		}

	}

	class DetailAsyn extends AsyncTask<String, String, JsonModel> {

		/**
		 * The main execution of our task
		 */
		@Override
		protected JsonModel doInBackground(String... param) {
			// This local shadows the field, so the detail request always asks for p2p, whatever
			// subtype the intent carried.
			String subtype = "p2p";
			return api.detail(subtype, id, poi_id);
		}

		/**
		 * Called to initialize our task
		 */
		@Override
		protected void onPreExecute() {
			 // Hides the scroll content and shows the loading view while the request runs;
			 // onPostExecute swaps them back whatever the outcome.
			 findViewById(R.id.mSview).setVisibility(View.GONE);
			 findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		/**
		 * Called once the task is over
		 */
		@Override
		protected void onPostExecute(JsonModel result) {
			 findViewById(R.id.mSview).setVisibility(View.VISIBLE);
			 findViewById(R.id.loading).setVisibility(View.GONE);
			 findViewById(R.id.btn_tips).setVisibility(View.VISIBLE);
			 // The consult button is shown first and hidden again below if buy_url turns out
			 // empty.
			 findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);
			try {
				if (result != null) {
					if (result.isStatus()) {
						// getString throws JSONException for any missing key; that jumps to the
						// catch below and leaves the later views, info and the arrays as they
						// were.
						final JSONObject jsonObject = new JSONObject(result
								.getData());
						((TextView) findViewById(R.id.tv_name))
								.setText(jsonObject.getString("name") + "");
						((TextView) findViewById(R.id.tv_yearly_increment))
								.setText(jsonObject
										.getString("yearly_increment") + "");
						((TextView) findViewById(R.id.tv_progress))
								.setText(jsonObject.getString("progress") + "");
						((TextView) findViewById(R.id.tv_investPeriod))
								.setText(jsonObject.getString("investPeriod"));
						((TextView) findViewById(R.id.tv_price)).setText(jsonObject
								.getString("price") + "");
						((TextView) findViewById(R.id.tv_star)).setText(jsonObject
								.getString("star") + "");
						((TextView) findViewById(R.id.tv_phone)).setText(jsonObject
								.getString("phone") + "");
						((TextView) findViewById(R.id.tv_address))
								.setText(jsonObject.getString("address")
										+ "");
						((TextView) findViewById(R.id.tv_company_short_name))
								.setText(Html.fromHtml("<u>"+jsonObject
										.getString("company_short_name")+"</u>"));
						((TextView) findViewById(R.id.tv_guarantee))
								.setText(jsonObject.getString("guarantee") + "");
						((TextView) findViewById(R.id.tv_memos)).setText(jsonObject
								.getString("memos") + "");
						
						buy_url = jsonObject.getString("buy_url");
						if(!TextUtils.isEmpty(buy_url)){
							findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.btn_consult).setVisibility(View.GONE);
						}
						
						((TextView) findViewById(R.id.tv_company_short_name))
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// company_id is read only when the name is tapped; the
										// product list then opens for that company with method
										// p2p.
										try {
											startActivity(new Intent(
													mContext,
													ProductsListActivity.class)
													.putExtra(
															"_company_id",
															jsonObject
																	.getString("company_id"))
													.putExtra("_method", "p2p"));
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});

						// Builds the model read by the share and popup actions; once it is
						// non-null those actions are enabled.
						info = new ProInfo();
						info.setId(jsonObject.getString("id"));
						info.setTitle(jsonObject.getString("name"));
						info.setAddress(jsonObject.getString("address"));
						info.setYearly_increment(jsonObject
								.getString("yearly_increment") + "");
						if (jsonObject.has("phone")) {
							String tv_phone_target = jsonObject
									.getString("phone");
							tv_arr = tv_phone_target.split(",");
						}
						// Unlike the keys read above, hotline is optional; without it
						// tv_hotline_arr stays null and tapping the hotline does nothing.
						if (jsonObject.has("hotline")) {
							String tv_hotline_target = jsonObject
									.getString("hotline");
							tv_hotline_arr = tv_hotline_target.split(",");
							tv_hotline.setText(tv_hotline_target);
						}
						// The raw addpoint text is kept for display, while the numeric check below
						// decides whether to show it, e.g. addpoint 5 shows a dialog granting 5
						// coins.
						String point = jsonObject.optString("addpoint");
						// A missing or non-numeric addpoint counts as 0, so no coin dialog is shown.
						if (jsonObject.optInt("addpoint", 0) > 0) {
							new SignDialog().showDialog(mContext, "恭喜您免费获得金币<font color='#ff6264'>"
									+ point + "</font>枚。<br />快到您的个人中心查看吧");
						}
					} else {
						Toast.makeText(mContext, "" + result.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception ex) {
				// Any JSON or view error is only logged; the loading view was already hidden
				// before parsing began.
				Log.d("ISTAG", ex.toString());
			}
		}
	}

	class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {

		/**
		 * The main execution of our task
		 */
		@Override
		protected JsonModel doInBackground(String... param) {
			_tag = param[1];
			// param[0] chooses the call: add sends five values (product id, title, subtype, poi id
			// after the type), and any other action deletes with four.
			return param[0].equals("add") ? new ServiceApi(mContext)
					.Favorite_Add(param[2], param[3], param[4],param[5],param[6])
					: new ServiceApi(mContext).Favorite_Del(param[2], param[3],
							param[4],param[5]);
		}

		private String _tag;

		/**
		 * Called to initialize our task
		 */
		@Override
		protected void onPreExecute() {
			// Stored in the activity field shared with ChatsAsyn, so onPostExecute dismisses the
			// dialog shown most recently.
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Called once the task is over
		 */
		@Override
		protected void onPostExecute(JsonModel result) {
			progressdialog.dismiss();
			try {
				if (result != null) {
					if (result.isStatus()) {
						Toast.makeText(mContext, "" + result.getMessage(),
								Toast.LENGTH_LONG).show();
					} else {
						// Code 500 sends the user through showDialog to the login screen after the
						// message; other failures only show the message.
						if (result.getCode().equals("500")) {
							showDialog(result.getMessage());
						} else {
							Toast.makeText(mContext, "" + result.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	@SuppressLint("NewApi")
	private void addCalendar() {
		try {
			String calId = "";
			// Queries all calendars and takes the _ID of the first row; with no calendars calId
			// stays empty. A null cursor makes getCount throw, which the outer catch reports as
			// failure.
			Cursor userCursor = getContentResolver().query(
					Uri.parse(calanderURL), null, null, null, null);
			try {
				if (userCursor.getCount() > 0) {
					userCursor.moveToFirst();
					calId = userCursor.getString(userCursor
							.getColumnIndex(CalendarContract.Calendars._ID));
				}
			} finally {
				if (userCursor != null) {
					userCursor.close();
				}
			}
			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.TITLE, info.getTitle());
			event.put(CalendarContract.Events.DESCRIPTION, info.getAddress());

			event.put(CalendarContract.Events.CALENDAR_ID, calId);
			// The event runs from now to the same time tomorrow, e.g. 09:00 today to 09:00 the
			// next day; the DAY_OF_MONTH add rolls over month ends.
			Calendar mCalendar = Calendar.getInstance();
			long start = mCalendar.getTime().getTime();
			startMillis = start;

			mCalendar.add(Calendar.DAY_OF_MONTH, 1);

			long end = mCalendar.getTime().getTime();
			// 插入日历
			event.put(CalendarContract.Events.DTSTART, start);
			event.put(CalendarContract.Events.DTEND, end);
			event.put(CalendarContract.Events.HAS_ALARM, 1);

			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
					.getDefault().getID().toString());
			Uri newEvent = getContentResolver()
					.insert(Uri.parse(calanderEventURL), event);
			// The new event's row id is the last path segment of the returned URI; a null URI or a
			// non-numeric segment throws and is reported as failure.
			long id = Long.parseLong(newEvent.getLastPathSegment());
			// event_id 为要加入提醒的日程的ID。
			// minutes 为提前几分钟提醒
			// method 为提醒方式

			ContentValues values = new ContentValues();
			values.put(CalendarContract.Reminders.EVENT_ID, id);
			// The event starts now, so the reminder fires at its start.
			values.put(CalendarContract.Reminders.MINUTES, 0);
			values.put(CalendarContract.Reminders.EVENT_ID, id);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			ContentResolver cr = getContentResolver();
			cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
			// Success is judged by the event id alone; on success the calendar is opened at the
			// event start.
			if (id != 0) {
				Toast.makeText(this, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
				getCalendar();
			} else {
				Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private void getCalendar() {
		try {
			// API 14 and up views the time startMillis through CalendarContract's time URI, while
			// older levels launch a calendar app component by name; any launch failure is
			// swallowed.
			if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
				Uri.Builder builder = CalendarContract.CONTENT_URI
						.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder
						.build());
				startActivity(intent);
			} else if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.android.calendar",
						"com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				startActivity(i);
			} else {
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
				i.setComponent(cn);
				startActivity(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows msg as a toast and opens Act_login_new with _login_class set to 0; FavoriteAsyn calls
	 * it for response code 500.
	 */
	private void showDialog(String msg) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "0"));
	}

	/**
	 * Fetches chats for a product. param[0] and param[1] go to Chats_Get_By_Product_Id together
	 * with param[2] as the user id. On success, ChatsActivity receives the raw data string as
	 * _chat_data.
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		/**
		 * The main execution of our task
		 */
		@Override
		protected JsonModel doInBackground(String... param) {
			_uid = param[2];
			return api.Chats_Get_By_Product_Id(param[0], param[1], _uid);
		}

		private String _uid;

		/**
		 * Called to initialize our task
		 */
		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * Called once the task is over
		 */
		@Override
		protected void onPostExecute(JsonModel result) {
			// Dismisses the shared progress dialog before reading the result, so it closes on
			// every outcome.
			progressdialog.dismiss();
			try {
				if (result != null) {
					if (result.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								result.getData()));
					} else {
						Toast.makeText(mContext, "" + result.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception ex) {
			}
		}
	}
}
