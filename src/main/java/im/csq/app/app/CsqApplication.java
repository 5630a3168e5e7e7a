/*
 * Starts the app's SDKs (framework, Baidu map, JPush, WeChat), starts the chat service when it is
 * not running and selects the network environment. It also holds static state that screens read
 * and write, such as location, login flags, the _className and isChat pair kept by BaseActivity,
 * and the configuration stored by setConfigurationBean.
 */
package im.csq.app.app;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.csq.app.bean.ConfigurationBean;
import im.csq.app.net.NetApi;
import im.csq.app.service.ChatService;
import im.csq.app.util.CommonUtil;

@SuppressLint("NewApi")
public class CsqApplication extends Application {

    public static Context mContext;
    public static long re_time = 60;
    public static double lon = 0;
    public static double lat = 0;
    public static String city = "";
    public static String ClassName = "";
    public static int classTag = 0;
    public static boolean isChatOp = false;
    public static String _className = "";
    public static boolean isLogin = false;
    /**
     * Starts true before any screen resumes.
     */
    public static boolean isChat = true;
    public static boolean isorder = false;
    public static String address="";
    public static ConfigurationBean.AndroidUser bean;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化框架 sdk
        ThinkiveInitializer.getInstance().initialze(this);
        // 定位所需sdk
        SDKInitializer.initialize(this);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Set before temp and NetApi.changeEnvironment, which both use it.
        mContext = this;
        temp();
        NetApi.changeEnvironment(mContext);
        
        /** 微信开放接口 */
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

	/**
     * 保存获取的配置信息
     *
     * @param config
     */
    public static void setConfigurationBean(ConfigurationBean.AndroidUser config) {
        bean = config;
    }


    /*
     * 未运行时启动聊天服务
     */
    private void temp(){
        // This local isChat shadows the static field and only holds whether the service is
        // running, checked by a class-name string that must match ChatService's full name.
        boolean isChat = CommonUtil.isServiceRunning(mContext,"im.csq.app.service.ChatService");
        if (!isChat)
            mContext.startService(new Intent(mContext, ChatService.class));// 启动聊天服务
    }
    /**
     * Schedules a waking broadcast of im.csq.chat.refresh every 600000 ms (10 minutes); the start
     * time 0 is already past, so the first one fires at once.
     */
    private void isClock(Context mContext) {
    	AlarmManager aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    	Intent intent = new Intent("im.csq.chat.refresh");
    	PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
    	aManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 600000, pi);  
    }

}
