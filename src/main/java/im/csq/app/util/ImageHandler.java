/*
 * Handler that moves a page index for the activity it reaches through a weak reference.
 * MSG_UPDATE_IMAGE advances the stored index by one and passes it to act.vp, while
 * MSG_PAGE_CHANGED resets the index from arg1 so the next advance continues from that page. Other
 * message codes are ignored here.
 */
package im.csq.app.util;

import android.os.Handler;
import android.os.Message;

import im.csq.app.Act_homeRight_new;

import java.lang.ref.WeakReference;

/**
 * 处理滑动视图的Handler
 * 
 */
public class ImageHandler extends Handler {
	/**
	 * 请求更新显示的View
	 */
	public static final int MSG_UPDATE_IMAGE = 1;

	/**
	 * 请求暂停轮播
	 */
	public static final int MSG_KEEP_SILENT = 2;

	/**
	 * 请求恢复轮播
	 */
	public static final int MSG_BREAK_SILENT = 3;

	/**
	 * 记录当前的页号，避免播放的时候页面显示不安
	 */
	public static final int MSG_PAGE_CHANGED = 4;

	/**
	 * 轮播间隔时间
	 */
	public static final long MSG_DELAY = 3000;
	
	private WeakReference<Act_homeRight_new> weakReference;  
	private int currentItem = 0;

	public ImageHandler(WeakReference<Act_homeRight_new> wk) {
		weakReference = wk;
	}

	@Override  
	public void handleMessage(Message msg) {  
	    super.handleMessage(msg);  
	    // The weak reference lets the activity be collected; after that, messages are dropped.
	    Act_homeRight_new act = weakReference.get();  
	    if (act == null) {  
	        return;  
	    }  
        switch (msg.what) {  
        case MSG_UPDATE_IMAGE:  
            // No upper bound is applied here; e.g. three updates from 0 give index 3.
            currentItem++;  
            act.vp.setCurrentItem(currentItem);
            break;  
        case MSG_PAGE_CHANGED:  
            currentItem = msg.arg1;  
            break;  
        default:  
            break;  
        }  
	}
}
