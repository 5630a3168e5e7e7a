package im.csq.app.syncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载：内存缓存、文件缓存（应用缓存目录 images/），下载完成前显示默认图。
 */
public class ImageLoader {
	private final int stub_id;
	private final File cacheDir;
	private final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** The url each view waits for; a recycled row only takes its latest url. */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, int stub_id) {
		this.stub_id = stub_id;
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows url's image in imageView: at once from memory, otherwise the stub until a background
	 * load from the file cache or the network finishes. With isLoadOnlyFromCache nothing is
	 * loaded and the stub stays.
	 */
	public void DisplayImage(final String url, final ImageView imageView, boolean isLoadOnlyFromCache) {
		imageViews.put(imageView, url);
		SoftReference<Bitmap> ref = memoryCache.get(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stub_id);
		if (isLoadOnlyFromCache) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				if (bmp != null) {
					memoryCache.put(url, new SoftReference<Bitmap>(bmp));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bmp != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/**
	 * From the file cache, else downloaded into it. Null when the image cannot be had.
	 */
	private Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null) {
			return b;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			is = conn.getInputStream();
			tmp = File.createTempFile("img", ".tmp", cacheDir);
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			os = null;
			if (!tmp.renameTo(f)) {
				return null;
			}
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(os);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
			if (tmp != null) {
				tmp.delete();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 清空内存缓存和文件缓存
	 */
	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
