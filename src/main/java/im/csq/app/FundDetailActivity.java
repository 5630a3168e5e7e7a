/*
 * Shows the detail page of one fund: DetailAsyn fetches the fund from the server, fills the text
 * views, builds the manager list and drops a marker on an embedded map at the fund's poi. The
 * shared ProInfo info starts with only the intent's poi and is replaced when the response arrives,
 * and the share, calendar, location and buy actions read it. FavoriteAsyn and ChatsAsyn share one
 * progress dialog and leave btn_favorite or chatManager behind, which onResume uses to repeat the
 * last favorite or chat request when CsqApplication.classTag is 1. A "500" code from either
 * request goes to showDialog, which opens the login screen. The calendar action inserts an event
 * and a reminder through the calendar content provider, then opens the system calendar at the
 * event's start.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.CommonUtil;
import im.csq.app.view.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金的产品详情
 */
@SuppressLint("NewApi")
public class FundDetailActivity extends BaseActivity implements View.OnClickListener{
    private ConvertNoscrollListView listView;
    /**
     * Marker icon created in initOverlay; kept as a field so onDestroy can recycle it after the
     * map view is gone.
     */
    BitmapDescriptor bd = null;
    
    private TextView tv_phone;
    /**
     * Phone numbers from the response's comma-separated "phone" value; stays null until the detail
     * loads, which the tv_phone click handler checks for.
     */
    private String [] tv_arr;
    private TextView tv_hotline;
    /**
     * Hotline numbers split the same way from "hotline"; null until a response containing that key
     * arrives.
     */
    private String [] tv_hotline_arr;
    private ScrollView mSv;
    
    BaiduMap mBaiduMap;
    MapView mMapView;
    private LinearLayout map_body = null;
    private ProgressDialog progressdialog;  
    /**
     * Created in onCreate with only the intent's poi, then replaced in DetailAsyn.onPostExecute,
     * so it is non-null from onCreate on, but its id and title are null until the detail loads.
     */
    private ProInfo info = null;
    /**
     * Managers parsed from the response's "manager" array; btn_consult uses its first element and
     * does nothing while it is null or empty.
     */
    private List<ManagerModel> listManager = null;
    /**
     * Screen width in pixels, read in onCreate and handed to the PwDetail popup.
     */
    private int width = 0;
    /**
     * Set by ChatsAsyn before its request and cleared by FavoriteAsyn, so its non-null state tells
     * onResume that the last request was a chat rather than a favorite.
     */
    private ChatManager chatManager = null;
    
    private String id,poi_id,subtype="";
    private CheckBox cbfavorite;
    //标题的pw
    private PwDetail pwHead;
    private Context mContext;
    /**
     * Calendar provider URIs chosen once per process by API level; the event URI is used to insert
     * events and the calendars URI to pick a calendar id.
     */
    private static String calanderURL = "";
    private static String calanderEventURL = "";
    private static String calanderRemiderURL = ""; 
    static{
        // Build.VERSION.SDK is the API level as a string; from level 8 the provider authority is
        // com.android.calendar, below that the older "calendar" authority.
        if(Integer.parseInt(Build.VERSION.SDK) >= 8){
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";
        } else{
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_detail);
        ((TextView) findViewById(R.id.title)).setText("基金的产品详情");
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is read before pwHead is built further down, because the popup constructor takes
        // it.
        width = dm.widthPixels;

        mContext = this;
        // The options from the private MapView() method must be given at construction, so the map
        // is created in code and added to map_body instead of being inflated from the layout.
        mMapView = new MapView(this,  MapView());
        map_body = (LinearLayout) findViewById(R.id.map_body);
        map_body.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBaiduMap = mMapView.getMap();
        
//        地图初始化
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
        // Starting zoom; initOverlay later moves the centre to the fund's marker but keeps this
        // zoom.
        mBaiduMap.animateMapStatus(u);
        
        id = getIntent().getStringExtra("_id");
        poi_id = getIntent().getStringExtra("_poi_id");
        subtype = getIntent().getStringExtra("_subtype");
        info = new ProInfo();
        // Seeding info with the intent's poi lets the location button navigate before the detail
        // request returns.
        info.setPoi(getIntent().getStringExtra("_poi"));
        
        // onPostExecute runs on the main thread, so it cannot run before onCreate returns;
        // listView, tv_hotline and the other fields set below are therefore ready when the
        // response is applied.
        new DetailAsyn().execute();
        listView = (ConvertNoscrollListView)findViewById(R.id.mListview);
        listView.setOnItemClickListener(new ListListener());
        
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        tv_hotline = (TextView) findViewById(R.id.tv_hotline);
        tv_hotline.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_consult).setOnClickListener(this);
        findViewById(R.id.btn_op).setOnClickListener(this);

