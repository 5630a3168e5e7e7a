/*
 * Main screen activity that ties together location, a server-driven menu, a left sliding menu and
 * login state. A Baidu location client reports every 10 seconds; the first fix, or a move of more
 * than 300 m, stores coordinates in static CsqApplication fields and runs MenuLoadTask.
 * MenuLoadTask fetches flat menu items and buildMenuTree turns them into a two-level expandable
 * list linked by parent id. The sliding menu swaps between three fixed item sets by rebuilding its
 * adapter and dispatches clicks by model id. Login state is re-read from the "login_user"
 * preferences on every resume, and the three AsyncTasks share one progressDialog field.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import im.csq.app.adapter.MenuAdapter;
import im.csq.app.adapter.ExAdapter;
import im.csq.app.net.ServiceApi;
import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Result_appMenu;
import im.csq.app.bean.Result_ver;
import im.csq.app.dialog.ComDialog;
import im.csq.app.dialog.OrderChangeDialog_push;
import im.csq.app.dialog.GuideDialog;
import im.csq.app.syncimage.ImageLoader;
import im.csq.app.model.JsonModel;
import im.csq.app.model.MenuInfo;
import im.csq.app.model.MenuModel;
import im.csq.app.service.ChatService;
import im.csq.app.service.DownloadService;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.ConvertNoscrollListView;
import im.csq.app.view.MToast;
import im.csq.app.view.RoundedImageView;
import im.csq.app.view.xlist.XExpandableListView;
import im.csq.app.view.xscroll.XScrollView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用主界面
 */
