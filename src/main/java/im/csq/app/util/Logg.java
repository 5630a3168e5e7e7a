/*
 * Logging helpers tied to external storage. getSDPath returns the storage root as text, or null
 * when storage is not mounted. Two writeFile overloads write text or bytes to a path, creating the
 * parent folder and an empty file first when the path is not yet a file. The text version adds a
 * CRLF line and starts the file over once it reaches 1 MB, while the byte version always appends;
 * both print errors instead of throwing them.
 */
package im.csq.app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 日志工具类。
 */
public class Logg {
	
	/** 用于log检查的文件路径 */
	public static final String LOG2 = "/sdcard/XML.txt";

	/**
	 * 获取SDPath即路径
	 * 
	 * @return String:将函数运行完的返回值转为String
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			// 这个函数 为我们获取SDP 卡的路径
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		// Null tells callers the storage is not mounted.
		return sdDir == null ? null : sdDir.toString();
	}
	
	public static void Logg(String msg) {
	}
	
	/**
	 * 向文件中写入内容
	 * 
	 * @param filepath
	 *            文件路径名称
	 * @param filecontent
	 *            文件内容
	 */
	private static void writeFile(String filepath, String filecontent)
			throws IOException {

		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;

		File f = new File(filepath);
		try {
			if (!f.isFile()) {
				// The parent is everything before the last '/', e.g. "/sdcard/a/log.txt" gives
				// "/sdcard/a".
				String pa = filepath
						.substring(0, filepath.lastIndexOf("/"));
				File dirpa = new File(pa);
				dirpa.mkdirs();// 创建父目录
				f.createNewFile();
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}

		try {

			// 1024 * 1024 = 1,048,576 bytes: at or above that size the file is opened without
			// append, so e.g. a 1.2 MB log is replaced by just the new line.
			if (f.length() >= 1024 * 1024) {
				fOut = new FileOutputStream(f, false);
			} else {
				fOut = new FileOutputStream(f, true);
			}

			osw = new OutputStreamWriter(fOut, "UTF-8");
			osw.write(filecontent + "\r\n");
			osw.flush();

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			try {
				if (osw != null) {
					// Closing the writer flushes it and closes fOut as well, so the later
					// fOut.close() has no further effect.
					osw.close();
				}
				if (fOut != null) {
					fOut.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 向文件中写入内容
	 * 
	 * @param filepath
	 *            文件路径名称
	 * @param bytecontent
	 *            文件内容
	 */
	public static void writeFile(String filepath, byte[] bytecontent)
			throws IOException {

		FileOutputStream fOut = null;
		File f = new File(filepath);
		try {
			if (!f.isFile()) {
				String pa = filepath
						.substring(0, filepath.lastIndexOf("/"));
				File dirpa = new File(pa);
				dirpa.mkdirs();// 创建父目录
				f.createNewFile();
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}

		try {

			// Always opened in append mode, so repeated calls grow the file with no size limit.
			fOut = new FileOutputStream(f,true);

			// Any error here, including a null array, is printed and swallowed, so this block
			// never raises the declared IOException.
			fOut.write(bytecontent, 0, bytecontent.length);

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			try {
				if (fOut != null) {
					fOut.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
