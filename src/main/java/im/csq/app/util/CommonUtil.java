package im.csq.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具类：设备信息、页面栈、分享、输入法、GPS、日期与加密。
 */
public class CommonUtil {
	/** Every BaseActivity (and a few others) created and not yet finishing, oldest first. */
	private static List<Activity> activityList = new ArrayList<Activity>();
	/** Screens of the login/register flow that finishSRegAct closes together. */
	private static List<Activity> sRegActList = new ArrayList<Activity>();

	/** All share ways, in the order the share sheet lists them, and their labels. */
	private static final String ALL_WAYS = "wx_session,wx_friends,wx_favorite,qq_session,qq_friends,wb";
	private static final String[] WAYS = ALL_WAYS.split(",");
	private static final String[] WAY_NAMES = { "微信好友", "微信朋友圈", "微信收藏", "QQ好友", "QQ空间", "新浪微博" };
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME,
			QQ.NAME, QZone.NAME, SinaWeibo.NAME };

	/**
	 * Stores this device's ids in prefs "sys_version", which ServiceApi sends with every request:
	 * imei (the Android id) and termcode (the URL-encoded device model).
	 */
	public static void Init(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("sys_version",
				Context.MODE_PRIVATE).edit();
		editor.putString("imei", Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		editor.putString("termcode", URLEncoder.encode(Build.MODEL));
		editor.commit();
	}

	/**
	 * 服务是否在运行，className 为服务类全名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static void addActivity(Activity activity) {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(activity);
	}

	/**
	 * Closes the screen that opened the current one (the entry before the last), e.g. the detail
	 * screen under a product list when the list opens a new detail. Throws when fewer than two
	 * screens are recorded.
	 */
	public static void finshLastOne() {
		activityList.remove(activityList.size() - 2).finish();
	}

	/**
	 * 退出程序：关闭所有记录的页面
	 */
	public static void finishProgram() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public static void addSRegAct(Activity activity) {
		for (int i = sRegActList.size() - 1; i >= 0; i--) {
			if (sRegActList.get(i).isFinishing()) {
				sRegActList.remove(i);
			}
		}
		sRegActList.add(activity);
	}

	/**
	 * 关闭登录注册流程中记录的页面
	 */
	public static void finishSRegAct() {
		for (Activity activity : sRegActList) {
			activity.finish();
		}
		sRegActList.clear();
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * GPS 是否已打开
	 */
	public static boolean getGpsStatus(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 打开系统定位设置页面
	 */
	public static void setGpsView(Context context) {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * 今天的日期，如 2015-06-01
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * The first number in content ("年化收益5.8%" gives "5.8"), or "" when it holds none.
	 */
	public static String getNumbers(String content) {
		Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(content);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}

	/**
	 * MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits.
	 */
	public static String MD5crypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b >> 4) & 0xf)).append(Integer.toHexString(b & 0xf));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 分享网页：弹出平台列表，用户选择后分享到该平台
	 */
	public static void share(Context context, String title, String text, String url,
			String imageUrl) {
		showShareSheet(context, title, text, url, ALL_WAYS, imageUrl, false);
	}

	/**
	 * 网页发起的分享：只列出 ways（逗号分隔）中的平台，分享成功后广播
	 * im.csq.mgr.html.shareSuccess（title），由 Act_html 回调网页。
	 */
	public static void share_web(Context context, String title, String text, String url,
			String ways, String imageUrl) {
		showShareSheet(context, title, text, url, ways, imageUrl, true);
	}

	private static void showShareSheet(final Context context, final String title,
			final String text, final String url, String ways, final String imageUrl,
			final boolean notifyWeb) {
		ActionSheetDialog sheet = new ActionSheetDialog(context).builder();
		for (String way : ways.split(",")) {
			// "friends" is the older name of wx_friends.
			final int index = Arrays.asList(WAYS).indexOf(way.equals("friends") ? "wx_friends" : way);
			if (index >= 0) {
				sheet.addSheetItem(WAY_NAMES[index], ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								shareTo(context, index, title, text, url, imageUrl, notifyWeb);
							}
						});
			}
		}
		sheet.show();
	}

	private static void shareTo(final Context context, int index, final String title,
			String text, String url, String imageUrl, final boolean notifyWeb) {
		ConfigurationUtil.setShare(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		// QQ and QZone take the page as the site url, the others as the url.
		if (WAYS[index].startsWith("qq")) {
			sp.setSiteUrl(url);
		} else {
			sp.setUrl(url);
		}
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform platform = ShareSDK.getPlatform(context, PLATFORMS[index]);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if (notifyWeb) {
					context.sendBroadcast(new Intent("im.csq.mgr.html.shareSuccess").putExtra(
							"title", title));
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		platform.share(sp);
	}
}
