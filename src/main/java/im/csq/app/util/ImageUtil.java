package im.csq.app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class ImageUtil {

	/**
	 * Bitmap 转为 PNG 字节数组。
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
