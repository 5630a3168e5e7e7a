/*
 * App-wide constants: result codes, cache flags, a screen density that starts at zero and is set
 * at runtime, and the external-storage folder for saved pictures.
 */
package im.csq.app.util;

import android.os.Environment;

/*
 * 常量工具库
 * 
 */
public class Constant {
	
	public static final int SUCCESS = 100;//成功
	public static final int FAILURE = 101;//失败
	public static final int IMGCOMD = 99;//图片处理
	
	public static final boolean ISCACHE = true;//是否用缓存
	public static final boolean isCache = true;//是否用缓存
	
	public static float DENSITY = 0.0f;//密度
	// 本地文件系统存储的路径
	public static String ROOTPATH = Environment.getExternalStorageDirectory()+"/csq/pic/";
	
}