public class Main extends BaseActivity implements OnClickListener, OnItemClickListener,
		XExpandableListView.IXListViewListener, XScrollView.IXScrollViewListener {

    // 滑动菜单对象
	private SlidingMenu menu;
	/**
	 * Holds this activity itself, set first in onCreate; used for intents, dialogs, toasts and
	 * preferences throughout.
	 */
	private Context context;
	private MenuAdapter menuAdapter;
	/**
	 * Items of the side menu currently shown; each show*Menu method replaces the list and builds a
	 * new MenuAdapter over it.
	 */
	private List<MenuModel> menuModels;
	private ConvertNoscrollListView menuListView;
	/**
	 * Registered in onCreate for the "sms.receiver.spot" action and unregistered in onDestroy, so
	 * the two calls must stay paired.
	 */
	public static SpotReceiver spotReceiver;
    private IntentFilter spotFilter;
	/**
	 * Shared by LogoutTask, VersionCheckTask and MenuLoadTask: each onPreExecute stores a new
	 * dialog here and each result handler dismisses whatever the field holds at that moment.
	 */
	private ProgressDialog progressDialog;

	// 应用菜单
	private XExpandableListView mListView; // 导航菜单控件
	/**
	 * Flat item list from the last successful MenuLoadTask; items with an empty parent id become
	 * groups, the rest become children.
	 */
	private List<MenuInfo> menuInfos = new ArrayList<MenuInfo>(); // 所有菜单列表
	private List<MenuInfo> groupInfos = new ArrayList<MenuInfo>(); // 一级菜单列表
	/**
	 * Index-aligned with groupInfos: entry i holds the children of group i, possibly an empty
	 * list, which the child-click handler relies on.
	 */
	private List<List<MenuInfo>> childinfos = new ArrayList<List<MenuInfo>>(); // 二级菜单列表
	private ExAdapter mAdapter; // 可扩展的列表数据适配器

	// 图片加载器（带缓存）
	private ImageLoader mImageFetcher;

	private RoundedImageView avatarImage; // 会员头像图片
	/**
	 * Keys read from these preferences are "_uid", "_sid", "_nickname", "_avatar" and
	 * "set_user_chatid"; logout clears all of them at once.
	 */
	private SharedPreferences loginPrefs; // 登录用户信息缓存

	// 百度地图对象
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	// GPS坐标系数： gcj02，百度坐标系数：bd09，百度墨卡托坐标系数：bd09ll
	private String tempcoor = "bd09ll";
	/**
	 * Created in startLocation during onCreate; onRefresh and onDestroy call it directly, so it
	 * must exist before either can run.
	 */
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new LocationReceiver();
	/**
	 * True until a location callback has shown the address toast and started the first menu load;
	 * onRefresh sets it back to true to force another load.
	 */
	boolean isFirstLoc = true;

	/**
	 * Controls whether MenuLoadTask shows a blocking dialog; onRefresh sets it to false so
	 * pull-to-refresh loads use only the list header, and nothing sets it back to true.
	 */
	private boolean showProgress = true;

	// 上次按返回键的时间
	private long lastBackPressTime = 0;

	/**
	 * Order matters: the layout and preferences come first, initSlidingMenu runs before its
	 * buttons are used, the receiver is registered before any broadcast can matter, and location
	 * starts last because its callbacks trigger the menu load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		context = Main.this;

		loginPrefs = context.getSharedPreferences("login_user", Context.MODE_PRIVATE);

		mListView = (XExpandableListView) findViewById(R.id.elistview);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false); // 不加载底部
		// The footer is added as non-selectable, so it takes no clicks.
		mListView.addFooterView(getLayoutInflater().inflate(R.layout.item_head, null), null, false);

		mImageFetcher = new ImageLoader(getApplicationContext(), R.drawable.ic_launcher);

		// 初始化侧滑菜单
		initSlidingMenu();

		// 二级菜单点击
		mListView.setOnChildClickListener(new OnChildClickListener() {
			// Dispatches a second-level item: an activity class name takes priority, then a URL
			// opened in WapActivity, otherwise a "coming soon" toast.
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				MenuInfo menuInfo = childinfos.get(groupPosition).get(childPosition);

				// 应用类菜单
				if (!TextUtils.isEmpty(menuInfo.getAct())) {
					Intent intent = new Intent();
					intent.setClassName(context, menuInfo.getAct());
					intent.putExtra("_title", menuInfo.getTitle());
					// 指定方法请求
					if (menuInfo.getCode().equals("p2p")) {
						intent.putExtra("_method", menuInfo.getCode());
					} else {
						intent.putExtra("_code", menuInfo.getCode());
					}
					intent.putExtra("_type", menuInfo.getType());
					startActivity(intent);
				}
				// 链接类菜单
				else if (!TextUtils.isEmpty(menuInfo.getUrl())) {
					Intent intent = new Intent(context, WapActivity.class);
					intent.putExtra("_title", menuInfo.getTitle());
					intent.putExtra("_url", menuInfo.getUrl());
					startActivity(intent);
				}
				// 其他菜单
				else {
					Toast.makeText(context, "温馨提示:功能开发中，敬请期待。", Toast.LENGTH_LONG).show();
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});

		mListView.setOnGroupClickListener(new OnGroupClickListener() {
			// Same dispatch as for children but with no toast; returning false leaves the list's
			// normal expand and collapse behavior in place.
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				MenuInfo menuInfo = groupInfos.get(groupPosition);

				// 应用类菜单
				if (!TextUtils.isEmpty(menuInfo.getAct())) {
					Intent intent = new Intent();
					intent.setClassName(context, menuInfo.getAct());
					intent.putExtra("_title", menuInfo.getTitle());
					// 指定方法请求
					if (menuInfo.getCode().equals("p2p")) {
						intent.putExtra("_method", menuInfo.getCode());
					} else {
						intent.putExtra("_code", menuInfo.getCode());
					}
					intent.putExtra("_type", menuInfo.getType());
					startActivity(intent);
				}
				// 链接类菜单
				else if (!TextUtils.isEmpty(menuInfo.getUrl())) {
					Intent intent = new Intent(context, WapActivity.class);
					intent.putExtra("_title", menuInfo.getTitle());
					intent.putExtra("_url", menuInfo.getUrl());
					startActivity(intent);
				}
				return false;
			}
		});

		// 周边理财
		findViewById(R.id.btn_needs).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity with fixed extras for nearby financial places: code "bank",
				// type "19" and "cacu" set to 1.
				Intent intent = new Intent();
				intent.setClassName(Main.this.context, "im.csq.app.MainActivity");
				intent.putExtra("_title", "附近的理财");
				intent.putExtra("_code", "bank");
				intent.putExtra("_type", "19");
				intent.putExtra("cacu", 1);
				startActivity(intent);
			}
		});

		spotReceiver = new SpotReceiver();
        spotFilter = new IntentFilter("sms.receiver.spot");
        registerReceiver(spotReceiver, spotFilter);

		// 启动定位服务
		startLocation();
	}

	/**
	 * 开启百度定位
	 */
	private void startLocation() {
		// 声明LocationClient类
		mLocationClient = new LocationClient(context.getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);

		// 设置定位条件
		setLocationOption();
		// 定位
		mLocationClient.start();
	}

	/**
	 * 初始化定位参数配置
	 */
	private void setLocationOption() {
		// With a 10-second scan span the client keeps calling LocationReceiver repeatedly rather
		// than once; address lookup is enabled so getCity and getAddrStr are filled.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setScanSpan(1000 * 10); // 定位间隔时间
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 计算两点间距离
	 * 
	 * @param longitude1
	 *            经度
	 * @param latitude1
	 *            纬度
	 * @param longitude2
	 * @param latitude2
	 * @return 距离（米）
	 */
	public static double distanceMeters(double longitude1, double latitude1, double longitude2, double latitude2) {
		// Haversine great-circle distance on a sphere of radius 6378137 m. Example: two points on
		// the same meridian one degree of latitude apart give 2·asin(sin(0.0087266)) = 0.0174533
		// rad, times R ≈ 111319.49 m.
		double R = 6378137;
		latitude1 = rad(latitude1);
		latitude2 = rad(latitude2);
		double latDifference = latitude1 - latitude2;
		double lgDifference = rad(longitude1) - rad(longitude2);
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDifference / 2), 2)
				+ Math.cos(latitude1) * Math.cos(latitude2) * Math.pow(Math.sin(lgDifference / 2), 2)));
		distance = distance * R;
		// Rounds to four decimal places by scaling by 10000, rounding to a long and dividing back.
		distance = Math.round(distance * 10000) / 10000.0;
		return distance;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 *  根据聊天ID显示或隐藏提示红点
	 */
    private void refreshSpotVisibility() {
        // The red dot shows whenever a chat id is stored and is not blank after trimming; logout
        // clears that key, so the dot hides on the next refresh.
        if (!TextUtils.isEmpty(loginPrefs.getString("set_user_chatid", "").trim())) {
            findViewById(R.id.img_spot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img_spot).setVisibility(View.GONE);
        }
    }

    /**
     * Offers to open the credit card settings screen; OK navigates and closes the dialog, cancel
     * only closes it.
     */
    private void showCreditDialog(String content, String okBtnText, String cancelBtnText) {
        final ComDialog confirm = new ComDialog();
        confirm.showDialog(context, content, okBtnText, cancelBtnText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.btn_ok:
                    startActivity(new Intent(context, SetCreditActivity.class));
                    confirm.cancel();
                    break;

                case R.id.btn_no:
                    confirm.cancel();
                    break;
                }
            }
        });

        // Runs right after the dialog is shown, before and regardless of which button is pressed.
        new SpUtil(context).setCredit();
    }

	/**
	 * Tears down what onCreate started: image cache, broadcast receiver and location client. It
	 * also stops ChatService and clears the global chat flag.
	 */
	@Override
	protected void onDestroy() {
		// 清除所有缓存
		mImageFetcher.clearCache();
		unregisterReceiver(spotReceiver); // 注销广播
		// 清除定位
		mLocationClient.stop();

		// 关闭聊天服务
		Intent chatIntent = new Intent(context, ChatService.class);
		context.stopService(chatIntent);
		CsqApplication.isChat = false;

		super.onDestroy();
	}

	/**
	 * 菜单树形结构
	 */
	private void buildMenuTree() {
		// Both lists are cleared first so a reload does not append to the previous tree. Example:
		// items A(id 1, no parent), B(parent 1), C(id 3, no parent) give groups [A, C] and
		// children [[B], []]. Items whose parent matches no group are not shown.
		groupInfos.clear();
		childinfos.clear();

		if (menuInfos != null && menuInfos.size() > 0) {
			for (MenuInfo menuInfo : menuInfos) {
				if (TextUtils.isEmpty(menuInfo.getParentId())) {
					groupInfos.add(menuInfo);
					addChildinfos(menuInfo.getId());
				}
			}
		}

		// A new adapter is built on every load instead of updating the old one.
		mAdapter = new ExAdapter(context, groupInfos, childinfos, mListView, mImageFetcher);
		mListView.setAdapter(mAdapter);
		mListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		mListView.setXListViewListener(this);
	}

	/**
	 * 添加到子菜单
	 * 
	 * @param parentId
	 */
	private void addChildinfos(String parentId) {
		// Scans the whole flat list for each group, keeping server order, and always appends
		// exactly one list, even an empty one, to preserve the index alignment with groupInfos.
		List<MenuInfo> infos = new ArrayList<MenuInfo>();

		if (menuInfos != null && menuInfos.size() > 0) {
			for (MenuInfo menuInfo : menuInfos) {
				if (parentId.equals(menuInfo.getParentId())) {
					infos.add(menuInfo);
				}
			}
		}
		childinfos.add(infos);
	}

	@Override
	protected void onResume() {
		// Re-reading login and chat state on every resume makes changes made in the login,
		// register or settings screens appear on return.
		super.onResume();
		refreshLoginState();
        refreshSpotVisibility();
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		// TOUCHMODE_NONE disables swiping the menu open, so btn_menu is the only way to reveal it.
		menu = new SlidingMenu(context);
		menu.setMode(SlidingMenu.LEFT); // 设置出现的方位，这里是左
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 设置触屏模式：不可触屏滑出
		menu.setShadowWidthRes(R.dimen.shadow_width); // 阴影宽度
		menu.setShadowDrawable(R.drawable.shadow); // 阴影
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 边缘宽度
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_left); // 菜单布局
		
		ImageButton btnMenu = (ImageButton) findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});

		menuListView = (ConvertNoscrollListView) findViewById(R.id.mListview);
		// ListView列表单项点击事件监听器
		menuListView.setOnItemClickListener(this);
		((TextView) findViewById(R.id.tv_user)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_set)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_bottom)).setOnClickListener(this);
		// The sliding menu always starts on the home item set.
		showHomeMenu(); // 显示主菜单内容

		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, LoginActivity.class));
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RegisterActivity.class));
			}
		});
		
		/** 打开消息界面 */
		findViewById(R.id.btn_sms).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SMSTabActivity.class));
			}
		});
	}

	/**
	 * ListView列表单项点击事件监听器
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Handles side-menu clicks by the ids set in the show*Menu methods: ids 1 and 5 swap the
		// menu contents in place, 10 starts a version check, 12 shares, and the rest open screens.
		MenuModel model = (MenuModel) parent.getItemAtPosition(position);
		if (model != null) {
			if (model.getId() == 1) { // 我
				showMeMenu();
			}
			else if (model.getId() == 2) { // 联系人
				startActivity(new Intent(context, SMSTabActivity.class).putExtra("_tag", 2));
			}
			else if (model.getId() == 5) { // 设置
				showSettingsMenu();
			}
			else if (model.getId() == 6) { // 个人信息
				startActivity(new Intent(context, U_UserActivity.class));
			}
			else if (model.getId() == 7) { // 我的信箱
				startActivity(new Intent(context, SMSTabActivity.class).putExtra("_tag", 1));
			}
			else if (model.getId() == 9) { // 我的收藏
				startActivity(new Intent(context, FavoriteActivity.class));
			}
			else if (model.getId() == 10) { // 版本更新
				new VersionCheckTask().execute();
			}
			else if (model.getId() == 11) { // 问题反馈/意见
				startActivity(new Intent(context, FeedbackActivity.class));
			}
			else if (model.getId() == 14) { // 常用信用卡
				startActivity(new Intent(context, SetCreditActivity.class));
			}
			else if (model.getId() == 13) { // 关于
				// AboutActivity is started for a result so it can close this screen through
				// onActivityResult.
				startActivityForResult(new Intent(context, AboutActivity.class), 111111);
			}
			else if (model.getId() == 12) { // 分享
				CommonUtil.share(context, "财神圈-理财神器！", "理财可以很简单，还可以很有趣！只要3分钟就给你惊喜！【财神圈】"
						, "http://share.example/?qa=app", "");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity returning result code 111111 makes this main screen finish.
		if (resultCode == 111111) {
			finish();
		}
	}

	/**
	 * 显示主菜单内容
	 */
	private void showHomeMenu() {
		// Home view: the main body and bottom link are visible and both back labels are hidden.
		// Ishow is VISIBLE on the two entries that open submenus and GONE on the one that opens a
		// screen.
		findViewById(R.id.body_main).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_user)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_set)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_bottom)).setVisibility(View.VISIBLE);

		menuModels = new ArrayList<MenuModel>();
		MenuModel menu_1 = new MenuModel();
		menu_1.setImg_url(R.drawable.icon_menu_user);
		menu_1.setTitle("我");
		menu_1.setIshow(View.VISIBLE);
		menu_1.setId(1);
		menuModels.add(menu_1);

		MenuModel menu_2 = new MenuModel();
		menu_2.setImg_url(R.drawable.icon_menu_contacts);
		menu_2.setTitle("联系人");
		menu_2.setIshow(View.GONE);
		menu_2.setId(2);
		menuModels.add(menu_2);

		MenuModel menu_3 = new MenuModel();
		menu_3.setImg_url(R.drawable.icon_menu_set);
		menu_3.setTitle("设置");
		menu_3.setIshow(View.VISIBLE);
		menu_3.setId(5);
		menuModels.add(menu_3);

		menuAdapter = new MenuAdapter(context, menuModels);
		menuListView.setAdapter(menuAdapter);
	}

	/**
	 * 显示我的菜单内容
	 */
	private void showMeMenu() {
		// "Me" view: only the tv_user label is shown, and clicking it returns to the home set
		// through onClick.
		findViewById(R.id.body_main).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_user)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_set)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_bottom)).setVisibility(View.GONE);

		menuModels = new ArrayList<MenuModel>();
		MenuModel menu_1 = new MenuModel();
		menu_1.setImg_url(R.drawable.icon_menu_user_me);
		menu_1.setTitle("个人信息");
		menu_1.setIshow(View.GONE);
		menu_1.setId(6);
		menuModels.add(menu_1);

		MenuModel menu_2 = new MenuModel();
		menu_2.setImg_url(R.drawable.icon_menu_money_me);
		menu_2.setTitle("我的信箱");
		menu_2.setIshow(View.GONE);
		menu_2.setId(7);
		menuModels.add(menu_2);

		MenuModel menu_3 = new MenuModel();
		menu_3.setImg_url(R.drawable.icon_menu_me_collect);
		menu_3.setTitle("我的收藏");
		menu_3.setIshow(View.GONE);
		menu_3.setId(9);
		menuModels.add(menu_3);

		menuAdapter = new MenuAdapter(context, menuModels);
		menuListView.setAdapter(menuAdapter);
	}

	/**
	 * 显示设置菜单内容
	 */
	private void showSettingsMenu() {
		// Settings view: only the tv_set label is shown as the way back. Ids here are 10, 11, 12,
		// 14 and 13, in display order.
		findViewById(R.id.body_main).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_user)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_set)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_bottom)).setVisibility(View.GONE);

		menuModels = new ArrayList<MenuModel>();
		MenuModel menu_1 = new MenuModel();
		menu_1.setImg_url(R.drawable.icon_menu_check);
		menu_1.setTitle("检查新版本");
		menu_1.setIshow(View.GONE);
		menu_1.setId(10);
		menuModels.add(menu_1);

		MenuModel menu_2 = new MenuModel();
		menu_2.setImg_url(R.drawable.icon_menu_grade);
		menu_2.setTitle("反馈");
		menu_2.setIshow(View.GONE);
		menu_2.setId(11);
		menuModels.add(menu_2);

		MenuModel menu_3 = new MenuModel();
		menu_3.setImg_url(R.drawable.icon_menu_share);
		menu_3.setTitle("分享");
		menu_3.setIshow(View.GONE);
		menu_3.setId(12);
		menuModels.add(menu_3);

		MenuModel menu_4 = new MenuModel();
		menu_4.setImg_url(R.drawable.icon_menu_credit);
		menu_4.setTitle("常用信用卡");
		menu_4.setIshow(View.GONE);
		menu_4.setId(14);
		menuModels.add(menu_4);

		MenuModel menu_5 = new MenuModel();
		menu_5.setImg_url(R.drawable.icon_menu_about);
		menu_5.setTitle("关于");
		menu_5.setIshow(View.GONE);
		menu_5.setId(13);
		menuModels.add(menu_5);

		menuAdapter = new MenuAdapter(context, menuModels);
		menuListView.setAdapter(menuAdapter);
	}

	/**
	 * Both back labels restore the home set; the bottom link tries to launch the merchant app.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user:
			showHomeMenu();
			break;

		case R.id.tv_set:
			showHomeMenu();
			break;

		case R.id.tv_bottom:
			openMerchantApp("im.csq.mgr", context);
			break;
		}
	}

	public void openMerchantApp(final String packageName, final Context context) {
		// If the package is not installed, getPackageInfo throws, packageInfo stays null, and the
		// user is sent to a download page in the browser.
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo("im.csq.mgr", 0);
		} catch (NameNotFoundException e) {}

		if (packageInfo == null) {
			Toast.makeText(context, "您还没有下载财神圈商家版", Toast.LENGTH_SHORT).show();
			Uri uri = Uri.parse("http://merchant.example");
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else {
			final String packageName1 = packageInfo.packageName;

			final OrderChangeDialog_push difToast = new OrderChangeDialog_push();
			// When the app is installed, a confirmation dialog is shown and the launch happens
			// only on its OK button.
			difToast.showDialog(Main.this.context, "", "", new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.btn_ok:
							Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
							mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							mainIntent.setPackage(packageName1);
							// Resolves the package's launcher activity and takes the first match;
							// if there is none, nothing is launched but the dialog still closes.
							List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, 0);
							ResolveInfo resolveInfo = list.isEmpty() ? null : list.iterator().next();
							if (resolveInfo != null) {
								String className = resolveInfo.activityInfo.name;
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								ComponentName cn = new ComponentName(packageName, className);
								intent.setComponent(cn);
								Main.this.context.startActivity(intent);
							}
							difToast.cancel();
							break;
					}
				}
			});
		}
	}

	/**
	 * 登录状态更改
	 */
	private void refreshLoginState() { // 更换用户头像

		// A non-empty "_uid" counts as logged in: the nickname is shown and the avatar is fetched
		// from the stored "_avatar" URL off the UI thread. Otherwise the default head image is
		// set.
		avatarImage = (RoundedImageView) findViewById(R.id.user_Img);
		if (!loginPrefs.getString("_uid", "").equals("")) {
			findViewById(R.id.ly_no_login).setVisibility(View.GONE);
			findViewById(R.id.ly_login).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.tv_nickname)).setText(loginPrefs.getString("_nickname", "") + "");
			String url = loginPrefs.getString("_avatar", "");
			AvatarLoadTask avatarTask = new AvatarLoadTask();
			avatarTask.execute(url);
		}
		else {
			findViewById(R.id.ly_no_login).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_login).setVisibility(View.GONE);
			avatarImage.setImageResource(R.drawable.head_default); // 更换默认头像
		}

		// The avatar click decides by "_sid" rather than "_uid": no session opens login, otherwise
		// the user profile. Listeners are re-attached on every resume.
		avatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginPrefs.getString("_sid", "").equals("")) {
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					startActivity(new Intent(context, U_UserActivity.class));
				}
			}
		});
		// 退出登录
		((TextView) findViewById(R.id.tv_logout)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new LogoutTask().execute();
			}
		});
	}

	/**
	 * 会员头像加载任务
	 */
	private class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadAvatar(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showAvatar(result);
		}

		/**
		 * 网络访问，加载头像
		 * @param params
		 * @return
		 */
		protected Bitmap loadAvatar(String... params) {
			// Any failure, such as a malformed URL, a network error or undecodable data, is
			// swallowed and yields null, which leaves the current avatar unchanged.
			Bitmap bitmap = null;
			try {
				URL url = new URL(params[0]);
				InputStream is = url.openStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					// Closing in finally releases the connection stream even when decoding throws.
					is.close();
				}
			} catch (Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * 显示头像图片
		 * @param result
		 */
		protected void showAvatar(Bitmap result) {
			super.onPostExecute(result);

			if (result != null) {
				avatarImage.setImageBitmap(result);
			}
		}
	}

	/**
	 * 提示更新
	 * 
	 * @param title
	 *            更新内容
	 * @param versionCode
	 *            版本号
	 * @param versionName
	 *            版本名称
	 * @param url
	 *            下载或更新地址
	 */
	private void promptUpdate(String title, int versionCode, String versionName, final String url) {
		try {
			// Compares the server's version code with the installed one. Example: server 12 and
			// local 12 show "already the latest version"; server 13 offers the update.
			int localCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode; // 版本(号)码，递增1
			if (versionCode <= localCode) {
				final ComDialog alert = new ComDialog();
				alert.showDialog(context, "已经是最新版本了", "确定", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_ok:
							alert.cancel();
							break;
						}
					}
				});
				alert.setVisibility();
			} else {
				final ComDialog alert = new ComDialog();
				// The dialog text joins versionName and title with an HTML line break.
				alert.showDialog(context, "更新(" + versionName + ")<br />" + title, "确定", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_ok:
							// A URL ending in ".apk" is handed to DownloadService as the "url"
							// extra; any other URL is opened in WapActivity.
							if (url.endsWith(".apk")) {
								// 开启【下载更新】服务
								Intent intent = new Intent(context, DownloadService.class).putExtra("url", url);
								startService(intent);
							} else { // 打开链接
								Intent intent = new Intent(context, WapActivity.class);
								intent.putExtra("_title", "财神圈");
								intent.putExtra("_url", url);
								startActivity(intent);
							}
							alert.cancel();
							break;

						case R.id.btn_no:
							alert.cancel();
							break;
						}
					}
				});
			}
		} catch (NameNotFoundException e) {
		}
	}

	/**
	 * 退出登录任务
	 */
	class LogoutTask extends AsyncTask<String, Void, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return requestLogout(params);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			handleLogout(result);
		}

		/**
		 * Called on the background thread; onPreExecute has already shown the progress dialog on
		 * the UI thread.
		 */
		protected JsonModel requestLogout(String... params) {
			return new ServiceApi(context).User_Logout();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * 处理注销结果
		 * @param result
		 */
		protected void handleLogout(JsonModel result) {
			// On success, the chat logout is sent with "_uid" before the preferences are cleared,
			// because clearing first would send an empty id. Any chat socket error is ignored so
			// the local logout still proceeds.
			progressDialog.dismiss();
			try { // 异步处理
				if (result != null) {
					if (result.isStatus()) {
						// 退出聊天
						try {
							JSONObject obj = new JSONObject();
							obj.put("user_id", loginPrefs.getString("_uid", ""));
							ChatService.socket.emit("logout", obj);
						} catch (Exception ex) {
						}

						Toast.makeText(context, result.getMessage() + "", Toast.LENGTH_LONG).show();
						Editor edit = loginPrefs.edit(); // 更新登录信息(SharedPreferences)
						edit.clear();
						// Clearing removes every key, including the chat id used for the red dot;
						// commit writes synchronously before the UI is reset.
						edit.commit();

						findViewById(R.id.ly_no_login).setVisibility(View.VISIBLE);
						findViewById(R.id.ly_login).setVisibility(View.GONE);
						avatarImage.setImageResource(R.drawable.head_default); // 更换默认图
					} else {
						Toast.makeText(context, result.getMessage() + "", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				// 不处理，登录信息未能清除
			}
		}
	}

	class VersionCheckTask extends AsyncTask<String, Void, Result_ver> {
		@Override
		protected Result_ver doInBackground(String... params) {
			return fetchVersion(params);
		}

		@Override
		protected void onPostExecute(Result_ver result) {
			handleVersion(result);
		}

		protected Result_ver fetchVersion(String... params) {
			return new ServiceApi(context).app_ver();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		/**
		 * A null or unsuccessful result is ignored silently. A non-numeric version code makes
		 * parseInt throw, which lands in the catch and shows the failure toast.
		 */
		protected void handleVersion(Result_ver result_ver) {
			progressDialog.dismiss();
			try {
				if (result_ver != null) {
					if (result_ver.isSuccess()) {
						promptUpdate(result_ver.getData().getTitle(), Integer.parseInt(result_ver.getData().getVersioncode()), result_ver.getData().getVersionname(), result_ver.getData().getUrl());
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 按返回键提示是否退出 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Double-press to exit: the first press stores its time and shows a hint. A second
			// press within 1500 ms exits. Example: presses at 10000 and 11200 ms differ by 1200,
			// so the app exits; at 12000 ms the difference is 2000, so the hint shows again and
			// the time resets.
			if (System.currentTimeMillis() - lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 1500) {  
                lastBackPressTime = System.currentTimeMillis();  
                Toast.makeText(context, "再按一次退出程序", 1000).show();  
                return false;
            }else {
            	/** 退出聊天 */
            	try {
    				// Before exiting, the chat server is told this user logged out; failures are
    				// ignored so the exit still happens.
    				JSONObject obj = new JSONObject();
    				obj.put("user_id", loginPrefs.getString("_uid", ""));
    				ChatService.socket.emit("logout", obj);
    			} catch (Exception ex) {}
            	CommonUtil.finishProgram();
            	System.exit(0);
            	finish();
            }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the menu by restarting location: resetting isFirstLoc makes the
		// next location callback run MenuLoadTask, and the list header is stopped in handleMenu.
		showProgress = false;
		isFirstLoc = true;
		mLocationClient.start();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Called from handleMenu whether or not the load succeeded, so the pull header never stays
	 * stuck.
	 */
	private void stopListRefresh() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on every focus gain, but showSpotPopup only displays the guide while SpUtil reports
		// it is still needed.
		if (hasFocus) {
			int spotType = 5; // 提示类型
			showSpotPopup(spotType);
		}
	}

	/**
	 * 显示“可点击”位置提示
	 * 
	 * @param spotType
	 *            提示类型
	 */
	private void showSpotPopup(int spotType) {
		// The vertical offset is 50 dp minus 15 dp in pixels. The horizontal offset is one eighth
		// of the screen width, e.g. 1080 px wide gives 270 then 135.
		int yOffset = CommonUtil.dip2px(context, 50f) - CommonUtil.dip2px(context, 15f);
		final GuideDialog tip = new GuideDialog();

		if (new SpUtil(context).isGuide_5()) { // 是否需要显示提示
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int should_half = metric.widthPixels / 4;
			final int xOffset = should_half / 2;
			tip.showDialog(context, xOffset, yOffset, spotType, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing the guide records it as shown, then chains to the credit card
					// prompt if SpUtil says that prompt is still pending.
					tip.cancel();

					// 提示消失后显示信用卡设置
					new SpUtil(context).setGuide_5();
					if (new SpUtil(context).isCredit()) {
						showCreditDialog("您可设置常用信用卡，更加精确搜索周边优惠", "设置", "取消");
					}
				}
			});
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 百度接收定位信息
	 *
	 */
	public class LocationReceiver implements BDLocationListener {
		
		@Override
		/** 百度地图定位返回信息 */
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Zero longitude and latitude mean no position has been stored yet, so this fix is
				// stored unconditionally. When the inner block runs it clears isFirstLoc, so the
				// block below skips and only one menu load starts.
				if (CsqApplication.lon == 0 && CsqApplication.lat == 0) { // 经纬度为0
					CsqApplication.lon = location.getLongitude(); // 经度
					CsqApplication.lat = location.getLatitude(); // 纬度
					CsqApplication.city = location.getCity(); // 缓存城市
					CsqApplication.address = location.getAddrStr(); // 城市详细地址
	
					// 首次运行获取—— 添加定位提示
					if (isFirstLoc) {
						isFirstLoc = false;
						if (TextUtils.isEmpty(location.getAddrStr())) {
							MToast.showCustomerToastLong(context, "  定位失败，请重新启动APP  ");
						} else {
							MToast.showCustomerToastLong(context, "   " + location.getAddrStr() + "  ");
						}
						new MenuLoadTask().execute();
					}
				} else { // 经纬度非0或已经获取
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					// Later fixes update the stored position only after a move of more than 300 m.
					// Example: (116.40, 39.900) to (116.40, 39.903) is about 334 m, so the values
					// update.
					double distance = distanceMeters(CsqApplication.lon, CsqApplication.lat, longitude, latitude);
					// 差距大于300米则刷新定位信息及菜单
					if (distance > 300) {
						CsqApplication.lon = location.getLongitude();
						CsqApplication.lat = location.getLatitude();
						CsqApplication.city = location.getCity(); // 缓存城市
						CsqApplication.address = location.getAddrStr(); // 城市详细地址
	
						// While isFirstLoc is still true, the block below does the load, so
						// skipping here prevents two MenuLoadTasks for one fix.
						if (!isFirstLoc) {
							new MenuLoadTask().execute();
						}
					}
				}
	
				// 首次启动——添加定位提示
				if (isFirstLoc) {
					isFirstLoc = false;
					if (TextUtils.isEmpty(location.getAddrStr())) {
						MToast.showCustomerToastLong(context, "  定位失败，请重新启动APP  ");
					} else {
						MToast.showCustomerToastLong(context, "   " + location.getAddrStr() + "  ");
					}
					new MenuLoadTask().execute();
				}
			}
		}
	}

	/**
	 * 菜单加载任务
	 *
	 */
	class MenuLoadTask extends AsyncTask<String, Void, Result_appMenu> {
		@Override
		protected Result_appMenu doInBackground(String... params) {
			return fetchMenu(params);
		}

		@Override
		protected void onPostExecute(Result_appMenu result) {
			handleMenu(result);
		}

		protected Result_appMenu fetchMenu(String... params) {
			return new ServiceApi(context).app_menu("1");
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog is shown only for loads not started by pull-to-refresh.
			if (showProgress) {
				progressDialog = ProgressDialog.show(context, "", "正在处理中，请稍候 …", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}

		/**
		 * 处理菜单结果
		 * @param result
		 */
		protected void handleMenu(Result_appMenu result) {
			// Dismisses only when onPreExecute created a dialog, since both read the same
			// showProgress flag.
			if (showProgress) {
				progressDialog.dismiss();
			}

			stopListRefresh();

			try {
				// A null result or missing data throws here and is reported as a load failure;
				// menuInfos is then left as it was and the tree is not rebuilt.
				menuInfos = result.getData().getItems();
				buildMenuTree(); // 显示按钮、列表
			} catch (Exception e) {
				// 接口异常
				Toast.makeText(context, "菜单加载失败，请下拉刷新重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * SMS receiver/listener
	 */
	private class SpotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the action before refreshing the red dot from the stored chat id.
            if ("sms.receiver.spot".equals(intent.getAction())) {
                refreshSpotVisibility();
            }
        }
    }
}
