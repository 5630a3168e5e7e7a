package im.csq.app.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null 或长度为 0 时返回 true。
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
