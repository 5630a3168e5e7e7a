/*
 * Drives the home screen: it fetches one of two server menus (app_menu "1" or "2"), groups the
 * flat items into an expandable list, shows server-supplied bottom tabs and a sliding left menu,
 * and turns taps into web pages, login, chat or other screens. Each menu load runs in an AsyncTask
 * whose onPostExecute fills the shared list fields, rebuilds the ExAdapter, starts a left-menu
 * load and may open a server-chosen next task. Location fixes start menu reloads, and a JavaScript
 * bridge lets pages in the two popups call native features. Gated taps check the "_uid" login
 * preference when they happen.
 */
package im.csq.app.bean;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import im.csq.app.Act_html;
import im.csq.app.Act_login_new;
import im.csq.app.Act_me_new;
import im.csq.app.Act_productDetail;
import im.csq.app.Act_reservation;
import im.csq.app.Act_security;
import im.csq.app.ChatsActivity;
import im.csq.app.MainActivity;
import im.csq.app.MapNavigation;
import im.csq.app.R;
import im.csq.app.RegisterActivity;
import im.csq.app.Router;
import im.csq.app.adapter.Adapter_home_new;
import im.csq.app.adapter.Adapter_leftMenu;
import im.csq.app.adapter.ExAdapter;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.db.DBNullException;
import im.csq.app.db.DBhelperManager_mark;
import im.csq.app.db.DBhelperManager_newList;
import im.csq.app.dialog.OrderChangeDialog_push;
import im.csq.app.model.JsonModel;
import im.csq.app.model.MenuInfo;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.ServiceApi;
import im.csq.app.service.ChatService;
import im.csq.app.slidingMenu.SlidingMenu;
import im.csq.app.syncimage.ImageLoader;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.ConfigurationUtil;
import im.csq.app.view.MToast;
import im.csq.app.view.RoundedImageView;
import im.csq.app.view.View_tabsMenu;
import im.csq.app.view.xlist.XExpandableListView;
import im.csq.app.view.xlist.XListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of both the flat XListView and the expandable list, so taps
 * and pull-to-refresh from either one reach this activity; onLoadMore stays empty because both
 * lists turn pull-load off in initView.
 */
