/*
 * Parses a JSON configuration, stores its android_user section on the application and writes
 * several service keys into the app's meta-data. One static WeChat login entry is kept:
 * setWeiXinId picks the primary or secondary entry from CsqApplication.bean, and isEmpty does this
 * lazily, trying the primary first. setShare registers settings for each sharing platform with
 * ShareSDK, using values from CsqApplication.bean and the chosen WeChat entry, so that bean must
 * already be set when it runs.
 */
package im.csq.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;

import im.csq.app.app.CsqApplication;
import im.csq.app.bean.ConfigurationBean;

import java.util.HashMap;

/*
 * 项目配置文件
 */
public class ConfigurationUtil {

	/**
	 * WeChat credentials used by all three WeChat registrations in setShare; null until
	 * setWeiXinId finds an entry.
	 */
	private static ConfigurationBean.AndroidUser.Wxlogin mWxlogin = null;

	/*
	 * 配置开发文件号初始化
	 */
	public static boolean  setWeiXinId(int id) {
		// An id of 0 selects the primary WeChat entry; any other value selects the secondary one.
		if(id == 0){mWxlogin = CsqApplication.bean.getWxlogin();
		}else { mWxlogin = CsqApplication.bean.getWx2login(); }
		// Returns whether the chosen entry exists, so a caller can fall back to the other one.
		boolean flag = false;
		if(mWxlogin != null){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 配置文件初始化
	 * @param mContext
	 * @param Json
	 **/
	public static void setConfiguration(Context mContext,String Json){
		Gson gson = new Gson();
		// Only the android_user section is used, and its sub-objects are dereferenced below, so
		// each of them must be present in the JSON.
		ConfigurationBean bean = gson.fromJson(Json, ConfigurationBean.class);
		ConfigurationBean.AndroidUser android_user = bean.getAndroid_user();
		//缓存配置文件
		CsqApplication.setConfigurationBean(android_user);
		
		//Umeng统计
		setMeData(mContext, "UMENG_APPKEY", android_user.getUmeng().getAppKey());
		//Bugly报错重启平台
		android_user.getBugly();
		//极光推送
		setMeData(mContext, "JPUSH_APPKEY", android_user.getJpush().getAppKey());
		//百度地图
		setMeData(mContext, "com.baidu.lbsapi.API_KEY", android_user.getBaidumap().getAppKey());
		// Picks the WeChat entry after the new configuration is cached; if one was already chosen,
		// nothing changes.
		isEmpty();
	}
	
	
	/**
	 * 配置账户初始化
	 * @param mContext
	 **/
	public static void setShare(Context mContext){
		ConfigurationBean.AndroidUser bean = CsqApplication.bean;
		 ShareSDK.initSDK(mContext, bean.getSharsdk().getAppKey());

		 // Sina weibo 新浪
		 HashMap<String, Object> sinaMap =  new HashMap<String, Object>();
		 // Each platform gets its own Id and SortId, passed as strings: 1, 4, 5, 6 and 7.
		 sinaMap.put("Id", "1");
		 sinaMap.put("SortId", "1");
		 sinaMap.put("AppKey", bean.getWblogin().getAppId());
		 sinaMap.put("AppSecret", bean.getWblogin().getAppSecret());
		 sinaMap.put("RedirectUrl", bean.getWblogin().getRedirectUri());
		 sinaMap.put("ShareByAppClient", "true");
		 sinaMap.put("Enable", "true");
		 ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, sinaMap);
		 
		 // Makes sure mWxlogin is chosen before the three WeChat maps below read it.
		 isEmpty();
		 // 微信好友
		 HashMap<String, Object> WXMap =  new HashMap<String, Object>();
		 WXMap.put("Id", "4");
		 WXMap.put("SortId", "4");
		 // The friends, moments and favorites registrations share this AppId and AppSecret.
		 WXMap.put("AppId", mWxlogin.getAppId());
		 WXMap.put("AppSecret", mWxlogin.getAppSecret());
		 WXMap.put("BypassApproval", "false");
		 WXMap.put("Enable", "true");
		 ShareSDK.setPlatformDevInfo(Wechat.NAME, WXMap);

		//分享 微信朋友圈
		 HashMap<String, Object> WXMMap =  new HashMap<String, Object>();
		 WXMMap.put("Id", "5");
		 WXMMap.put("SortId", "5");
		 WXMMap.put("AppId", mWxlogin.getAppId());
		 WXMMap.put("AppSecret", mWxlogin.getAppSecret());
		 WXMMap.put("BypassApproval", "false");
		 WXMMap.put("Enable", "true");
		 ShareSDK.setPlatformDevInfo(WechatMoments.NAME, WXMMap);
		 
		 //分享到微信 收藏
		 HashMap<String, Object> WXFMap =  new HashMap<String, Object>();
		 WXFMap.put("Id", "6");
		 WXFMap.put("SortId", "6");
		 WXFMap.put("AppId", mWxlogin.getAppId());
		 WXFMap.put("AppSecret", mWxlogin.getAppSecret());
		 WXFMap.put("Enable", "true");
		 ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, WXFMap);
		 
		 //QQ分享
		 HashMap<String, Object> QMap = new HashMap<String, Object>();
		 QMap.put("Id", "7");
		 QMap.put("SortId", "7");
		 QMap.put("AppId", "YOUR_QQ_APP_ID");
		 QMap.put("AppKey",bean.getQqlogin().getAppSecret());
		 QMap.put("ShareByAppClient", "true");
		 QMap.put("Enable", "true");
		 ShareSDK.setPlatformDevInfo(QQ.NAME, QMap);
	}
	
	/*
	 * 微信配置未初始化时自动初始化
	 * 
	 */
	private static void isEmpty(){
		// The secondary entry is tried only when the primary one is missing.
		if(mWxlogin == null){
			 boolean flag = setWeiXinId(0);
			 if(!flag){
				  setWeiXinId(1);
			 }
		}
	}
	
	/**
	 * 向APP下的mete-data中添加字段
	 * @param mContext
	 * @param Key
	 * @param Value
	 **/
	public static void setMeData(Context mContext,String Key,String Value){
		try {
			 //添加Android mete-data字段
		      ApplicationInfo appInfo = mContext.getPackageManager()
		      .getApplicationInfo(mContext.getPackageName(),
		      PackageManager.GET_META_DATA);
		      appInfo.metaData.putString(Key,Value);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the stack trace is printed and the key is not written.
			e.printStackTrace();
		}
	}
}
