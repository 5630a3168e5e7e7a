/*
 * Shows the details of one insurance product, identified by the "_id", "_poi_id" and "_subtype"
 * intent extras. DetailAsyn fetches the details in the background, fills the views, builds the
 * manager list and places a map marker. It sets `info` last, and the favorite box, share and
 * calendar actions do nothing useful until then. FavoriteAsyn and ChatsAsyn send favorite and
 * consult requests; a code of "500" sends the user to login. onResume then reads
 * CsqApplication.classTag to retry the pending chat or favorite request, or to close the screen.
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import im.csq.app.adapter.ManagerListAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.PwDetail;
import im.csq.app.dialog.SignDialog;
import im.csq.app.model.ChatManager;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ManagerModel;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class InsuranceDetailActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * These three provider URIs are chosen once per process by the static block below, from the
	 * running API level.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	private Context mContext;
	private String id;
	private MapView mMapView;
	BitmapDescriptor bd = null;
	private LinearLayout map_body = null;
	private ProInfo info = null;
	private List<ManagerModel> listManager = null;

	/**
	 * Screen width in pixels from onCreate, passed to the PwDetail popup.
	 */
	private int width = 0;

	private CheckBox cbfavorite;
	private ProgressDialog progressdialog = null;
	private ScrollView mSv;
	private ConvertNoscrollListView listView;
	private PwDetail pwHead;
	/**
	 * Arguments of the last chat request, kept so onResume can resend it after login; FavoriteAsyn
	 * sets it back to null.
	 */
	private ChatManager chatManager = null;

	/**
	 * Location id from the intent; it is sent with the detail and favorite-add requests and passed
	 * on to the company product list.
	 */
	private String poi_id;
	private String subtype = "";
	
	static
	{
		// API level 8 and above use the "com.android.calendar" authority; older levels use the
		// bare "calendar" authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8)
		{
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		}
		else
		{
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}
	BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_detail);

		((TextView) findViewById(R.id.title)).setText("保险详细");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		mContext = this;

		// The map view is built in code with options from MapView(), so the zoom, compass and
		// scale controls stay off, and then it fills map_body.
		mMapView = new MapView(this, MapView());
		map_body = (LinearLayout) findViewById(R.id.map_body);
		map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		id = getIntent().getStringExtra("_id");
		poi_id = getIntent().getStringExtra("_poi_id");
		subtype = getIntent().getStringExtra("_subtype");

		// 启动异步加载数据
		new DetailAsyn().execute();

		listView = (ConvertNoscrollListView) findViewById(R.id.mListview);
		listView.setOnItemClickListener(new ListListener());

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_consult).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);

		cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
		cbfavorite.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The CheckBox has already toggled itself when onClick runs, so isChecked() gives
				// the state the user asked for.
				if (info == null)
				{
					// Details are not loaded yet, so the box is put back to its old state.
					cbfavorite.setChecked(!cbfavorite.isChecked());
					return;
				}
				if (cbfavorite.isChecked())
				{
					// Argument order is action, result tag, type, product id, title, subtype, poi
					// id; tag "1" tells FavoriteAsyn that "checked" is the state to reach on
					// success.
					new FavoriteAsyn().execute("add", "1", "P", info.getId(), info.getTitle(), subtype, poi_id);
				}
				else
				{
					// Tag "2" asks FavoriteAsyn to leave the box unchecked on success; the delete
					// call takes no poi id.
					new FavoriteAsyn().execute("del", "2", "P", info.getId(), info.getTitle(), subtype);
				}
			}
		});

		mSv = (ScrollView) findViewById(R.id.mSview);
		mSv.setOnTouchListener(new MySTouch());

		pwHead = new PwDetail(this, width, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (info != null)
				{
					switch (v.getId())
					{
					// 分享
					case R.id.btn_share:
						CommonUtil.share(mContext, info.getTitle(), info.getTitle(), "http://share.example/", "");
						break;
					case R.id.btn_calendar:
						// Events are written through CalendarContract constants, which exist only
						// from API 14.
						if (Integer.parseInt(Build.VERSION.SDK) >= 14)
						{
							addCalendar();
						}
						else
						{
							Toast.makeText(mContext, "您的手机不支持该功能！", Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
				}
				// The popup closes after any click, even when no details are loaded.
				pwHead.dismiss();
			}
		});
	}

	private void initMap()
	{

		initOverlay();

	}

	@Override
	protected void onPause()
	{
		// The map's lifecycle calls are forwarded so it pauses and resumes with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
		// Tag 1 retries the interrupted action. It resends the saved chat request, or else clicks
		// the favorite box again. The failed FavoriteAsyn had reset the box, so the click flips it
		// back to the wanted state and sends add or delete again.
		if (CsqApplication.classTag == 1)
		{
			if (chatManager != null)
			{
				new ChatsAsyn().execute(chatManager.getProduct_id(), chatManager.getPtype_id(), chatManager.getDst_userid());
			}
			else
			{
				cbfavorite.performClick();
			}
		}
		else if (CsqApplication.classTag == 2)
		{
			// Tag 2 closes this screen.
			InsuranceDetailActivity.this.finish();
		}
		// The tag is reset so that the next resume does not repeat the action.
		CsqApplication.classTag = 0;
	}

	@Override
	protected void onDestroy()
	{
		// The map is destroyed before super.onDestroy(), and the marker bitmap kept in `bd` is
		// released afterwards.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		if (bd != null)
		{
			bd.recycle();
		}
	}

	private BaiduMapOptions MapView()
	{
		BaiduMapOptions bo = new BaiduMapOptions();
		bo.zoomControlsEnabled(false);
		bo.compassEnabled(false);
		bo.scaleControlEnabled(false);
		return bo;
	}

	private void initOverlay()
	{

		bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_secure);
		// poi 格式为 "经度,纬度"
		String[] poi = info.getPoi().split(",");

		// LatLng takes latitude first, so the fields are swapped: "116.4,39.9" becomes
		// LatLng(39.9, 116.4).
		LatLng ll = new LatLng(Double.parseDouble(poi[1]), Double.parseDouble(poi[0]));

		// The marker is drawn with `bd`, which stays in a field so onDestroy can recycle it.
		OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9).draggable(true);
		mBaiduMap.addOverlay(oo);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		// The map moves with an animation to center on the marker.
		mBaiduMap.animateMapStatus(u);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			InsuranceDetailActivity.this.finish();
			break;
		case R.id.btn_op:
			if (pwHead.isShowing())
			{
				pwHead.dismiss();
			}
			else
			{
				// Measuring with a zero spec (UNSPECIFIED) gives the popup content its size before
				// it is shown.
				pwHead.getContentView().measure(0, 0);
				pwHead.showAsDropDown(findViewById(R.id.head), 540, 0);
			}
			break;
		case R.id.btn_consult:
			// Consult opens a chat with the first manager in the list. Without loaded managers
			// nothing happens.
			if (listManager != null && listManager.size() > 0)
			{
				new ChatsAsyn().execute(info.getId(), "2", listManager.get(0).getId());
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void addCalendar()
	{
		try
		{
			// 查询日历账户的id
			String calId = "";
			Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
			try
			{
				// Only the first calendar row is used; with no calendars calId stays "" and the
				// insert is still tried.
				if (userCursor.getCount() > 0)
				{
					userCursor.moveToFirst();
					calId = userCursor.getString(userCursor.getColumnIndex("_id"));
				}
			}
			finally
			{
				if (userCursor != null)
				{
					userCursor.close();
				}
			}

			ContentValues event = new ContentValues();
			event.put("title", info.getTitle());
			event.put("description", info.getAddress());

			event.put("calendar_id", calId); // 插入账户的id
			Calendar mCalendar = Calendar.getInstance();
			// Only the hour is set, so minutes and seconds stay at the current time. At 14:37:05
			// the event runs from 10:37:05 to 11:37:05 today.
			mCalendar.set(Calendar.HOUR_OF_DAY, 10);
			long start = mCalendar.getTime().getTime();
			// Saved so that getCalendar can open the calendar at this event's start.
			startMillis = start;

			mCalendar.set(Calendar.HOUR_OF_DAY, 11);
			long end = mCalendar.getTime().getTime();

			event.put("dtstart", start);
			event.put("dtend", end);
			event.put("hasAlarm", 1);
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID().toString());
			Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event);
			// The new event's id is the last path segment of the returned URI; the reminder is
			// linked to it.
			long id = Long.parseLong(newEvent.getLastPathSegment());

			ContentValues values = new ContentValues();
			values.put("event_id", id);
			// 24 * 60 = 1440 minutes, so the alert fires one day before the start.
			values.put(CalendarContract.Reminders.MINUTES, 24 * 60);
			values.put(CalendarContract.Reminders.EVENT_ID, id);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			ContentResolver cr1 = getContentResolver();

			cr1.insert(CalendarContract.Reminders.CONTENT_URI, values);
			if (id != 0)
			{
				Toast.makeText(this, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
				getCalendar();
			}
			else
			{
				Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a null cursor or URI, ends in the same failure toast.
			Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private long startMillis;

	private void getCalendar()
	{
		try
		{
			if (Integer.parseInt(Build.VERSION.SDK) >= 14)
			{
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
				startActivity(intent);
			}
			else
			{
				if (Integer.parseInt(Build.VERSION.SDK) >= 8)
				{
					Intent i = new Intent();
					// Below API 14 the calendar's launch activity is started directly, with no
					// date.
					ComponentName cn = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
					i.setComponent(cn);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent();
					ComponentName cn = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
					i.setComponent(cn);
					startActivity(i);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	// 提示登录
	private void showDialog(String msg, int tag)
	{
		// Shows the server message, then opens the login screen with "_login_class" set to "0".
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", "0"));
	}

	// 加载数据
	class DetailAsyn extends AsyncTask<String, String, JsonModel>
	{

		@Override
		protected JsonModel doInBackground(String... params)
		{
			ServiceApi sa = new ServiceApi(mContext);
			return sa.detail("insurance", id, poi_id);
		}

		@Override
		protected void onPreExecute()
		{
			// The content stays hidden behind the loading view until the request finishes.
			findViewById(R.id.mSview).setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(final JsonModel model)
		{
			findViewById(R.id.mSview).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			// 显示咨询
			findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);

			try
			{
				if (model != null)
				{
					if (model.isStatus())
					{

						final JSONObject jsonObject = new JSONObject(model.getData());

						((TextView) findViewById(R.id.tv_name)).setText(jsonObject.getString("name") + "");
						((TextView) findViewById(R.id.tv_yearly_increment)).setText(jsonObject.getString("yearly_increment") + "");
						((TextView) findViewById(R.id.tv_fund_guarantee_type)).setText(jsonObject.getString("fund_guarantee_type") + "");
						((TextView) findViewById(R.id.tv_date)).setText(jsonObject.getString("release_date") + "-" + jsonObject.getString("finish_date"));
						((TextView) findViewById(R.id.tv_minInvestAmount)).setText(jsonObject.getString("minInvestAmount") + "");
						((TextView) findViewById(R.id.tv_star)).setText(jsonObject.getString("star") + "");
						((TextView) findViewById(R.id.tv_quitConditions)).setText(jsonObject.getString("quitConditions")+"");
						((TextView) findViewById(R.id.tv_phone)).setText(jsonObject.getString("phone") + "");
						((TextView) findViewById(R.id.tv_address)).setText(jsonObject.getString("address") + "");

						((TextView) findViewById(R.id.tv_company_name)).setText(Html.fromHtml("<u>" + jsonObject.getString("company_name") + "</u>"));

						// The server sends "1" for a product already in favorites; any other value
						// leaves the box unchecked.
						if (jsonObject.getString("favorite").equals("1"))
						{
							cbfavorite.setChecked(true);
						}
						else
						{
							cbfavorite.setChecked(false);
						}

						// 点击公司名称跳转到该公司的产品列表
						((TextView) findViewById(R.id.tv_company_name)).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								try
								{
									// Opens the list of this company's products. The company id is
									// read when the name is tapped, and this screen then closes.
									startActivity(new Intent(mContext, ProductsListActivity.class).putExtra("_company_id", jsonObject.getString("company_id"))
											.putExtra("_method", "bank").putExtra("_poi_id", poi_id));
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								InsuranceDetailActivity.this.finish();
							}
						});

						String point = jsonObject.optString("addpoint");
						// A missing or non-numeric addpoint counts as 0, so no coin dialog is shown.
						if (jsonObject.optInt("addpoint", 0) > 0)
						{
							new SignDialog().showDialog(mContext, "恭喜您免费获得金币<font color='#ff6264'>" + point + "</font>枚。<br />快到您的个人中心查看吧");
						}

						// The list is rebuilt from the "manager" array; a missing array throws and
						// ends the update here.
						listManager = new ArrayList<ManagerModel>();

						JSONArray jsonArray = jsonObject.getJSONArray("manager");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonitem = jsonArray.getJSONObject(i);
							ManagerModel bean = new ManagerModel();
							bean.setId(jsonitem.getString("id"));
							bean.setName(jsonitem.getString("name"));
							bean.setTitle(jsonitem.getString("title"));
							listManager.add(bean);
						}

						if (listManager != null && listManager.size() > 0)
						{
							ManagerListAdapter adapter = new ManagerListAdapter(mContext, listManager, new ManagerListAdapter.IOnListener()
							{
								@Override
								public void onClick(ManagerModel model)
								{
									// Tapping a manager in the adapter starts a chat with that
									// manager, with type "19" where the consult button uses "2".
									new ChatsAsyn().execute(info.getId(), "19", model.getId());
								}
							});
							listView.setAdapter(adapter);
						}

						// `info` is filled only after every field above is read, so a missing key
						// leaves it null and the actions that check for null stay blocked.
						info = new ProInfo();

						info.setId(jsonObject.getString("id"));
						info.setTitle(jsonObject.getString("name"));
						info.setAddress(jsonObject.getString("address"));
						// Without "poi" no marker is placed, and the map keeps its default view.
						if (jsonObject.has("poi"))
						{
							info.setPoi(jsonObject.getString("poi"));
							// 启动地图初始化
							initOverlay();
						}

					}
					else
					{
						// A failed status shows the server message; a null model changes nothing
						// beyond the loading views.
						Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	class ListListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
		{
			// A row tap opens the profile of that manager.
			ManagerModel model = (ManagerModel) parent.getItemAtPosition(position);
			startActivity(new Intent(mContext, A_UserActivity.class).putExtra("_userid", model.getId()));
		}
	}

	// 收藏操作
	class FavoriteAsyn extends AsyncTask<String, String, JsonModel>
	{
		private String _tag;

		@Override
		protected JsonModel doInBackground(String... params)
		{
			// The tag is kept for onPostExecute; params[0] decides between add and delete.
			_tag = params[1];
			if (params[0].equals("add"))
			{
				ServiceApi sa = new ServiceApi(mContext);
				return sa.Favorite_Add(params[2], params[3], params[4], params[5], params[6]);
			}
			else
			{
				ServiceApi sa = new ServiceApi(mContext);
				return sa.Favorite_Del(params[2], params[3], params[4], params[5]);
			}
		}

		@Override
		protected void onPreExecute()
		{
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model)
		{
			progressdialog.dismiss();
			chatManager = null;
			try
			{
				// The box goes back first to the state before the click: tag "1" came from
				// checking, so it is unchecked. It reaches the new state only on success.
				if (_tag.equals("1"))
				{
					cbfavorite.setChecked(false);
				}
				else
				{
					cbfavorite.setChecked(true);
				}
				if (model != null)
				{
					if (model.isStatus())
					{
						if (_tag.equals("1"))
						{
							cbfavorite.setChecked(true);
						}
						else
						{
							cbfavorite.setChecked(false);
						}

						Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
					}
					else
					{

						// Code "500" opens login; onResume then uses classTag to retry.
						if (model.getCode().equals("500"))
						{
							showDialog(model.getMessage(), 0);
						}
						else
						{
							Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	// 咨询
	class ChatsAsyn extends AsyncTask<String, String, JsonModel>
	{
		private String _uid;

		@Override
		protected JsonModel doInBackground(String... params)
		{
			// The arguments are stored in chatManager before the request, so onResume can resend
			// the same chat after a login.
			_uid = params[2];
			chatManager = new ChatManager(params[0], params[1], _uid);
			ServiceApi sa = new ServiceApi(mContext);
			return sa.Chats_Get_By_Product_Id(params[0], params[1], _uid);
		}

		@Override
		protected void onPreExecute()
		{
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model)
		{
			progressdialog.dismiss();
			try
			{
				if (model != null)
				{
					if (model.isStatus())
					{
						// On success the chat screen gets the raw response data.
						mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra("_chat_data", model.getData()));
					}
					else
					{
						if (model.getCode().equals("500"))
						{
							showDialog(model.getMessage(), 1);
						}
						else
						{
							Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 类名：MySTouch 描述： MySTouch
	 */
	private class MySTouch implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			// Every branch is empty and false is returned, so the ScrollView handles all touches
			// as usual.
			switch (motionEvent.getAction())
			{
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:

				break;
			default:
				break;
			}
			return false;
		}
	}
}
