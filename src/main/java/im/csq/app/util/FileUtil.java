/*
 * Static file helpers for external storage: checking the mount state, building directories under
 * the storage root, deleting recursively, and converting between files and byte arrays. fileToByte
 * and byteToFile release their streams through closeStream, which logs close errors and reports
 * them as false instead of throwing. byteToFile creates missing parent folders, takes a
 * non-blocking lock on the file's channel, and only then replaces the file's content with the
 * given bytes.
 */
package im.csq.app.util;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * 检查SD卡是否存在
	 */
	public static boolean isSd() {
		// Only MEDIA_MOUNTED counts; read-only or absent storage gives false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/** 创建文件夹 */
	public static String createFile(String filePath) {
		String path = null;
		// filePath is appended as-is, so it needs a leading separator, e.g. "/csq" gives root +
		// "/csq". The path is returned even when storage is not mounted and nothing is created.
		path = Environment.getExternalStorageDirectory().getPath() + filePath;
		if (isSd()) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return path;
	}

	/** 判断文件是否存在 */
	public static boolean fileIsExists(String fileName) {
		boolean fileIsExistsFlag = false;
		// Any exception from the check is swallowed and reported as false.
		try {
			File file = new File(fileName);
			if (file.exists()) {
				fileIsExistsFlag = true;
			}
		} catch (Exception e) {

		}
		return fileIsExistsFlag;
	}

	/**
	 * Recurses depth-first: a directory's children are deleted before the directory itself, since
	 * a non-empty directory cannot be removed.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				// listFiles gives null on an I/O error, in which case no children are visited.
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
			}
			file.delete();
		}
	}

	/**
	 * 根据路径上的文件将文件转换为字节流.
	 * 
	 * @param fileName
	 *            文件的路径.
	 * @return 代表文件的字节流,转换失败将返回null.
	 */
	public static byte[] fileToByte(String fileName) {
		byte[] byteData = null;
		try {

			// An IOException, including a missing file, is logged and turned into a null result.
			byteData = fileToByte(new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			Log.error(TAG, "fileToByte error");
		}

		return byteData;
	}

	/**
	 * 将指定文件转化为byte流.
	 */
	public static byte[] fileToByte(File file) throws IOException {
		ByteArrayOutputStream outPutStream = null;
		InputStream inputStream = null;
		try {

			inputStream = new FileInputStream(file);
			outPutStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024]; // buffer size
			while (true) {
				int len = inputStream.read(buffer);
				// read returns -1 at end of file; the len <= 0 test also ends the loop on a
				// zero-length read.
				if (len <= 0) {
					break;
				}

				outPutStream.write(buffer, 0, len);
			}
			return outPutStream.toByteArray();

		} finally {
			FileUtil.closeStream(inputStream);
		}
	}

	/**
	 * 将字节流转换为文件.
	 * 
	 * @param b
	 *            字节流是希望保存成文件的内容.
	 * @param fileName
	 *            创建文件的路径
	 */
	public static File byteToFile(byte[] b, String fileName) {

		File file = null;
		FileOutputStream fileOutPutStream = null;
		BufferedOutputStream bos = null;
		boolean lockFlag = false;
		FileLock fileLock = null;

		try {
			file = new File(fileName);
			// Parent folders are created only for a new file; if mkdirs fails, null is returned
			// before any stream is opened.
			if (!file.exists()) {
				File parentDir = file.getParentFile();
				if (parentDir != null && !parentDir.exists()) {
					// Null when the parent directory cannot be created or a write error
					// occurs.
					if (!parentDir.mkdirs()) {
						return null;
					}
				}
			}

			// Opening the stream in append mode keeps any existing content until the lock is held.
			fileOutPutStream = new FileOutputStream(file, true);
			FileChannel fileChannel = fileOutPutStream.getChannel();
			// tryLock returns null at once when another process holds an overlapping lock; the
			// file is then returned without b being written.
			fileLock = fileChannel.tryLock();
			if (fileLock == null) {
				return file;
			}
			lockFlag = true;
			// Truncating only after the lock is held replaces the old content; without it the
			// append-mode stream would add b after the existing bytes.
			fileChannel.truncate(0);
			bos = new BufferedOutputStream(fileOutPutStream);
			bos.write(b);
			bos.flush();
		} catch (IOException e) {
			Log.error(TAG, "byteToFile error", e);
			// A partly written file is deleted only when this call held the lock, so a file whose
			// open or lock step failed is left as it was.
			if (lockFlag) {
				file.delete();
			}
			file = null;
		} finally {
			// The lock is released before the stream is closed, because closing the stream also
			// closes its channel.
			if (lockFlag) {
				try {
					fileLock.release();
				} catch (IOException e) {
					e.printStackTrace();
					Log.error(TAG, "fileLock.release() error");
				}
			}
			// Closing the buffered wrapper also closes the file stream under it; if the wrapper
			// was never made, the file stream is closed directly.
			FileUtil.closeStream(bos != null ? bos : fileOutPutStream);
		}

		return file;
	}

	/**
	 * 关闭流
	 */
	public static boolean closeStream(Closeable beCloseStream) {
		// True for a null argument or a successful close; false only when close throws
		// IOException.
		boolean flag = true;
		if (beCloseStream != null) {
			try {
				beCloseStream.close();
			} catch (IOException e) {
				Log.error(TAG, "close stream error", e);
				flag = false;
			}
		}

		return flag;
	}

}
