// Stand-in for the DCloud HTML5+ SDK's JSUtil (stubs/): turns a Java string into a JavaScript value.
package io.dcloud.common.util;

public class JSUtil {
	public static String wrapJsVar(String value) {
		return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}
