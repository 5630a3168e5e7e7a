package im.csq.app.util;

/**
 * 日志工具类：debug/error 写入 android.util.Log。
 */
public class Log {

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
