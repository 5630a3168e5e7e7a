package im.csq.app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 对象属性合并
 */
public class CommonSpecial {

	/**
	 * Copies every field of src that is neither null nor an empty string onto dst, which must be of
	 * src's class, and returns dst. Fields src leaves empty keep dst's value, so a server menu item
	 * merged onto the local one keeps the local act, icon, code and type.
	 */
	public static Object CopyBeanToBean(Object src, Object dst) {
		for (Field field : src.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(src);
				if (value != null && !"".equals(value)) {
					field.set(dst, value);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return dst;
	}
}
