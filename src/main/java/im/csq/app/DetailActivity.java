/*
 * Shows the detail page for a product passed in the intent as "_info". A background task loads the
 * product's fields from the server, then fills the text views, the favorite toggle and a list of
 * managers. Unless the category code in MainActivity.istag_code is "p2p", a Baidu map shows a
 * marker for that category at the product's coordinates. The favorite toggle and a manager's chat
 * action start AsyncTasks that share one progress dialog field. The calendar button writes an
 * event and a reminder through the calendar content provider, then opens the system calendar at
 * the event's start time.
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
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import im.csq.app.dialog.SignDialog;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ManagerModel;
import im.csq.app.model.ProInfo;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息详情
 *
 */
@SuppressLint("NewApi")
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 地图初始化
     */
    MapView mMapView;
    /**
     * Set only in initMap, so it stays null on the "p2p" path; anything that touches the map must
     * run after initMap.
     */
    BaiduMap mBaiduMap;
    /**
     * Marker icon chosen in initOverlay by category code and recycled in onDestroy after the map
     * view is destroyed; it stays null when the code matches none of the branches there.
     */
    BitmapDescriptor bd = null;
    private LinearLayout map_body = null;
    private Context mContext;
    /**
     * Product passed in by the caller; its id, poi, title and address feed the detail request, the
     * marker, the calendar event and the favorite and chat calls.
     */
    private ProInfo info = null;
    private ScrollView mSv;
    private ConvertNoscrollListView listView;
    private ToggleButton tbfavorite;
    /**
     * The three provider URIs are filled once per class load by the static block below, which
     * picks them by API level.
     */
    private static String calanderURL = "";
    private static String calanderEventURL = "";
    private static String calanderRemiderURL = "";

    static {
        final int apiLevel = Integer.parseInt(android.os.Build.VERSION.SDK);
        if (apiLevel >= 8) {// 2.2以上的版本
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";
        } else {// 2.2以下的版本
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
        }
    }

    /**
     * Written by addCalendar with the event's start time so that getCalendar can open the calendar
     * view at that moment.
     */
    private long startMillis;
    /**
     * Product id copied from info in onCreate and read by DetailAsyn on its background thread.
     */
    private String id;
    /**
     * Shared by ChatsAsyn and FavoriteAsyn: each onPreExecute overwrites it, and each
     * onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail_bak);
        mContext = this;
        // The map view is created and attached even for "p2p", where its container is hidden, so
        // the lifecycle forwarding in onPause, onResume and onDestroy always has a view to call.
        mMapView = new MapView(this, MapView());
        map_body = (LinearLayout) findViewById(R.id.map_body);
        map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        info = (ProInfo) getIntent().getSerializableExtra("_info");
        // The detail load starts only when the intent carried a product.
        if (info != null) {
            id = info.getId();
            // The task starts before listView and tbfavorite are assigned below; this works
            // because onPostExecute runs later on the UI thread, after onCreate has returned.
            new DetailAsyn().execute();
        }
        listView = (ConvertNoscrollListView) findViewById(R.id.mListview);
        listView.setOnItemClickListener(new ListListener());

        // For "p2p" the whole Rl_body container is hidden instead of building a marker.
        if (!MainActivity.istag_code.equals("p2p")) {
            /**
             * 初始化地图
             */
            initMap();
        } else {
            RelativeLayout body = (RelativeLayout) findViewById(R.id.Rl_body);
            body.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_add_calendar).setOnClickListener(this);
        // An empty "_sid" in these preferences is treated as not logged in by the toggle listener.
        final SharedPreferences user = mContext.getSharedPreferences("login_user",
                Context.MODE_PRIVATE);

        tbfavorite = (ToggleButton) findViewById(R.id.tb_btn);
        tbfavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (user.getString("_sid", "").equals("")) {
                    Toast.makeText(mContext, "您还没有登录，不能收藏!", Toast.LENGTH_LONG).show();
                    // Puts the toggle back to its state before the tap, so a logged-out user
                    // cannot change it.
                    tbfavorite.setChecked(isChecked ? false : true);
                } else {
                    /**
                     * 收藏操作
                     */
                    if (isChecked) {
                        // Arguments are action, category code and product id, in that order.
                        new FavoriteAsyn().execute("add", MainActivity.istag_code, info.getId());
                    } else {
                        new FavoriteAsyn().execute("del", MainActivity.istag_code, info.getId());
                    }
                }
            }
        });
        mSv = (ScrollView) findViewById(R.id.mSview);
        // MySTouch returns false for every event, so the scroll view keeps its normal touch
        // handling.
        mSv.setOnTouchListener(new MySTouch());
    }



    /**
     * 初始化地图
     */
    private void initMap() {
        // Needs mMapView built and info set, which onCreate ensures before calling here.
        mBaiduMap = mMapView.getMap();
        initOverlay();
    }

    @Override
    protected void onPause() {
        // Forwarding the activity lifecycle to the MapView keeps the map's rendering paused and
        // resumed along with the screen.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // The view is cleared only after its own onDestroy; the icon is recycled afterwards
        // because the destroyed map no longer draws it.
        mMapView = null;
        super.onDestroy();
        if (bd != null) {
            bd.recycle();
        }
    }

    // 地图选项：关闭缩放控件、指南针和比例尺
    private BaiduMapOptions MapView() {
        // Hides the zoom buttons, compass and scale bar, so the map is display-only chrome.
        BaiduMapOptions bo = new BaiduMapOptions();
        bo.zoomControlsEnabled(false);
        bo.compassEnabled(false);
        bo.scaleControlEnabled(false);
        return bo;
    }


    private void initOverlay() {
        // 按类别选择Marker图标
        if (MainActivity.istag_code.equals("bank")) {
            // 银行
            bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_bank);
        } else if (MainActivity.istag_code.equals("insurance")) {
            // 保险
            bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_secure);
        } else if (MainActivity.istag_code.equals("credit")) {
            // 信用卡
            bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_credit);
        } else if (MainActivity.istag_code.equals("creditpop")
                || MainActivity.istag_code.equals("promote")) {
            bd = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_creditpop);
        }
        // poi 格式为 "经度,纬度"
        String[] poi = info.getPoi().split(",");
        // Index 1 is latitude and index 0 is longitude; for example, "116.40,39.91" gives
        // LatLng(39.91, 116.40). A poi with fewer than two parts throws here.
        LatLng ll = new LatLng(Double.parseDouble(poi[1]), Double.parseDouble(poi[0]));
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9).draggable(true);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(oo);

        // Centers the map on the marker with an animated camera move.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            }
                break;
            case R.id.tv_add_calendar: {
                // CalendarContract, used by addCalendar and getCalendar, exists from API 14
                // onward.
                if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                    // 14以上使用此方法
                    addCalendar();

                } else {
                    Toast.makeText(this, "您的手机不支持该功能！", Toast.LENGTH_SHORT).show();
                }

            }
                break;
        }
    }

    @SuppressLint("NewApi")
    private void addCalendar() {
        try {
            // 获取日历账户的id
            String calId = "";
            // Uses the first row of the calendars table as the target calendar; with no rows,
            // calId is left unset.
            Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                calId = userCursor.getString(userCursor.getColumnIndex(Calendars._ID));
            }
            userCursor.close();

            ContentValues event = new ContentValues();
            event.put(Events.TITLE, info.getTitle());
            event.put(Events.DESCRIPTION, info.getAddress());
            event.put(Events.CALENDAR_ID, calId);

            // 起始时间
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 10);
            long start = mCalendar.getTime().getTime();
            startMillis = start;
            // 结束时间
            mCalendar.set(Calendar.HOUR_OF_DAY, 11);
            long end = mCalendar.getTime().getTime();
            event.put(Events.DTSTART, start);
            event.put(Events.DTEND, end);
            // Marks the event as having alarms so the reminder inserted below is used.
            event.put(Events.HAS_ALARM, 1);
            // 这个是时区，必须有，
            event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID().toString());

            Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event); // 添加事件
            // The new event's row id is the last path segment of the returned URI; a null URI or a
            // non-numeric segment throws into the catch, which shows the failure toast.
            long id = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues values = new ContentValues();
            values.put(Reminders.EVENT_ID, id);
            // 提前一天提醒
            values.put(Reminders.MINUTES, 24 * 60);
            values.put(Reminders.EVENT_ID, id);
            // METHOD_ALERT asks for an on-device alert rather than another delivery method.
            values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            ContentResolver cr1 = getContentResolver();
            // 添加提醒
            cr1.insert(Reminders.CONTENT_URI, values);

            if (id != 0) {
                Toast.makeText(this, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
                // Opens the calendar only after a successful insert, using startMillis set above.
                getCalendar();
            } else {
                Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 打开系统日历
     */
    private void getCalendar() {

        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, startMillis);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
                startActivity(intent);
            } else if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                Intent i = new Intent();
                ComponentName cn = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
                i.setComponent(cn);
                startActivity(i);

            } else {
                Intent i = new Intent();
                ComponentName cn = new ComponentName("com.google.android.calendar",
                        "com.android.calendar.LaunchActivity");
                i.setComponent(cn);
                startActivity(i);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载详情
     */
    class DetailAsyn extends AsyncTask<String, String, JsonModel> {
        @Override
        protected JsonModel doInBackground(String... params) {
            String method = MainActivity.istag_code;
            // "promote" is requested from the server as "creditpop", the same grouping initOverlay
            // uses for its icon.
            if (MainActivity.istag_code.equals("promote"))
                method = "creditpop";

            return new ServiceApi(mContext).detail(method, id, null);
        }

        @Override
        protected void onPreExecute() {
            // Hides the content and shows the loading view until onPostExecute reverses both.
            findViewById(R.id.mSview).setVisibility(View.GONE);
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            findViewById(R.id.mSview).setVisibility(View.VISIBLE);
            findViewById(R.id.loading).setVisibility(View.GONE);

            ManagerModel bean = null;

            try {
                if (null != model) {
                    if (model.isStatus()) {
                        // Fields are filled in order. A missing key throws and is caught with a
                        // failure toast, which leaves earlier fields set and later ones, including
                        // favorite and managers, untouched.
                        JSONObject jsonObject = new JSONObject(model.getData());
                        ((TextView) findViewById(R.id.tv_name)).setText(jsonObject.getString("name") + "");
                        ((TextView) findViewById(R.id.tv_yearly_increment)).setText(jsonObject.getString("yearly_increment") + "");
                        ((TextView) findViewById(R.id.tv_fund_guarantee_type)).setText(jsonObject.getString("fund_guarantee_type") + "");
                        ((TextView) findViewById(R.id.tv_date)).setText(jsonObject.getString("release_date") + "-"
                                + jsonObject.getString("finish_date"));
                        ((TextView) findViewById(R.id.tv_minInvestAmount)).setText(jsonObject.getString("minInvestAmount") + "");
                        ((TextView) findViewById(R.id.tv_star)).setText(jsonObject.getString("star") + "");
                        ((TextView) findViewById(R.id.tv_quitConditions)).setText(jsonObject.getString("quitConditions") + "");
                        ((TextView) findViewById(R.id.tv_phone)).setText(jsonObject.getString("phone") + "");
                        ((TextView) findViewById(R.id.tv_address)).setText(jsonObject.getString("address") + "");
                        ((TextView) findViewById(R.id.tv_company_name)).setText(Html.fromHtml("<u>" + jsonObject.getString("company_name") + "</u>"));

                        // The toggle listener is already attached, so a state change here runs it
                        // just as a user tap would.
                        if (jsonObject.getString("favorite").equals("1")) {
                            tbfavorite.setChecked(true);
                        } else {
                            tbfavorite.setChecked(false);
                        }
                        /**
                         * 金币奖励提示
                         */
                        String point = jsonObject.optString("addpoint");
                        // A missing or non-numeric addpoint counts as 0, so no coin dialog is shown.
                        if (jsonObject.optInt("addpoint", 0) > 0) {
                            // The raw addpoint text is inserted into the HTML message between the
                            // font tags.
                            new SignDialog().showDialog(mContext, "恭喜您免费获得金币<font color='#ff6264'>" + point
                                    + "</font>枚。<br />快到您的个人中心查看吧");
                        }
                        List<ManagerModel> list = new ArrayList<ManagerModel>();
                        // A missing "manager" key throws, so the adapter is not set and the
                        // failure toast is shown.
                        JSONArray jsonArray = jsonObject.getJSONArray("manager");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonitem = jsonArray.getJSONObject(i);
                            bean = new ManagerModel();
                            bean.setId(jsonitem.getString("id"));
                            bean.setName(jsonitem.getString("name"));
                            bean.setTitle(jsonitem.getString("title"));
                            list.add(bean);
                        }
                        // The adapter is set only when at least one manager was parsed; otherwise
                        // the list keeps no adapter.
                        if (list != null && list.size() > 0) {
                            // The adapter's callback starts a chat for this product with the
                            // tapped manager's id; the middle argument is passed as the fixed
                            // "19".
                            ManagerListAdapter adapter = new ManagerListAdapter(mContext, list, new ManagerListAdapter.IOnListener() {

                                @Override
                                public void onClick(ManagerModel model) {
                                    /**
                                     * 开聊
                                     */
                                    new ChatsAsyn().execute(info.getId(), "19", model.getId());
                                }
                            });
                            listView.setAdapter(adapter);
                        }

                    } else {
                        // A false status shows the server message; a null model shows nothing and
                        // leaves the fields empty.
                        Toast.makeText(mContext, model.getMessage() + "", Toast.LENGTH_LONG).show();
                    }

                }
            } catch (Exception e) {
                Toast.makeText(mContext, "加载详情失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 打开经理的个人页面
     */
    class ListListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter set in DetailAsyn, which holds ManagerModel objects.
            ManagerModel model = (ManagerModel) parent.getItemAtPosition(position);
            // Opens the manager's profile, passing their id as "_userid".
            startActivity(new Intent(mContext, A_UserActivity.class).putExtra("_userid", model.getId()));
        }
    }

    /**
     * 开启聊天
     */
    class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

        /**
         * Manager id from the third parameter, kept on the task.
         */
        private String _uid;

        @Override
        protected JsonModel doInBackground(String... params) {
            _uid = params[2];
            // Parameters are product id, the fixed code and manager id, in that order.
            return new ServiceApi(mContext).Chats_Get_By_Product_Id(params[0], params[1], _uid);
        }

        @Override
        protected void onPreExecute() {
            // Cancelable with the back key but, because of the next line, not by tapping outside.
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            // Dismisses before reading the result, so the dialog closes on both success and
            // failure.
            progressdialog.dismiss();
            try {
                if (null != model) {
                    if (model.isStatus()) {
                        // The raw data string from the response is handed to ChatsActivity as
                        // "_chat_data".
                        mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra(
                                "_chat_data", model.getData()));
                    } else {
                        Toast.makeText(mContext, model.getMessage() + "", Toast.LENGTH_LONG).show();
                    }

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Favorite request wrapped in the shared progress dialog; on completion it dismisses the
     * dialog and shows the returned message when a model is present.
     */
    class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Replaces any dialog already held in the shared field before showing its own.
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            if (null != model) {
                try {
                    Toast.makeText(mContext, model.getMessage() + "", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Touch listener that consumes no events, since every action falls to the default branch and
     * returns false.
     */
    private class MySTouch implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                default:
                    return false;
            }
        }
    }

}