        cbfavorite = (CheckBox) findViewById(R.id.tb_btn);
        // Clicking this checkbox shares the fund rather than changing the favorite; its checked
        // state is set only by FavoriteAsyn.
        cbfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.share(mContext,
                        "我在附近发现了一个不错的基金！你们来看看。",
                        "近一月收益率"+info.getYearly_increment() + "!" + info.getTitle(),
                        "http://app.fundshare.example", "");
            }
        });
        mSv = (ScrollView) findViewById(R.id.mSview);
        
        pwHead = new PwDetail(mContext, width,new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info != null) {
                    switch (v.getId()) {
                    case R.id.btn_favorite:
                        // Arguments follow FavoriteAsyn's layout: "add" picks Favorite_Add, "1" is
                        // the tag meaning the box should end up checked, and the last five values
                        // go to the server call.
                        new FavoriteAsyn().execute("add", "1", "P", info.getId(),
                                info.getTitle(), subtype,info.getPoi_id());
                        // The pressed button is kept so onResume can call performClick on it and
                        // repeat this same favorite request.
                        btn_favorite = (Button) v;
                        break;
                    case R.id.btn_calendar:
                        // The calendar action uses CalendarContract, which needs API level 14, so
                        // older devices only get a toast.
                        if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                            addCalendar();
                        } else {
                            Toast.makeText(mContext, "您的手机不支持该功能！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_share:
                        CommonUtil.share(mContext,
                                "我在附近发现了一个不错的基金！你们来看看。",
                                "近一月收益率"+info.getYearly_increment() + "!" + info.getTitle(),
                                "http://app.fundshare.example", "");
                        break;
                    default:
                        break;
                    }
                }
                // The popup is dismissed after every button, including when info is null.
                pwHead.dismiss();
            }
        });
        findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // info is never null here, but the poi can be empty when neither the intent nor
                // the response supplied one; then the click does nothing.
                if (!TextUtils.isEmpty(info.getPoi())) {
                    startActivity(new Intent(mContext, MapNavigation.class).putExtra("_poi", info.getPoi()));
                }
            }
        });
    }
    
    
    @Override
    protected void onPause() {
        // The map view is paused and resumed in step with the activity so it stops rendering while
        // hidden.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        // classTag is read once per resume and then reset to 0 below, so a value set elsewhere
        // triggers at most one retry or finish.
        if (CsqApplication.classTag == 1) {
            //咨询标识
            if (chatManager != null) {
                // Repeats the last chat request with the product id, type id and user id that
                // ChatsAsyn saved.
                new ChatsAsyn().execute(chatManager.getProduct_id(),chatManager.getPtype_id(),chatManager.getDst_userid());
            } else if(btn_favorite != null) { //收藏标识
                // performClick goes through the pwHead listener again, which starts a new
                // FavoriteAsyn and dismisses the popup.
                btn_favorite.performClick();
            }
        } else if (CsqApplication.classTag == 2) {
            finish();
        }
        CsqApplication.classTag = 0;
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed and dropped before the marker bitmap is recycled, so the map
        // no longer draws with bd when it is freed.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        if (bd != null) {
            bd.recycle();
        }
    }
    /**
     * Builds a static map: zoom controls, compass, scale bar and scroll gestures are all turned
     * off, leaving the marker and location button as the only interaction.
     */
    private BaiduMapOptions MapView() {
        BaiduMapOptions bo = new BaiduMapOptions();
        bo.zoomControlsEnabled(false);
        bo.compassEnabled(false);
        bo.scaleControlEnabled(false);
        bo.scrollGesturesEnabled(false);
        
        return bo;
    }

    private void initOverlay() {
        try {
          // Any failure in this block, such as a poi without a comma or with non-numeric parts, is
          // caught, leaving the map at its default position with no marker.
          bd = BitmapDescriptorFactory
          .fromResource(R.drawable.map_icon_bank);
          // The poi is "longitude,latitude", so index 1 is the latitude; for example
          // "116.40,39.90" gives LatLng(39.90, 116.40).
          String []pois = info.getPoi().split(",");
          LatLng ll = new LatLng(Double.parseDouble(pois[1]), Double.parseDouble(pois[0]));
          OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
                  .zIndex(9).draggable(true);
          mBaiduMap.addOverlay(oo);
          //移动图标居中
          MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
          // Centres the map on the marker at the zoom set in onCreate.
          mBaiduMap.animateMapStatus(u);
        } catch (Exception e) {
        }
    }
    /**
     * Null until the popup's favorite button is pressed; onResume checks it before replaying.
     */
    private Button btn_favorite;
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.btn_back: //返回
            finish();
            break;
        case R.id.btn_op: //操作
            // The same button opens and closes the popup.
            if (pwHead.isShowing()) {
                pwHead.dismiss();
            }else {
                // Measuring with 0 (unspecified) specs gives the content a size before it is
                // shown; the popup then drops below the header, shifted 540 px to the right.
                pwHead.getContentView().measure(0, 0);
                pwHead.showAsDropDown(findViewById(R.id.head),540,0);
            }
            break;
        case R.id.tv_phone:
            // No sheet is shown before the detail loads or when the first number is empty;
            // "return" leaves onClick without reaching break.
            if (tv_arr == null || tv_arr.length <= 0 ||  "".equals(tv_arr[0])) return;
            ActionSheetDialog a = new ActionSheetDialog(this);
            a.builder().setCancelable(false).setCanceledOnTouchOutside(false);
            
            // One sheet item per comma-separated number, so "a,b" lists two numbers.
            for (int i = 0; i < tv_arr.length; i ++) {
                // A final copy of the index is needed because the anonymous listener captures it.
                final int y = i;
                a.addSheetItem(tv_arr[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call, so no call permission is involved.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + tv_arr[y]));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
            a.show();
            break;
        case R.id.tv_hotline:
            // Same guard and sheet as tv_phone, built from the hotline numbers.
            if (tv_hotline_arr == null || tv_hotline_arr.length <= 0 ||  "".equals(tv_hotline_arr[0])) return;
            ActionSheetDialog partnerActionSheet  = new ActionSheetDialog(this);
            partnerActionSheet.builder().setCancelable(false).setCanceledOnTouchOutside(false);
            
            for (int i = 0; i < tv_hotline_arr.length; i ++) {
                final int y = i;
                partnerActionSheet.addSheetItem(tv_hotline_arr[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + tv_hotline_arr[y]));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
            partnerActionSheet.show();
            break;
        case R.id.btn_consult: //咨询
            // Nothing happens until at least one manager has been parsed.
            if (listManager == null || listManager.size() <= 0 ) return;
            // Chats with the first listed manager, using the same fixed type value as the manager
            // adapter's callback.
            new ChatsAsyn().execute(info.getId(),"19", listManager.get(0).getId());
            break;
        default:
            break;
        }
    }
    /**
     * Start time of the last inserted event, kept so getCalendar can open the calendar at that
     * moment.
     */
    private long startMillis;
    @SuppressLint("NewApi")
    private void addCalendar() {
        try {  
            // The first calendar row's _id is used; with no calendars the id stays "".
            String calId = "";  
            // A null cursor or a failed insert below throws, and the catch shows the failure
            // toast.
            Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null,
                    null, null, null);  
            if (userCursor.getCount() > 0) {  
                userCursor.moveToFirst();  
                calId = userCursor.getString(userCursor.getColumnIndex("_id"));  
            }  
            userCursor.close();
          
            ContentValues event = new ContentValues();  
            event.put("title", info.getTitle());  
            event.put("description", info.getAddress());  
            event.put("calendar_id", calId);  
            Calendar mCalendar = Calendar.getInstance();  
            long start = mCalendar.getTime().getTime();  
            startMillis = start;
            // The event lasts one calendar day from now, e.g. starting at 10:00 on one day and
            // ending at 10:00 the next.
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);  
            long end = mCalendar.getTime().getTime();  
            event.put("dtstart", start);  
            event.put("dtend", end);  
            // hasAlarm tells the provider this event has reminders; the reminder itself is
            // inserted below.
            event.put("hasAlarm", 1);  
          
            event.put("eventTimezone", TimeZone.getDefault().getID().toString());  
            // The insert returns the new event's URI, whose last segment holds its row id.
            Uri newEvent = this.getContentResolver().insert(Uri.parse(calanderEventURL), event);
            // This local id shadows the fund id field; e.g. a URI ending in "/57" gives 57.
            long id = Long.parseLong(newEvent.getLastPathSegment());  

            ContentValues values = new ContentValues();  
            values.put("event_id", id);  
            // The event starts now, so the alert fires at its start.
            values.put(CalendarContract.Reminders.MINUTES, 0);  
            values.put(CalendarContract.Reminders.EVENT_ID, id);  
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);  
            ContentResolver cr1 = getContentResolver();  
            // Inserted with CalendarContract.Reminders.CONTENT_URI, which is why addCalendar is
            // only called on API 14 and up.
            cr1.insert(CalendarContract.Reminders.CONTENT_URI, values);
            
            // The calendar only opens after a successful insert, at the time saved in startMillis.
            if (id != 0)  {
                Toast.makeText(this, "加入日历日程成功！",Toast.LENGTH_SHORT).show();
                getCalendar();
            } else {
                Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 获取系统日历列表显示
     */
    private void getCalendar() {
        // If no activity handles the intent, the exception is caught and nothing is shown.
        try {
            //使用intent打开系统日历
            if(Integer.parseInt(Build.VERSION.SDK) >= 14){
                // Builds the calendar's "time/<millis>" URI, which opens the calendar view at that
                // moment.
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, startMillis);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(builder.build());
                startActivity(intent);
            }else {
                //android 4.0下运行
                if(Integer.parseInt(Build.VERSION.SDK) >= 8){
                    Intent i = new Intent();
                    // Below API 14 the calendar app is launched directly by component name,
                    // without jumping to the event's time.
                    ComponentName cn = new ComponentName("com.android.calendar","com.android.calendar.LaunchActivity");
                    i.setComponent(cn);
                    startActivity(i);
                
                }else{
                    Intent i = new Intent();
                ComponentName cn = new ComponentName("com.google.android.calendar","com.android.calendar.LaunchActivity");
                i.setComponent(cn);
                startActivity(i);
                    
                }
            }
        } catch (Exception e) {
        }
    }
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////       
    //接口实现
    /** 产品详情 */
    class DetailAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            // Requests the "fund" detail for the intent's id and poi id; runs off the main thread,
            // so it touches no views.
            return new ServiceApi(mContext).detail("fund",id,poi_id);
        }

        @Override
        protected void onPreExecute() {
            // The content is hidden behind the loading view until the response is applied.
            findViewById(R.id.mSview).setVisibility(View.GONE);
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            // Content and action buttons are shown whatever the outcome, even when the request
            // failed.
            findViewById(R.id.mSview).setVisibility(View.VISIBLE);
            findViewById(R.id.loading).setVisibility(View.GONE);
            findViewById(R.id.btn_consult).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_tips).setVisibility(View.VISIBLE);
            // The JSON getString calls throw when a key is missing; the catch at the end then
            // silently skips the rest, leaving info and the button listeners unset.
            try {
                if (model != null) {
                    if (model.isStatus()) {
                        // The "data" field is a JSON object in string form, parsed here.
                        final JSONObject jsonObject = new JSONObject(
                                model.getData());
                        ((TextView) findViewById(R.id.tv_name)).setText(""
                                + jsonObject.getString("name"));
                        ( (TextView) findViewById(R.id.tv_yearly_increment) ).setText(""
                                + jsonObject.getString("monthlyIncrement"));
                        ( (TextView) findViewById(R.id.tv_weeklyIncrement) ).setText(""
                                + jsonObject.getString("weeklyIncrement"));
                        ( (TextView) findViewById(R.id.tv_netValue) ).setText(""
                                + jsonObject.getString("netValue") + "(" 
                                + jsonObject.getString("valueDate") + ")累计净值:"
                                + jsonObject.getString("totalNetValue"));
                        ( (TextView) findViewById(R.id.tv_sgStatus_shStatus) ).setText(""
                                + jsonObject.getString("sgStatus") + "  "
                                + jsonObject.getString("shStatus") );
                        ( (TextView) findViewById(R.id.tv_star) ).setText(""
                                + jsonObject.getString("risk") );
                        ( (TextView) findViewById(R.id.tv_typeName) ).setText(""
                                + jsonObject.getString("typeName") );
                        ( (TextView) findViewById(R.id.tv_atLeaseInvestPrice) ).setText(""
                                + jsonObject.getString("atLeaseInvestPrice") );
                        ( (TextView) findViewById(R.id.tv_companyShortName) ).setText(""
                                + jsonObject.getString("companyShortName") );
                        ( (TextView) findViewById(R.id.tv_company_name) ).setText(Html.fromHtml("<u>" + jsonObject.getString("bankName") + "</u>") );
                        ( (TextView) findViewById(R.id.tv_phone) ).setText(""
                                + jsonObject.getString("phone") );
                        ( (TextView) findViewById(R.id.tv_address) ).setText(""
                                + jsonObject.getString("address") );
                        
                        // The phone text was already set above; this only builds the array that
                        // feeds the dial sheet.
                        if (jsonObject.has("phone")) {
                            String tv_phone_target = jsonObject.getString("phone");
                            tv_arr = tv_phone_target.split(",");
                        }
                        if (jsonObject.has("hotline")) {
                            String tv_hotline_target = jsonObject.getString("hotline");
                            // The whole hotline string is displayed, and the split array feeds the
                            // hotline dial sheet.
                            tv_hotline_arr = tv_hotline_target.split(",");
                            tv_hotline.setText(tv_hotline_target);
                        }

                        // 获得的金币数
                        final String point = jsonObject.optString("addpoint");
                        // A missing or non-numeric addpoint counts as 0, so no coin dialog is shown.
                        if (jsonObject.optInt("addpoint", 0) > 0) {
                            // The point string goes into HTML inside the dialog text.
                            new SignDialog().showDialog(mContext,"恭喜您免费获得金币<font color='#ff6264'>"+point+"</font>枚。<br />快到您的个人中心查看吧");
                        }
                        // The list is rebuilt from scratch, so btn_consult only sees managers from
                        // this response.
                        listManager = new ArrayList<ManagerModel>();
                        
                        // getJSONArray throws when "manager" is absent, which skips everything
                        // below, including the button listeners.
                        final JSONArray jsonArray = jsonObject.getJSONArray("manager");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonitem = jsonArray.getJSONObject(i);

                            ManagerModel bean = new ManagerModel();
                            bean.setId(jsonitem.getString("id"));
                            bean.setName(jsonitem.getString("name"));
                            bean.setTitle(jsonitem.getString("title"));
                            listManager.add(bean);
                        }

                        // With no managers no adapter is set, so the list stays empty.
                        if (listManager != null && listManager.size() > 0) {
                            ManagerListAdapter adapter = new ManagerListAdapter(
                                    mContext, listManager, new ManagerListAdapter.IOnListener() {

                                        @Override
                                        public void onClick(ManagerModel model) {
                                            // Chats with the manager whose row was clicked, using
                                            // the same product id and type value as btn_consult.
                                            new ChatsAsyn().execute(info.getId(),"19", model.getId());
                                        }
                                    });
                            listView.setAdapter(adapter);
                        }
                        // info is replaced with the server's values; the poi passed in the
                        // intent is kept unless the response includes its own poi.
                        String intentPoi = info.getPoi();
                        // A new object replaces the intent-seeded one; FavoriteAsyn, sharing and
                        // the calendar event read these fields.
                        info = new ProInfo();
                        info.setId(jsonObject.getString("id"));
                        info.setTitle(jsonObject.getString("name"));
                        info.setAddress(jsonObject.getString("address"));
                        info.setYearly_increment(jsonObject.getString("monthlyIncrement") + "");
                        info.setPoi_id(jsonObject.getString("poi_id"));
                        
                        info.setPoi(jsonObject.has("poi") ? jsonObject.getString("poi") : intentPoi);
                        // The marker is only drawn when a poi is known.
                        if (!TextUtils.isEmpty(info.getPoi()))
                            initOverlay();

                        
                        ( (TextView) findViewById(R.id.btn_company) ).setOnClickListener(new View.OnClickListener() {
                            // These listeners capture jsonObject and read its keys at click time,
                            // so a missing key there is caught without leaving the screen.
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Opens the company's fund list using bankId together with the
                                    // poi id.
                                    final Intent intent = new Intent(mContext, ProductsListActivity.class);
                                    intent.putExtra("_company_id", jsonObject.getString("bankId"));
                                    intent.putExtra("_method", "fund");
                                    intent.putExtra("_poi_id", jsonObject.getString("poi_id"));
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ( (TextView) findViewById(R.id.btn_buy) ).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Only a non-empty detailUrl opens the web page; otherwise a
                                    // toast tells the user no detail page is available.
                                    if (info != null && jsonObject.getString("detailUrl") != null && !"".equals(jsonObject.getString("detailUrl"))) {
                                        final Intent intent = new Intent(mContext, WapActivity.class);
                                        intent.putExtra("_title", info.getTitle());
                                        intent.putExtra("_url", jsonObject.getString("detailUrl"));
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText( FundDetailActivity.this, "工程师正在找详情页.", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                        ( (TextView) findViewById(R.id.btn_product) ).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent intent = new Intent(mContext, FundList.class);
                                try {
                                    // If "id" were missing the list still opens, just without an
                                    // id extra.
                                    intent.putExtra("_id", jsonObject.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        });
                        
                    } else {
                        Toast.makeText( mContext, "" + model.getMessage(),  
                                Toast.LENGTH_LONG).show();
                    }

                }
            } catch (Exception e) {
            }
        }
        
    }

    /** 收藏 */
    class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {
        /**
         * The favorite tag from params[1], saved so onPostExecute knows the target checkbox state:
         * "1" means checked.
         */
        private String _tag;

        @Override
        protected JsonModel doInBackground(String... params) {
            _tag = params[1];
            // params[0] picks the call: "add" passes five values (params[2] to [6]) to
            // Favorite_Add, anything else passes four to Favorite_Del.
            return (params[0].equals("add") ? new ServiceApi(mContext)
                    .Favorite_Add(params[2], params[3], params[4], params[5],params[6])
                    : new ServiceApi(mContext).Favorite_Del(params[2],
                            params[3], params[4], params[5]));
        }

        @Override
        protected void onPreExecute() {
            // progressdialog is shared with ChatsAsyn; it can be cancelled with the back key (last
            // argument true) but not by touching outside.
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
                    true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            // Clearing chatManager makes onResume replay this favorite rather than an earlier
            // chat.
            chatManager = null;
            try {
                // The checkbox is first set to the opposite of the target, then flipped to the
                // target only on success; with tag "1" a failed add leaves it unchecked and a
                // successful add checks it.
                if (_tag.equals("1")) {
                    cbfavorite.setChecked(false);
                } else {
                    cbfavorite.setChecked(true);
                }
                if (model != null) {
                    if (model.isStatus()) {
                        if (_tag.equals("1")) {
                            cbfavorite.setChecked(true);
                        } else {
                            cbfavorite.setChecked(false);
                        }
                        Toast.makeText(mContext, "" + model.getMessage(),
                                Toast.LENGTH_LONG).show();
                    } else if (model.getCode().equals("500")) {
                        // A "500" code opens the login screen via showDialog; on return with
                        // classTag 1, onResume repeats the favorite through btn_favorite.
                        showDialog(model.getMessage(),0);
                    } else {
                        Toast.makeText(mContext, "" + model.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
            }
        }

    }
    
    class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
        private String _uid;
        @Override
        protected JsonModel doInBackground(String... params) {
            // params are product id, type id and the other user's id, in that order.
            _uid = params[2];
            // Stored before the request so onResume can repeat it after a login.
            chatManager = new ChatManager(params[0], params[1], _uid);
            return new ServiceApi(
                    mContext).Chats_Get_By_Product_Id(params[0],params[1],_uid);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "",
                    "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            try {

                if (model != null) {
                    if (model.isStatus()) {
                        // The raw "data" string is passed on for ChatsActivity to parse.
                        mContext.startActivity(new Intent(mContext,
                                ChatsActivity.class).putExtra("_chat_data",
                                model.getData()));
                    } else if (model.getCode().equals("500")) {
                        // Same "500" handling as FavoriteAsyn; chatManager is still set, so a
                        // return with classTag 1 repeats this chat.
                        showDialog(model.getMessage(),1);
                    } else {
                        Toast.makeText(mContext, "" + model.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }

                }

            } catch (Exception e) {
            }
        }
    }
    
    private void showDialog(String msg, final int tag) {
        // Shows the server's message, then opens the login screen with "_login_class" set to "0".
        Toast.makeText( mContext, "" + msg, Toast.LENGTH_LONG).show();
        startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", "0"));
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    class ListListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterview, View arg1, int i,
                long arg3) {
            // Row clicks open the tapped manager's user page, separate from the adapter's own chat
            // callback.
            ManagerModel model = (ManagerModel) adapterview.getItemAtPosition(i);
            startActivity(new Intent(mContext, A_UserActivity.class).putExtra("_userid", model.getId()));
        }
        
    }

    
}