@SuppressLint("NewApi")
public class Act_home_new extends BaseActivity implements AdapterView.OnItemClickListener,
        XExpandableListView.IXListViewListener, XListView.IXListViewListener {
    public static boolean isInitialization = false;
    /**
     * onResume reads this once: when true it resets it to false, reloads the menu of the tab on
     * screen and clears the other tab's cached items.
     */
    public static boolean REFRESH_DATA = false;
    /**
     * Action that ReceiverRefresh_initview listens for; initNews sends it after deleting a mark
     * row so the badge dot, bottom bar and left menu are worked out again.
     */
    public static final String RECEIVER_INITVIEW = "im.csq.mgr.home_new_initview";

    private Display display;
    private XExpandableListView eListView;
    private ProgressDialog progressdialog;
    private PopupWindow pw_weixinLogin, pw_advertise;

    /**
     * When true, the two menu tasks show a blocking progress dialog. onActivityResult clears it
     * for the quiet reload after login, and leftMenu's onPostExecute sets it back to true at the
     * end of that chain.
     */
    private boolean isRefresh = true;
    /**
     * Flat item list of menu "1" as the server returns it; initGroup_makeMoney splits it into
     * array_group_makeMoney and the parallel array_child_makeMoney.
     */
    private List<MenuInfo> array_makeMoney = new ArrayList<MenuInfo>();
    /**
     * Flat item list of menu "2"; an empty list makes setTag fetch it again, which is why the
     * reload paths clear it when the other tab is on screen.
     */
    private List<MenuInfo> array_saveMoney = new ArrayList<MenuInfo>();
    private List<MenuInfo> array_group_makeMoney = new ArrayList<MenuInfo>();
    /**
     * Parallel to array_group_makeMoney: child list i holds the children of group i, and a group
     * with no children still gets an empty list so the indexes stay aligned.
     */
    private List<List<MenuInfo>> array_child_makeMoney = new ArrayList<List<MenuInfo>>();
    private List<MenuInfo> array_group_saveMoney = new ArrayList<MenuInfo>();
    private List<List<MenuInfo>> array_child_saveMoney = new ArrayList<List<MenuInfo>>();

    /**
     * Which menu is on screen, "makeMoney" or "saveMoney"; the click, refresh and reload paths
     * read it to choose the lists, the adapter and the task to run.
     */
    private String select_tag = "makeMoney";

    /**
     * Bottom tabs from the latest menu response; the handler uses msg.arg1 as an index into this
     * list.
     */
    private List<Tabs_menu> array_bottom = new ArrayList<Tabs_menu>();
    private List<Left_menu> array_leftMenu = new ArrayList<Left_menu>();

    /**
     * The first entry's URL is what the advert popup loads, both from the btn_sms button and from
     * a next task with id "931"; the list is replaced only when a response carries it.
     */
    private List<Tabs_menu> array_gold_menu = new ArrayList<Tabs_menu>();
    private String weiDian_url = "";
    /**
     * Copy of the last tabs_menu list; refreshNews redraws the bottom bar from it, and the
     * post-login path searches it for tab id "930".
     */
    private List<Tabs_menu> array_bottomTabbar = new ArrayList<Tabs_menu>();
    /**
     * Set by onActivityResult after a login that returned code 222222; leftMenu's onPostExecute
     * reads it and clears it, then opens the tab "930" page.
     */
    private boolean isToWeiDian = false;

    private String next_task_id = "";
    /**
     * URL from the last response's next_task config; showLogin_weixin loads it into its WebView.
     */
    private String next_task_url = "";

    /**
     * Written by addCalendar and read by getCalendar, so getCalendar must run after an insert to
     * open the calendar at the new event's start.
     */
    private long startMillis;
    private RoundedImageView iv_avater;
    private ImageView iv_makeMoney, iv_saveMoney;
    private TextView tv_login, tv_regist, tv_userName, tv_logout;
    private SharedPreferences sp_login_user, sp_bottom;
    private Context mContext;
    private WebView wv;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long exitTimeMillis = 0;
    /**
     * Handles taps on the bottom tabs, because setBottomTabar passes this handler to
     * View_tabsMenu.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 333333 is handled; arg1 picks the tab in array_bottom. Tab ids
            // "916", "930" and "922" each have their own branch, and taps on any other id do
            // nothing here.
            if (msg.what == 333333) {
                Tabs_menu bean = array_bottom.get(msg.arg1);
                // Id "916": with authority set, a logged-out user goes to login and a logged-in
                // one to MainActivity; without authority it opens Act_reservation. Both screens
                // get the same title, "_type" "19" and "_code" "bank".
                if (bean.getId().equals("916")) {//信息-预约理财经理
                    // 认证切换--预约理财经理
                    if (bean.isAuthority()) {
                        // An empty "_uid" in the login preferences means no user is logged in;
                        // every authority-marked item in this class uses the same test.
                        if (sp_login_user.getString("_uid", "").equals("")) {
                            startActivity(new Intent(mContext, Act_login_new.class));
                        } else {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("_title", "预约理财经理");
                            intent.putExtra("_type", "19");
                            intent.putExtra("_code", "bank");
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mContext, Act_reservation.class);
                        intent.putExtra("_title", "预约理财经理");
                        intent.putExtra("_type", "19");
                        intent.putExtra("_code", "bank");
                        startActivity(intent);
                    }
                } else if (bean.getId().equals("930")) {
//				微店
                    if (bean.isAuthority()) {
                        // Logged out on tab "930": login is opened for a result with request code
                        // 222222, passing the tab URL under "url" and "weiDian" under "tag", so
                        // the return can be handled in onActivityResult.
                        if (sp_login_user.getString("_uid", "").equals("")) {
                            Intent intent = new Intent(mContext, Act_login_new.class);
                            intent.putExtra("tag", "weiDian");
                            intent.putExtra("url", bean.getUrl());
                            startActivityForResult(intent, 222222);
                        } else {
                            // Stores the tab's icon URL in weiDian_url before opening its page; on
                            // the post-login path leftMenu later writes the tab's page URL into
                            // the same field.
                            weiDian_url = bean.getIconUrl();
                            startActivity(new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl()).putExtra("tag", 2));
                        }
                    } else {
                        startActivity(new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl()).putExtra("tag", 2));
                    }
                } else if (bean.getId().equals("922")) {//客服
                    if (bean.isAuthority()) {
                        if (sp_login_user.getString("_uid", "").equals("")) {
                            startActivity(new Intent(mContext, Act_login_new.class));
                        } else {
                            try {
                                JSONObject json = new JSONObject(bean.getExtras());
                                String userid = json.getString("userid");
                                new ChatsAsyn().execute(userid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            JSONObject json = new JSONObject(bean.getExtras());
                            String userid = json.getString("userid");
                            new ChatsAsyn().execute(userid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private AsyncImageLoader asyncImageLoader;
    private String url_advertise = "";
    private ImageLoader imageLoader;
    /**
     * Location mode and coordinate type passed to the location client by InitLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Makes sure the located-address toast and the first menu load happen only once for this
     * activity, whichever branch of onReceiveLocation handles the first fix.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private XListView listview;
    private ExAdapter adapter_makeMoney, adapter_saveMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before mContext is set here, but initView sets mContext as its first
        // statement, so the listeners and tasks it creates already have a context. isAPPrun stays
        // true until onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_new);
        WindowManager windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();
        asyncImageLoader = new AsyncImageLoader(this);
        initView();
        mContext = this;
        ChatService.isAPPrun = true;

    }

    /**
     * Works out whether the menu-button badge dot shows, then redraws the bottom bar and left
     * menu. It runs on creation, on each RECEIVER_INITVIEW broadcast, after each left-menu load
     * and after a left-menu tap.
     */
    private void refreshNews() {
        List<DBhelperManager_mark.markItem> array = new ArrayList<DBhelperManager_mark.markItem>();
        array = DBhelperManager_mark.getInstance(mContext).getAlermList();
        int num = 0;
        int i = 0;
        for (i = 0; i < array.size(); i++) {
            // Each mark row's getURL value is parsed as an integer count and added up, so these
            // rows must hold numeric strings for this sum to work.
            num += Integer.parseInt(array.get(i).getURL());
        }

        int count_temporary = 0;
        for (i = 0; i < array_leftMenu.size(); i++) {
            if (array_leftMenu.get(i).isBadge()){
                count_temporary++;
            }
        }

        // Example: mark rows "2" and "0" plus one badged left item give 2 + 1 = 3, so the dot
        // shows; with all counts zero and no badges it is INVISIBLE, which keeps its layout space.
        if ((num+count_temporary) > 0) {
            findViewById(R.id.tv_mark_menu).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_mark_menu).setVisibility(View.INVISIBLE);
        }
        // The bottom bar is redrawn only once a menu response has filled array_bottomTabbar, while
        // the left menu adapter is rebuilt every time.
        if (array_bottomTabbar.size() > 0) {
            setBottomTabar(array_bottomTabbar);
        }
        setLeftMenu();
    }

    /**
     * Finds the views, attaches every click handler, registers the refresh receiver, starts
     * location and the chat socket, and draws the cached state. It loads no menu itself: the first
     * menu load starts when the first location fix arrives.
     */
    private void initView() {
        mContext = this;
        sp_login_user = getSp_login_user();
        sp_bottom = gethomePage_bottomData();
        imageLoader = new ImageLoader(getApplicationContext(), R.drawable.ic_launcher);
        listview = (XListView) findViewById(R.id.mListview);
        // The flat list shows Adapter_home_new over array_makeMoney, with pull-load off and
        // pull-to-refresh sent to onRefresh.
        listview.setOnItemClickListener(this);
        listview.setPullLoadEnable(false);
        adapter = new Adapter_home_new(mContext, array_makeMoney, imageLoader);
        listview.setAdapter(adapter);
        listview.setXListViewListener(this);
        Refresh_initview = new ReceiverRefresh_initview();
        intentFilter_initview = new IntentFilter(RECEIVER_INITVIEW);
        // Registering here lets the static initNews, called with any context, reach this instance
        // through a broadcast.
        registerReceiver(Refresh_initview, intentFilter_initview);
        iv_makeMoney = (ImageView) findViewById(R.id.iv_makeMoney);
        iv_saveMoney = (ImageView) findViewById(R.id.iv_saveMoney);

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        iv_avater = (RoundedImageView) findViewById(R.id.user_Img);

        eListView = (XExpandableListView) findViewById(R.id.elistview);
        eListView.setOnItemClickListener(this);
        eListView.setPullLoadEnable(false);

        // 加尾部视图
        View viewFoot = getLayoutInflater().inflate(R.layout.item_head, null);
        // The footer is added with isSelectable false, so it takes no taps.
        eListView.addFooterView(viewFoot, null, false);

        // A group opens its own URL only when it has no children and a non-empty URL; groups with
        // children fall through to the list's normal expand and collapse.
        eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (select_tag.equals("makeMoney")) {
                    // Uses the child list at the same index as the group, which
                    // initGroup_makeMoney keeps aligned even for groups without children.
                    if (array_child_makeMoney.get(groupPosition).size() == 0 && !TextUtils.isEmpty(array_group_makeMoney.get(groupPosition).getUrl())) {
                        if (array_group_makeMoney.get(groupPosition).isAuthority()){
                            if (sp_login_user.getString("_uid", "").equals("")) {
                                startActivity(new Intent(mContext, Act_login_new.class));
                            } else {
                                startActivity(new Intent(mContext, Act_html.class).putExtra("_url",
                                        array_group_makeMoney.get(groupPosition).getUrl()).putExtra("tag", 2));
                            }
                        }else{
                            startActivity(new Intent(mContext, Act_html.class).putExtra("_url",
                                    array_group_makeMoney.get(groupPosition).getUrl()).putExtra("tag", 2));
                        }

                    }
                } else if (select_tag.equals("saveMoney")) {

                    if (array_child_saveMoney.get(groupPosition).size() == 0 && !TextUtils.isEmpty(array_group_saveMoney.get(groupPosition).getUrl())) {
                        if (array_group_saveMoney.get(groupPosition).isAuthority()){
                            if (sp_login_user.getString("_uid", "").equals("")) {
                                startActivity(new Intent(mContext, Act_login_new.class));
                            } else {
                                startActivity(new Intent(mContext, Act_html.class).putExtra("_url",
                                        array_group_saveMoney.get(groupPosition).getUrl()).putExtra("tag", 2));
                            }
                        }else{
                            startActivity(new Intent(mContext, Act_html.class).putExtra("_url",
                                    array_group_saveMoney.get(groupPosition).getUrl()).putExtra("tag", 2));
                        }

                    }
                }

                // Returning false leaves the ExpandableListView's default expand/collapse handling
                // in place after any navigation above.
                return false;
            }
        });
        // Opens a child item's page in Act_html with its title; authority-marked items send
        // logged-out users to login instead, and items with an empty URL do nothing.
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (select_tag.equals("makeMoney")) {
                    MenuInfo bean = array_child_makeMoney.get(groupPosition).get(childPosition);
                    if (bean.isAuthority()){
                        if (sp_login_user.getString("_uid", "").equals("")) {
                            startActivity(new Intent(mContext, Act_login_new.class));
                        } else {
                            // In menu "1" only, a logged-in tap on child id "601" opens
                            // Act_security instead of the item's URL.
                            if (bean.getId().equals("601")){
                                Intent intent = new Intent(mContext, Act_security.class);
                                intent.putExtra("_title", "证券公司");
                                startActivity(intent);
                            }else{
                                if (!TextUtils.isEmpty(bean.getUrl())) {
                                    startActivity(new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl())
                                            .putExtra("_title", bean.getTitle()).putExtra("tag", 2));
                                }
                            }
                        }
                    }else{
                        if (!TextUtils.isEmpty(bean.getUrl())) {
                            startActivity(new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl())
                                    .putExtra("_title", bean.getTitle()).putExtra("tag", 2));
                        }
                    }

                } else if (select_tag.equals("saveMoney")) {
                    MenuInfo bean = array_child_saveMoney.get(groupPosition).get(childPosition);

                    Log.e("isAuthority",bean.isAuthority()+"");

                    if (bean.isAuthority()){
                        if (sp_login_user.getString("_uid", "").equals("")) {
                            startActivity(new Intent(mContext, Act_login_new.class));
                        } else {
                            if (!TextUtils.isEmpty(bean.getUrl())) {
                                startActivity(new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl())
                                        .putExtra("_title", bean.getTitle()).putExtra("tag", 2));
                            }
                        }
                    }else{
                        if (!TextUtils.isEmpty(bean.getUrl())) {
                            startActivity(new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl())
                                    .putExtra("_title", bean.getTitle()).putExtra("tag", 2));
                        }
                    }
                }
                return false;
            }
        });

        imageLoader = new ImageLoader(getApplicationContext(), R.drawable.ic_launcher);

        // 菜单

        mMenu = (SlidingMenu) findViewById(R.id.id_menu);

        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.toggle();
            }
        });

        // Starts the location client; its fixes go to MyLocationListener, which starts
        // MenuAsyn_makeMoney.
        initMap();


        // Tab switches go through setTag, which fetches only when that tab's cached items are
        // empty.
        iv_makeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTag(0);
            }
        });

        iv_saveMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTag(1);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.toggle();
                // Closes the sliding menu before going to login.
                CommonUtil.addSRegAct(Act_home_new.this);
                startActivity(new Intent(mContext, Act_login_new.class));
            }
        });
        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });
        findViewById(R.id.user_Img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Act_me_new.class));
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LogoutAsyn().execute();
            }
        });
        // Both this button and the left-menu row hand off to openCLD with the same package name.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCLD("im.csq.mgr", mContext);
            }
        });
        findViewById(R.id.ll_change_leftMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCLD("im.csq.mgr", mContext);
            }
        });

        setResouceLogin();

        CsqApplication.isChat = true;
        // The chat service is started and its socket opened before identify() emits on it;
        // identify sends nothing when no user is logged in.
        mContext.startService(new Intent(mContext, ChatService.class));
        ChatService.socket.open();
        // 通知服务器身份
        identify();
        findViewById(R.id.btn_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the advert only when the last menu response supplied at least one
                // gold_menu entry, using the first entry's URL.
                if (array_gold_menu.size() > 0) {
                    url_advertise = array_gold_menu.get(0).getUrl();
                    showAdvertise();
                }
            }
        });
        // Draws from what is cached; the menu lists are still empty here, so the bottom bar is
        // skipped until a response arrives.
        refreshNews();
    }

    /**
     * Reads the user id straight from the "login_user" preferences and, if one is set, emits it on
     * the chat socket as "identify" with key "user_id".
     */
    private void identify() {
        String userid = mContext.getSharedPreferences("login_user", Context.MODE_PRIVATE).getString("_uid", "");
        if (!TextUtils.isEmpty(userid)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("user_id", userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ChatService.socket.emit("identify", obj);
            Log.d("ChatTag", "identify...");
        }
    }

    /**
     * Opens another installed app: if its package is missing, a toast is shown and a download page
     * opens in the browser; if it is present, a confirm dialog is shown first and OK starts that
     * package's launcher activity.
     */
    public void openCLD(String packageName, Context context) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // The lookup uses the fixed package name; NameNotFoundException is swallowed and
            // leaves pi null, which selects the download branch.
            pi = packageManager.getPackageInfo("im.csq.mgr", 0);
        } catch (PackageManager.NameNotFoundException e1) {
        }
        if (pi == null) {
            Toast.makeText(context, "您还没有下载示例商家版", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("http://app.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } else {
            final String pi_packageName = pi.packageName;
            final OrderChangeDialog_push dialog = new OrderChangeDialog_push();
            // The listener reacts only to btn_ok; the dialog is cancelled only on that path.
            dialog.showDialog(mContext, "", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_ok:
                            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            resolveIntent.setPackage(pi_packageName);

//		通过getPackageManager()的queryIntentActivities方法遍历
                            List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);

                            ResolveInfo ri = apps.iterator().next();
                            if (ri != null) {
                                String className = ri.activityInfo.name;
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // The component uses the packageName argument; both callers in
                                // this class pass the same value as the fixed lookup above.
                                ComponentName cn = new ComponentName(packageName, className);
                                intent.setComponent(cn);
                                mContext.startActivity(intent);
                            }
                            dialog.cancel();
                            break;
                    }
                }
            });
        }
    }

    private ReceiverRefresh_initview Refresh_initview;
    private IntentFilter intentFilter_initview;

    /**
     * Sliding left menu; the menu button, the login link and a successful logout all toggle it.
     */
    private SlidingMenu mMenu;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses an open login popup; otherwise it needs two presses within 1500 ms
        // to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pw_weixinLogin != null) {
                if (pw_weixinLogin.isShowing()) {
                    pw_weixinLogin.dismiss();
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Example: exitTimeMillis 0 and a press at 10000 ms gives a gap of 10000 >
                    // 1500, so the toast shows and the time is saved; a second press at 10800 ms
                    // gives 800, which quits. A gap of exactly 0 counts as a first press.
                    if (currentTime - exitTimeMillis == 0 || currentTime - exitTimeMillis > 1500) {
                        exitTimeMillis = System.currentTimeMillis();
                        Toast.makeText(mContext, "再按一次退出程序", 1000).show();
                        // Returning false without calling super uses up the first press, so the
                        // activity is not finished.
                        return false;
                    } else {
                        // The second press inside the window runs CommonUtil.finishProgram and
                        // then ends the process with System.exit.
                        CommonUtil.finishProgram();
                        System.exit(0);
                        finish();
                    }
                }
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - exitTimeMillis == 0 || currentTime - exitTimeMillis > 1500) {
                    exitTimeMillis = System.currentTimeMillis();
                    Toast.makeText(mContext, "再按一次退出程序", 1000).show();
                    return false;
                } else {
                    CommonUtil.finishProgram();
                    System.exit(0);
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reruns refreshNews when RECEIVER_INITVIEW arrives; other actions are ignored.
     */
    private class ReceiverRefresh_initview extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RECEIVER_INITVIEW.equals(action)) {// 刷新
                refreshNews();
            }
        }
    }

    /**
     * Static, so any screen can clear a mark row by id; the broadcast then makes this activity, if
     * its receiver is registered, redraw the badge and menus.
     */
    public static void initNews(Context mContext, String id) {

        DBhelperManager_mark.getInstance(mContext).delete(id);
        mContext.sendBroadcast(new Intent(RECEIVER_INITVIEW));
    }

    /**
     * Saves each usable fix into the CsqApplication fields shared by the app and reloads menu "1".
     * The first fix always reloads; after that, a fix reloads only when it is more than 300 m from
     * the stored point.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                //判断是否第一次定位
                if (CsqApplication.lon == 0.0 && CsqApplication.lat == 0.0) {
                    CsqApplication.lon = location.getLongitude();
                    CsqApplication.lat = location.getLatitude();
                    if (location.getCity() != null) {
                        CsqApplication.city = location.getCity();
                    }
                    if (location.getAddrStr() != null) {
                        CsqApplication.address = location.getAddrStr();
                    }
                    // Shows the address, or a failure toast when no address came back, then loads
                    // menu "1"; clearing isFirstLoc first skips the second block below for the
                    // same fix.
                    if (isFirstLoc) {
                        isFirstLoc = false;

                        if (TextUtils.isEmpty(location.getAddrStr())) {
                            MToast.showCustomerToastLong(mContext, "  定位失败，请检查定位权限是否开启或重新启动APP ");
                        } else {
                            MToast.showCustomerToastLong(mContext, "   " + location.getAddrStr() + "  ");
                        }
                        Log.e("array_leftMenu.size", array_leftMenu.size() + "");
                        new MenuAsyn_makeMoney().execute();
                    }
                } else {
                    // 移动超过300米才刷新
                    double distance = getDistance(CsqApplication.lon, CsqApplication.lat, location.getLongitude(), location.getLatitude());
                    // Example: a move of 0.001° of longitude at the equator is about 111.32 m, so
                    // nothing is saved or reloaded; 0.003° is about 333.96 m, which saves the new
                    // point and reloads.
                    if (distance > 300) {
                        CsqApplication.lon = location.getLongitude();
                        CsqApplication.lat = location.getLatitude();
                        if (location.getCity() != null) {
                            CsqApplication.city = location.getCity();
                        }
                        if (location.getAddrStr() != null) {
                            CsqApplication.address = location.getAddrStr();
                        }
                        new MenuAsyn_makeMoney().execute();
                    }
                }

                // Still true here only when the app already held non-zero coordinates at this
                // activity's first fix, so the toast and the first load still happen exactly once.
                if (isFirstLoc) {
                    isFirstLoc = false;

                    if (TextUtils.isEmpty(location.getAddrStr())) {
                        MToast.showCustomerToastLong(mContext, " 定位失败，请检查定位权限是否开启或重新启动APP ");
                    } else {
                        MToast.showCustomerToastLong(mContext, "   " + location.getAddrStr() + "  ");
                    }
                    new MenuAsyn_makeMoney().execute();
                }

            }
        }
    }

    /**
     * Creates the client on the application context, registers the listener and sets options
     * before start().
     */
    private void initMap() {
        mLocationClient = new LocationClient(mContext.getApplicationContext());  //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        InitLocation();
        mLocationClient.start();
    }

    /**
     * Asks for high accuracy, the coordinate type in tempcoor, a fix every 10000 ms and address
     * data, so getAddrStr and getCity can be filled in.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//设置返回的定位结果坐标系
        option.setScanSpan(10000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * Great-circle distance by the haversine formula, in metres because EARTH_RADIUS is in metres.
     * Longitude comes before latitude in both point pairs. Example: (0, 0) to (0.001, 0) gives
     * 0.001° × π/180 × 6378137 ≈ 111.3195 m.
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2,
                                     double latitude2) {
        double Lat1 = rad(latitude1); // 纬度
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;// 两点纬度之差
        double b = rad(longitude1) - rad(longitude2); // 经度之差
        // 计算两点距离的公式
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places, that is to 0.1 mm.
        s = Math.round(s * 10000) / 10000.0; // 精确距离的数值
        return s;
    }

    /**
     * Equatorial Earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Converts degrees to radians; 180 becomes π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    @Override
    protected void onResume() {
        // Login UI is refreshed on every resume, so a login or logout done on another screen shows
        // here.
        super.onResume();
        setResouceLogin();
        if (REFRESH_DATA) {
            REFRESH_DATA = false;
            closePw_advertise();
            closePw_weixinLogin();
            if (select_tag.equals("makeMoney")) {
                new MenuAsyn_makeMoney().execute();
                // Clearing the other tab's items makes the next setTag to that tab fetch again
                // instead of showing data from before the change.
                array_saveMoney.clear();
            } else if (select_tag.equals("saveMoney")) {
                new MenuAsyn_saveMoney().execute();
                array_makeMoney.clear();
            }
        }
    }


    private Adapter_home_new adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is shifted down by one before the adapter lookup, so position 1
        // reads item 0; items with an empty URL open nothing.
        MenuInfo bean = (MenuInfo) adapter.getItem(position - 1);
        if (!TextUtils.isEmpty(bean.getUrl())) {
            startActivity(new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl())
                    .putExtra("_title", bean.getTitle()).putExtra("tag", 2));
        }
    }

    @Override
    public void onRefresh() {
        // Popups are dismissed before the reload because the response may open a new one and
        // overwrite the field, which would leave the old popup unreachable by these close methods.
        closePw_advertise();
        closePw_weixinLogin();
        if (select_tag.equals("makeMoney")) {
            new MenuAsyn_makeMoney().execute();
        } else if (select_tag.equals("saveMoney")) {
            new MenuAsyn_saveMoney().execute();
        }

    }

    private void closePw_advertise() {
        if (pw_advertise != null) {
            if (pw_advertise.isShowing()) {
                pw_advertise.dismiss();
            }
        }
    }

    private void closePw_weixinLogin() {
        if (pw_weixinLogin != null) {
            if (pw_weixinLogin.isShowing()) {
                pw_weixinLogin.dismiss();
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Loads menu "1" off the UI thread and applies it on the UI thread: items, bottom tabs, gold
     * menu, grouping, a chained left-menu load and the optional next task.
     */
    class MenuAsyn_makeMoney extends AsyncTask<String, String, Result_appMenu> {

        @Override
        protected Result_appMenu doInBackground(String... params) {
            return new ServiceApi(mContext).app_menu("1");
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only when isRefresh is set; onPostExecute checks the same flag
            // before dismissing it.
            if (isRefresh) {
                progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
                progressdialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected void onPostExecute(Result_appMenu result) {
            // Stops the refresh animation of both lists whichever one started it.
            onLoad();
            if (isRefresh)
                progressdialog.dismiss();
            // Both lists are cleared before being replaced, so a response with null data leaves
            // them empty and skips everything below.
            array_makeMoney.clear();
            array_bottom.clear();
            if (result.getData() != null) {
                array_makeMoney = result.getData().getItems();
                array_bottom = result.getData().getTabs_menu();

                // 缓存进数据库
                for (int i = 0; i < array_makeMoney.size(); i++) {
                    // Only items with a non-empty URL are stored in DBhelperManager_newList as
                    // (id, url); a DBNullException is logged and the loop moves on.
                    MenuInfo menuInfo = array_makeMoney.get(i);
                    if (!TextUtils.isEmpty(menuInfo.getUrl())) {
                        try {
                            DBhelperManager_newList.getInstance(mContext).insertDate(
                                    new DBhelperManager_newList.newsList(menuInfo.getId(), menuInfo.getUrl()));
                        } catch (DBNullException e) {
                            e.printStackTrace();
                        }
                    }
                }
                for (int i = 0; i < array_bottom.size(); i++) {
                    Tabs_menu menuInfo = array_bottom.get(i);
                    if (!TextUtils.isEmpty(menuInfo.getUrl())) {
                        try {
                            DBhelperManager_newList.getInstance(mContext).insertDate(
                                    new DBhelperManager_newList.newsList(menuInfo.getId(), menuInfo.getUrl()));
                        } catch (DBNullException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Redraws the bottom bar, keeps the tabs for refreshNews and stores their
                // toString() under "tabs_menu" in sp_bottom with a synchronous commit.
                setBottomTabar(result.getData().getTabs_menu());
                array_bottomTabbar = result.getData().getTabs_menu();
                SharedPreferences.Editor editor = sp_bottom.edit();
                editor.putString("tabs_menu", result.getData().getTabs_menu().toString());
                editor.commit();
                // Grouping runs after array_makeMoney is replaced, so the new adapter shows this
                // response.
                initGroup_makeMoney();

                // The gold menu is replaced only when the response has one, so an older list and
                // its advert URL stay in place otherwise.
                if (result.getData().getGold_menu() != null) {
                    array_gold_menu.clear();
                    array_gold_menu = result.getData().getGold_menu();
                }

				// Each menu load also reloads the left menu; that task finishes the post-login
				// path and resets isRefresh.
				new leftMenu().execute();
                try {
                    // next_task must be JSON with a "config" object holding "app_menu_id" and
                    // "app_menu_url"; a missing or malformed value throws JSONException, which is
                    // logged, and no task opens.
                    JSONObject json = new JSONObject(result.getData().getNext_task());
                    JSONObject config = json.getJSONObject("config");
                    String app_menu_id = config.getString("app_menu_id");
                    String app_menu_url = config.getString("app_menu_url");

                    next_task_url = app_menu_url;
                    // Id "931" shows the advert when a gold menu exists, "901" shows the login
                    // popup at next_task_url, and any other id goes to Router.
                    if (app_menu_id.equals("931")) {
                        if (array_gold_menu.size() > 0) {
                            url_advertise = array_gold_menu.get(0).getUrl();
                            showAdvertise();
                        }
                    } else if (app_menu_id.equals("901")) {
//		微信信息
                        showLogin_weixin();
                    } else {
                        //其他任务的打开方式
                        Router.resolveData(mContext, Router.advertiseTORouter(app_menu_id, app_menu_url, ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Loads the left menu; on success it replaces array_leftMenu, stores each item that has a URL,
     * and redraws through refreshNews.
     */
    class leftMenu extends AsyncTask<String, String, Result_leftMenu> {
        @Override
        protected Result_leftMenu doInBackground(String... params) {
            return new ServiceApi(mContext).leftMenu();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Result_leftMenu result) {
            if (result.isSuccess()) {
                array_leftMenu.clear();
                array_leftMenu = result.getData().getItems().getLeft_menu();
                for (int i = 0; i < array_leftMenu.size(); i++) {
                    Left_menu left_menu = array_leftMenu.get(i);
                    if (!TextUtils.isEmpty(left_menu.getUrl())) {
                        try {
                            DBhelperManager_newList
                                    .getInstance(mContext)
                                    .insertDate(
                                            new DBhelperManager_newList.newsList(left_menu.getId(), left_menu
                                                    .getUrl()));
                        } catch (DBNullException e) {
                            e.printStackTrace();
                        }
                    }
                }
                refreshNews();
            }
            // Runs on the post-login path: it opens every bottom tab with id "930", and
            // weiDian_url ends up holding the last one's URL.
            if (isToWeiDian) {
                isToWeiDian = false;
                for (int i = 0; i < array_bottomTabbar.size(); i++) {
                    if (array_bottomTabbar.get(i).getId().equals("930")) {
                        weiDian_url = array_bottomTabbar.get(i).getUrl();
                        startActivity(new Intent(mContext, Act_html.class).putExtra("_url", weiDian_url).putExtra(
                                "tag", 2));
                    }
                }
            }
            // Set on every result, success or not, so later menu loads show their progress dialog
            // again.
            isRefresh = true;
        }
    }

    /**
     * 切换按钮显示效果
     */
    private void setTag(int i) {
        // Swaps the two tab images and sets select_tag; cached items are only regrouped, and an
        // empty list is fetched first.
        if (i == 0) {
            iv_makeMoney.setImageResource(R.drawable.btn_gain01);
            iv_saveMoney.setImageResource(R.drawable.btn_gain02);
            select_tag = "makeMoney";
            if (array_makeMoney.size() == 0) {
                new MenuAsyn_makeMoney().execute();
            } else {
                initGroup_makeMoney();
            }
        } else if (i == 1) {
            iv_makeMoney.setImageResource(R.drawable.btn_save01);
            iv_saveMoney.setImageResource(R.drawable.btn_save02);
            select_tag = "saveMoney";
            if (array_saveMoney.size() == 0) {
                new MenuAsyn_saveMoney().execute();
            } else {
                initGroup_saveMoney();
            }
        }
    }

    /**
     * Stops the refresh and load-more state on both lists, because either one may have started the
     * load.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        eListView.stopRefresh();
        eListView.stopLoadMore();
    }

    /**
     * Logged in, it shows the nickname, sex icon, logout link and avatar from "_avatar"; logged
     * out, it shows only the login link and the default avatar. The register link is hidden either
     * way.
     */
    private void setResouceLogin() {
        if (!sp_login_user.getString("_uid", "").equals("")) {
//			隐藏登录注册，显示用户名
            tv_login.setVisibility(View.GONE);
            tv_regist.setVisibility(View.GONE);
            tv_userName.setText(sp_login_user.getString("_nickname", ""));
            // Starts a new avatar download on each call, so every resume of a logged-in user
            // downloads it again.
            new ImageTask().execute(sp_login_user.getString("_avatar", ""));
            tv_logout.setVisibility(View.VISIBLE);
            tv_userName.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_sex).setVisibility(View.VISIBLE);
        } else {
            tv_login.setVisibility(View.VISIBLE);
            tv_regist.setVisibility(View.GONE);
            tv_logout.setVisibility(View.GONE);
            tv_userName.setVisibility(View.GONE);
            findViewById(R.id.iv_sex).setVisibility(View.GONE);
            iv_avater.setImageResource(R.drawable.head_default);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so no further fixes start menu loads once the activity is gone.
        if (mLocationClient != null)
            mLocationClient.stop();

        ChatService.isAPPrun = false;
    }

    @SuppressWarnings("static-access")
    private void setLeftMenu() {
        ListView lv = (ListView) findViewById(R.id.lv);
        Adapter_leftMenu adapter = new Adapter_leftMenu(mContext, array_leftMenu, lv);
        lv.setAdapter(adapter);
        final Adapter_leftMenu adapter_leftMenu = adapter;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Navigation runs before the badge reset, so Router gets the item with its badge
                // still set.
                Router.resolveData(mContext, Router.leftTORouter(array_leftMenu.get(position)));

                //		重置角标
                Left_menu bean = array_leftMenu.get(position);
                bean.setBadge(false);
                array_leftMenu.set(position, bean);
                adapter_leftMenu.setData(array_leftMenu);
                // refreshNews recounts the badge dot without this item and calls setLeftMenu
                // again, which rebuilds this adapter.
                refreshNews();
            }
        });
    }

    /**
     * 按父级菜单分组
     */
    private void initGroup_makeMoney() {
        array_group_makeMoney.clear();
        array_child_makeMoney.clear();
        if (array_makeMoney != null && array_makeMoney.size() > 0) {
            for (MenuInfo model : array_makeMoney) {
                if (TextUtils.isEmpty(model.getParentId())) {
                    array_group_makeMoney.add(model);
                    initChild_makeMoney(model.getId());
                }
            }
        }
        // A new adapter is set on each regroup, with descendant focus blocked so rows inside the
        // items don't take the taps the list needs.
        adapter_makeMoney = new ExAdapter(mContext, array_group_makeMoney, array_child_makeMoney, eListView,
                imageLoader);
        eListView.setAdapter(adapter_makeMoney);
        eListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        eListView.setXListViewListener(this);
    }

    /**
     * Adds the items whose parentId equals id to the end of the child list; its index matches the
     * group just added.
     */
    private void initChild_makeMoney(String id) {
        List<MenuInfo> child = new ArrayList<MenuInfo>();
        if (array_makeMoney != null && array_makeMoney.size() > 0) {
            for (MenuInfo model : array_makeMoney) {
                if (id.equals(model.getParentId())) {
                    child.add(model);
                }
            }
        }
        array_child_makeMoney.add(child);
    }

    /**
     * Same grouping as initGroup_makeMoney, applied to menu "2" and its own group and child lists.
     */
    private void initGroup_saveMoney() {
        array_group_saveMoney.clear();
        array_child_saveMoney.clear();
        if (array_saveMoney != null && array_saveMoney.size() > 0) {
            for (MenuInfo model : array_saveMoney) {
                if (TextUtils.isEmpty(model.getParentId())) {
                    array_group_saveMoney.add(model);
                    initChild_saveMoney(model.getId());
                }
            }
        }
        adapter_saveMoney = new ExAdapter(mContext, array_group_saveMoney, array_child_saveMoney, eListView,
                imageLoader);
        eListView.setAdapter(adapter_saveMoney);
        eListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        eListView.setXListViewListener(this);
    }

    /**
     * Adds the menu "2" children of the given id to the end of array_child_saveMoney, keeping it
     * aligned with the groups.
     */
    private void initChild_saveMoney(String id) {
        List<MenuInfo> child = new ArrayList<MenuInfo>();
        if (array_saveMoney != null && array_saveMoney.size() > 0) {
            for (MenuInfo model : array_saveMoney) {
                if (id.equals(model.getParentId())) {
                    child.add(model);
                }
            }
        }
        array_child_saveMoney.add(child);
    }

    /**
     * Added as "webviewobject" to the WebViews of both popups; it stores its constructor context,
     * but its methods use the activity's mContext.
     */
    public class JavaScriptObject {
        Context mContxt;

        // 构造函数
        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        @JavascriptInterface
        public void callAppMethod(final String tag, final String json) {
            // The page calls in on its own bridge thread; the branches below show dialogs and
            // toasts, so they run on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The page calls in on a bridge thread, so the call is posted again to the UI
                // thread and this run returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callAppMethod(tag, json);
                    }
                });
                return;
            }
            if (!TextUtils.isEmpty(json)) {
                if (tag.equals("consult")) {//咨询
                    NjsHello_Consult bean = JsonParser.getInstance().revertJsonToObj(json, NjsHello_Consult.class);
                    // A payload of type "product" opens a chat about that product id and category;
                    // any other type opens a chat with the user given by "userid".
                    if (bean.getPayload().getType().equals("product")) {
                        new ChatsAsynWithProduct().execute(bean.getPayload().getId(), bean.getPayload().getCategoryid(), bean.getUserid());
                    } else {
                        new ChatsAsynByUserID().execute(bean.getUserid());
                    }
                } else if (tag.equals("loadMapVCWithPoi")) {// 地图
                    NjsHello_loadMapVCWithPoi bean = JsonParser.getInstance().revertJsonToObj(json, NjsHello_loadMapVCWithPoi.class);
                    mContext.startActivity(new Intent(mContext, MapNavigation.class).putExtra("_poi", bean.getPoi()));
                } else if (tag.equals("share")) {// 分享
                    final NjshHello_share bean = JsonParser.getInstance().revertJsonToObj(json, NjshHello_share.class);
                    // No "ways" uses the default share. A list such as "wx_session,qq_session"
                    // splits into 2 and goes to share_web; a single name picks one platform below,
                    // and an unknown name shares nothing.
                    if (TextUtils.isEmpty(bean.getWays())) {//默认分享
                        CommonUtil.share(mContext, bean.getTitle(), bean.getDesc(), bean.getUrl(), bean.getIconUrl());
                    } else {
                        String[] share_methods = bean.getWays().split(",");
                        if (share_methods.length > 1) {//多个分享平台
                            CommonUtil.share_web(mContext, bean.getTitle(), bean.getDesc(), bean.getUrl(), bean.getWays(), bean.getIconUrl());
                        } else {//单个分享平台
                            ConfigurationUtil.setShare(mContext);
                            // "friends" and "wx_friends" both share to the WechatMoments platform.
                            if (share_methods[0].equals("friends") || share_methods[0].equals("wx_friends")) {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setTitle(bean.getTitle());
                                sp.setUrl(bean.getUrl());
                                // text是分享文本
                                sp.setText(bean.getDesc());
                                sp.setImageUrl(bean.getIconUrl());
                                // Every single-platform branch sets share type 4 and title, text
                                // and image; the QQ and QZone branches pass the link with
                                // setSiteUrl instead of setUrl.
                                sp.setShareType(4);
                                Platform wechatMoments = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                                wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                        // On success each platform broadcasts the same action with
                                        // the shared title; errors and cancels are ignored.
                                        Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
                                        intent.putExtra("title", bean.getTitle());
                                        mContext.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                                wechatMoments.share(sp);
                            } else if (share_methods[0].equals("qq_session")) {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setTitle(bean.getTitle());
                                sp.setSiteUrl(bean.getUrl());
                                // text是分享文本
                                sp.setText(bean.getDesc());
                                sp.setImageUrl(bean.getIconUrl());
                                sp.setShareType(4);
                                Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                                qq.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                        Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
                                        intent.putExtra("title", bean.getTitle());
                                        mContext.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                                qq.share(sp);
                            } else if (share_methods[0].equals("qq_friends")) {
                                // "qq_friends" shares to the QZone platform.
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setTitle(bean.getTitle());
                                sp.setSiteUrl(bean.getUrl());
                                // text是分享文本
                                sp.setText(bean.getDesc());
                                sp.setImageUrl(bean.getIconUrl());
                                sp.setShareType(4);
                                Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
                                qzone.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                        Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
                                        intent.putExtra("title", bean.getTitle());
                                        mContext.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                                qzone.share(sp);
                            } else if (share_methods[0].equals("wx_session")) {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setTitle(bean.getTitle());
                                sp.setUrl(bean.getUrl());
                                // text是分享文本
                                sp.setText(bean.getDesc());
                                sp.setImageUrl(bean.getIconUrl());
                                sp.setShareType(4);
                                Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                                wechat.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                        Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
                                        intent.putExtra("title", bean.getTitle());
                                        mContext.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                                wechat.share(sp);
                            } else if (share_methods[0].equals("wx_favorite")) {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setTitle(bean.getTitle());
                                sp.setUrl(bean.getUrl());
                                // text是分享文本
                                sp.setText(bean.getDesc());
                                sp.setImageUrl(bean.getIconUrl());
                                sp.setShareType(4);
                                Platform wechatFavorite = ShareSDK.getPlatform(mContext, WechatFavorite.NAME);
                                wechatFavorite.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                        Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
                                        intent.putExtra("title", bean.getTitle());
                                        mContext.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                                wechatFavorite.share(sp);
                            } else if (share_methods[0].equals("wb")) {
                                Platform.ShareParams sp = new Platform.ShareParams();
                                sp.setTitle(bean.getTitle());
                                sp.setUrl(bean.getUrl());
                                // text是分享文本
                                sp.setText(bean.getDesc());
                                sp.setImageUrl(bean.getIconUrl());
                                sp.setShareType(4);
                                Platform sinaWeibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                                sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                    }

                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                        Intent intent = new Intent("im.csq.mgr.html.shareSuccess");
                                        intent.putExtra("title", bean.getTitle());
                                        mContext.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                    }
                                });
                                sinaWeibo.share(sp);
                            }
                        }
                    }
                } else if (tag.equals("setTitle")) {// 设置标题
                    try {
                        // Passes the page's "title" to a broadcast; without the key it logs the
                        // JSONException and sends nothing.
                        JSONObject jsonObject = new JSONObject(json);
                        Intent intent = new Intent();
                        intent.setAction("im.csq.mgr.html.setTitle");
                        intent.putExtra("title", jsonObject.getString("title"));
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag.equals("router")) {// 界面跳转
                    // Defaults to empty strings, so values read before an exception are kept and
                    // Router still runs with them.
                    String app_menu_id = "";
                    String app_menu_url = "";
                    String way = "";
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        app_menu_id = jsonObject.getString("app_menu_id");
                        app_menu_url = jsonObject.getString("app_menu_url");
                        // getString throws when "way" is missing, so that case is caught and way
                        // stays "" while id and url are already set.
                        if (jsonObject.getString("way") != null) {
                            way = jsonObject.getString("way");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Router.resolveData(mContext, Router.advertiseTORouter(app_menu_id, app_menu_url, way));
                } else if (tag.equals("externalBrowser")) {// 打开外部浏览器
                    // Opens the given "url" with ACTION_VIEW, which lets the system pick a
                    // browser.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String url = jsonObject.getString("url");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag.equals("addCalendar")) {// 加入原生Calendar模块
                    // Needs SDK level 14 or higher; the page must send "name" and "address", which
                    // become the event title and description.
                    if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String name = jsonObject.getString("name");
                            String address = jsonObject.getString("address");
                            addCalendar(name, address);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, "您的手机不支持该功能！", Toast.LENGTH_SHORT).show();
                    }
                } else if (tag.equals("addNavRightBtn")) {// 添加导航按钮
                    // Broadcasts the right nav button settings with tag 1. Each of "url",
                    // "iconUrl", "urlExternal", "text" and "id" is copied when present and sent as
                    // "" when absent.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Intent intent = new Intent();
                        intent.setAction("im.csq.mgr.html.setTitleRight");
                        intent.putExtra("tag", 1);
                        List<String> array = new ArrayList<String>();
                        // The keys are collected first so that absent ones become "" instead of
                        // throwing from getString.
                        Iterator itt = jsonObject.keys();
                        while (itt.hasNext()) {
                            array.add(itt.next().toString());
                        }
                        if (array.contains("url")) {
                            intent.putExtra("url", jsonObject.getString("url"));
                        } else {
                            intent.putExtra("url", "");
                        }
                        if (array.contains("iconUrl")) {
                            intent.putExtra("iconUrl", jsonObject.getString("iconUrl"));
                        } else {
                            intent.putExtra("iconUrl", "");
                        }
                        if (array.contains("urlExternal")) {
                            intent.putExtra("urlExternal", jsonObject.getString("urlExternal"));
                        } else {
                            intent.putExtra("urlExternal", "");
                        }
                        if (array.contains("text")) {
                            intent.putExtra("text", jsonObject.getString("text"));
                        } else {
                            intent.putExtra("text", "");
                        }
                        if (array.contains("id")) {
                            intent.putExtra("id", jsonObject.getString("id"));
                        } else {
                            intent.putExtra("id", "");
                        }
                        mContext.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag.equals("productMapMode")) {// 产品地图模式跳转
                    // The raw json string is passed on under "data" for Act_productDetail to
                    // parse.
                    Intent intent = new Intent(mContext, Act_productDetail.class);
                    intent.putExtra("data", json);
                    mContext.startActivity(intent);
                }
            }
        }

    }

    /**
     * 根据Activity界面跳转返回的resultCode判断进行跳转
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts to result code 222222, the same number used as the request code for the tab "930"
        // login. It reloads quietly, then the chained left-menu load opens the tab's page.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 222222) {
            isRefresh = false;
            closePw_advertise();
            closePw_weixinLogin();
            if (select_tag.equals("makeMoney")) {
                new MenuAsyn_makeMoney().execute();
                array_saveMoney.clear();
            } else if (select_tag.equals("saveMoney")) {
                new MenuAsyn_saveMoney().execute();
                array_makeMoney.clear();
            }
            // Set after the task starts; it is read in leftMenu's onPostExecute, which runs on the
            // UI thread after this method has returned.
            isToWeiDian = true;

        }
    }

    /**
     * Loads menu "2" like MenuAsyn_makeMoney, but it stores the bottom tabs before the items and
     * wraps the whole update in a catch-all.
     */
    class MenuAsyn_saveMoney extends AsyncTask<String, String, Result_appMenu> {

        @Override
        protected Result_appMenu doInBackground(String... params) {
            return new ServiceApi(mContext).app_menu("2");
        }

        @Override
        protected void onPreExecute() {

            if (isRefresh) {
                progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
                progressdialog.setCanceledOnTouchOutside(false);
            }

        }

        @Override
        protected void onPostExecute(Result_appMenu result) {
            onLoad();
            if (isRefresh)
                progressdialog.dismiss();

            // Any exception while applying the result is swallowed, which can leave the lists
            // partly updated with no message.
            try {

                array_saveMoney.clear();
                if (result.getData() != null) {
                    array_saveMoney = result.getData().getItems();
                    for (int i = 0; i < array_saveMoney.size(); i++) {
                        MenuInfo menuInfo = array_saveMoney.get(i);
                        // Logs each item's authority flag under its title.
                        Log.e(menuInfo.getTitle(), menuInfo.isAuthority() + "");
                    }
                    array_bottom.clear();
                    array_bottom = result.getData().getTabs_menu();
                    for (int i = 0; i < array_bottom.size(); i++) {
                        Tabs_menu menuInfo = array_bottom.get(i);
                        if (!TextUtils.isEmpty(menuInfo.getUrl())) {
                            try {
                                DBhelperManager_newList.getInstance(mContext).insertDate(
                                        new DBhelperManager_newList.newsList(menuInfo.getId(), menuInfo.getUrl()));
                            } catch (DBNullException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 缓存进数据库
                    for (int i = 0; i < array_saveMoney.size(); i++) {
                        MenuInfo menuInfo = array_saveMoney.get(i);
                        if (!TextUtils.isEmpty(menuInfo.getUrl())) {
                            try {
                                DBhelperManager_newList.getInstance(mContext).insertDate(
                                        new DBhelperManager_newList.newsList(menuInfo.getId(), menuInfo.getUrl()));
                            } catch (DBNullException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (result.getData().getGold_menu() != null) {
                        array_gold_menu.clear();
                        array_gold_menu = result.getData().getGold_menu();
                    }
                    setBottomTabar(result.getData().getTabs_menu());
                    array_bottomTabbar = result.getData().getTabs_menu();
                    SharedPreferences.Editor editor = sp_bottom.edit();
                    editor.putString("tabs_menu", result.getData().getTabs_menu().toString());
                    editor.commit();
                    initGroup_saveMoney();

                    new leftMenu().execute();

                    try {
                        JSONObject json = new JSONObject(result.getData().getNext_task());
                        JSONObject config = json.getJSONObject("config");
                        String app_menu_id = config.getString("app_menu_id");
                        String app_menu_url = config.getString("app_menu_url");

                        next_task_url = app_menu_url;
                        if (app_menu_id.equals("931")) {
                            if (array_gold_menu.size() > 0) {
                                url_advertise = array_gold_menu.get(0).getUrl();
                                showAdvertise();
                            }
                        } else if (app_menu_id.equals("901")) {
//		微信信息
                            showLogin_weixin();
                        } else {
                            //其他任务的打开方式
                            Router.resolveData(mContext, Router.advertiseTORouter(app_menu_id, app_menu_url, ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * An empty tab list leaves the current bar as it is; otherwise the bar is rebuilt from
     * scratch.
     */
    private void setBottomTabar(List<Tabs_menu> tabs_menu) {
        if (tabs_menu.size() != 0) {
            // Gets this activity's handler, where msg.arg1 is read as an index into array_bottom.
            View_tabsMenu view_tabsMenu = new View_tabsMenu(mContext, tabs_menu, handler);
            ((LinearLayout) findViewById(R.id.ll_bottom)).removeAllViews();
            ((LinearLayout) findViewById(R.id.ll_bottom)).addView(view_tabsMenu);
            ((LinearLayout) findViewById(R.id.ll_bottom)).setVisibility(View.VISIBLE);
        }
    }

    // 日历相关的URI
    private static String calanderURL = "";
    /**
     * Calendar provider URIs, picked once when the class loads.
     */
    private static String calanderEventURL = "";
    private static String calanderRemiderURL = "";

    static {
        // SDK level 8 and up use the "com.android.calendar" authority; older levels use
        // "calendar".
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

    /**
     * Asks the server for a chat with the given user id. Success opens ChatsActivity with the
     * returned data; code "500" goes to showDialog; any other failure shows the server message. A
     * null model only dismisses the dialog.
     */
    class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            return new ServiceApi(mContext).Get_by_dst_userid(params[0]);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            try {
                if (model != null) {
                    if (model.isStatus()) {
                        mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra("_chat_data",
                                model.getData()));
                    } else {
                        // Exceptions here, such as a null code, are swallowed after the dialog has
                        // already been dismissed.
                        if (model.getCode().equals("500")) {
                            showDialog(model.getMessage(), 1);
                        } else {
                            Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Same flow as ChatsAsyn; the bridge's "consult" tag uses it for chats that are not about a
     * product.
     */
    class ChatsAsynByUserID extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            return new ServiceApi(mContext).Get_by_dst_userid(params[0]);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            try {
                if (model != null) {
                    if (model.isStatus()) {
                        mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra("_chat_data",
                                model.getData()));
                    } else {
                        if (model.getCode().equals("500")) {
                            showDialog(model.getMessage(), 1);
                        } else {
                            Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens a chat about a product; params are product id, category id and user id, in that order.
     */
    class ChatsAsynWithProduct extends AsyncTask<String, String, JsonModel> {
        private String _uid;

        @Override
        protected JsonModel doInBackground(String... params) {
            // The user id is kept in a field as well as being passed to the request.
            _uid = params[2];
            return new ServiceApi(mContext).Chats_Get_By_Product_Id(params[0], params[1], _uid);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            try {
                if (model != null) {
                    if (model.isStatus()) {
                        mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra("_chat_data",
                                model.getData()));
                    } else {
                        if (model.getCode().equals("500")) {
                            showDialog(model.getMessage(), 1);
                        } else {
                            Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Shows the message and opens login with "_login_class" "1"; the tag argument is not read.
     */
    private void showDialog(String msg, int tag) {
        Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
        startActivity(new Intent(mContext, Act_login_new.class).putExtra("_login_class", "1"));
    }

    /**
     * Adds an event to the device calendar and then opens the calendar at it. Any exception,
     * including a missing provider or a null insert result, ends in the failure toast.
     */
    private void addCalendar(String title, String address) {
        try {
            String calId = "";
            Cursor userCursor = mContext.getContentResolver().query(Uri.parse(calanderURL), null, null, null,
                    null);
            // Takes the _ID of the first calendar row; when there are no rows calId stays "".
            if (userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
            userCursor.close();

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, address);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            java.util.Calendar mCalendar = java.util.Calendar.getInstance();
            // The event starts now and ends one day later: a start at 9:00 on day 10 ends at 9:00
            // on day 11. startMillis keeps the start for getCalendar.
            long start = mCalendar.getTime().getTime();
            startMillis = start;
            mCalendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
            long end = mCalendar.getTime().getTime();
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            // HAS_ALARM 1 marks the event as having a reminder, which is added below.
            event.put(CalendarContract.Events.HAS_ALARM, 1);// 设置有闹钟提醒

            String timezone = TimeZone.getDefault().getID().toString();
            event.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);

            Uri newEvent = mContext.getContentResolver().insert(Uri.parse(calanderEventURL), event);
            // The new event id is the last path segment of the returned Uri, such as 42 for
            // ".../events/42".
            long id = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues values = new ContentValues();
            // 开始时提醒
            values.put(CalendarContract.Reminders.MINUTES, 0);
            // The reminder uses 0 minutes and the alert method, so it fires when the event starts.
            values.put(CalendarContract.Reminders.EVENT_ID, id);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            ContentResolver cr1 = mContext.getContentResolver();
            cr1.insert(CalendarContract.Reminders.CONTENT_URI, values);
            // A non-zero id counts as success: toast, a broadcast with the title, then the
            // calendar view.
            if (id != 0) {
                Toast.makeText(mContext, "加入日历日程成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("im.csq.mgr.html.addCalendarSuccess");
                intent.putExtra("title", title);
                mContext.sendBroadcast(intent);
                getCalendar();
            } else {
                Toast.makeText(mContext, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "加入日历日程失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SDK 14 and up open the calendar at startMillis through a "time" URI; older levels launch a
     * calendar activity directly. Any failure is ignored.
     */
    private void getCalendar() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                // The start time is appended as the last path segment, so it must have been set by
                // addCalendar first.
                ContentUris.appendId(builder, startMillis);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
                mContext.startActivity(intent);
            } else if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                Intent i = new Intent();
                ComponentName cn = new ComponentName("com.android.calendar",
                        "com.android.calendar.LaunchActivity");
                i.setComponent(cn);
                mContext.startActivity(i);
            } else {
                Intent i = new Intent();
                ComponentName cn = new ComponentName("com.google.android.calendar",
                        "com.android.calendar.LaunchActivity");
                i.setComponent(cn);
                mContext.startActivity(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 登录微信公众号
     */
    private void showLogin_weixin() {
        // Loads next_task_url into a JavaScript-enabled WebView with the bridge, inside a popup
        // that the close icon or the back key dismisses.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_login_weixin, null);
        wv = (WebView) rl.findViewById(R.id.wv);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new JavaScriptObject(getApplicationContext()), "webviewobject");
        wv.loadUrl(next_task_url);
        ImageView iv_close = (ImageView) rl.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_weixinLogin.isShowing()) {
                    pw_weixinLogin.dismiss();
                }
            }
        });
        // Example: a display 1080 px wide gives a popup of 980 × (1020 × 6 / 5) = 980 × 1224 px.
        pw_weixinLogin = new PopupWindow(rl, display.getWidth() - 100, (display.getWidth() - 60) * 6 / 5);
        // Anchored on the id_menu view and centred vertically.
        pw_weixinLogin.showAtLocation((View) findViewById(R.id.id_menu), Gravity.CENTER_VERTICAL, 0, 0);
    }


    /**
     * 广告
     */
    private void showAdvertise() {
        // Same setup as the login popup, but it loads url_advertise and fills the whole window.
        LinearLayout rl = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.act_homeringht, null);
        wv = (WebView) rl.findViewById(R.id.wv);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new JavaScriptObject(getApplicationContext()), "webviewobject");
        wv.loadUrl(url_advertise);
        ImageView iv_close = (ImageView) rl.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_advertise.isShowing()) {
                    pw_advertise.dismiss();
                }
            }
        });
        pw_advertise = new PopupWindow(rl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pw_advertise.showAtLocation((View) findViewById(R.id.id_menu), Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * Logs out on the server. On success it tells the chat socket, clears the login preferences,
     * closes the menu, updates the login UI, closes popups and reloads the tab on screen.
     */
    class LogoutAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            return new ServiceApi(mContext).User_Logout();
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel model) {
            progressdialog.dismiss();
            try {
                if (model != null) {
                    if (model.isStatus()) {
                        try {
                            //        注销 Socket改变登录状态
                            JSONObject obj = new JSONObject();
                            // The user id is read before the preferences are cleared below, so the
                            // "logout" event still names the user.
                            obj.put("user_id", sp_login_user.getString("_uid", ""));
                            ChatService.socket.emit("logout", obj);
                        } catch (Exception e) {
                        }
                        Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = sp_login_user.edit();
                        // Clears every key in the login preferences, not just "_uid", with a
                        // synchronous commit.
                        editor.clear();
                        editor.commit();
                        mMenu.toggle();
                        setResouceLogin();
                        closePw_advertise();
                        closePw_weixinLogin();
                        // Reloads the tab on screen and clears the other one, so authority-gated
                        // items reflect the logged-out state.
                        if (select_tag.equals("makeMoney")) {
                            new MenuAsyn_makeMoney().execute();
                            array_saveMoney.clear();
                        } else if (select_tag.equals("saveMoney")) {
                            new MenuAsyn_saveMoney().execute();
                            array_makeMoney.clear();
                        }
                    } else {
                        Toast.makeText(mContext, "" + model.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Downloads one bitmap from the given URL and shows it as the avatar.
     */
    private class ImageTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... uri) {
            Bitmap bmp = null;
            try {
                URL url = new URL(uri[0]);
                InputStream in = url.openStream();
                try {
                    bmp = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed in finally even when decoding fails.
                    in.close();
                }
            } catch (Exception e) {
            }
            // Any error, including a bad URL, gives null.
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            // A null bitmap keeps whatever avatar is shown, default or previous.
            if (bmp != null)
                iv_avater.setImageBitmap(bmp);
        }
    }
}
