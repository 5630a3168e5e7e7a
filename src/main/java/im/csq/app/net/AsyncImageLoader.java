/*
 * Loads images as Drawables off the calling thread and caches them per instance as soft references
 * keyed by image URL. loadDrawable returns a cached Drawable at once if it is still reachable.
 * Otherwise it returns null and starts a worker thread that fetches the image, caches the result
 * and posts it to a Handler, which hands it to the callback. The context-taking loader first asks
 * a local database for a stored file name under ALBUM_PATH. It decodes that file if it exists, and
 * otherwise downloads the image and writes it as a PNG to the given path.
 */
package im.csq.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import im.csq.app.db.DBhelperManager_imageName;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * an asynchronous image loader
 */
public class AsyncImageLoader {
	/**
	 * Every access synchronizes on this map, since worker threads write it while callers read it.
	 * The VM may clear soft references under memory pressure, so a present key can still yield
	 * null.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	private Context context ;
	/**
	 * Resolved once at class load from the external storage root; saveMyBitmap creates this
	 * directory before writing.
	 */
	public static final String ALBUM_PATH =Environment.getExternalStorageDirectory() + "/csq/pic/";

	public AsyncImageLoader(Context context) {
		this.context = context;
		 imageCache = new HashMap<String, SoftReference<Drawable>>(); 
	}

	/**
	 * Returns the cached drawable if there is one, else null, with the result arriving later
	 * through imageCallback. A null filepath selects the plain download with no disk copy.
	 */
	public Drawable loadDrawable(final String imageUrl,final String filepath,
			final ImageCallback imageCallback) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		}
		// Built on the calling thread, so it binds to that thread's Looper and the callback runs
		// there; the caller needs a Looper, as the UI thread has.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				if(filepath!=null){
					drawable = loadImageFromUrl(context,imageUrl,filepath);
				}else{
					drawable = loadImageFromUrl(imageUrl);
				}
				synchronized (imageCache) {
					// A failed load caches a reference to null, which the lookup above treats as a
					// miss, so a later request tries again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}

		}).start();
		return null;
	}

	/**
	 * A null url, a malformed URL or an I/O failure each yield null, with exceptions only printed.
	 */
	public static Drawable loadImageFromUrl(String url) {
		Drawable drawable = null;
		if(url!=null){
			try {
				URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();
				try {
					drawable = Drawable.createFromStream(i, "src");
				} finally {
					i.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return drawable;

	}
	public static Drawable loadImageFromUrl(Context mContext,String url,String path) {
		Drawable drawable = null;
		// A database entry for the URL replaces the caller's path with ALBUM_PATH plus the stored
		// image name, so an earlier saved copy is reused.
		if( DBhelperManager_imageName.getInstance(mContext).inquiry(url)!=null){
			path = new StringBuilder(ALBUM_PATH).append(DBhelperManager_imageName.getInstance(mContext).inquiry(url).getIMAGENAME()).toString();
		}
		// An existing file is decoded from disk without touching the network. Otherwise the image
		// is downloaded, and when it decodes and path is set, it is saved there for later calls.
		if(new File(path).exists()){
			Bitmap m = BitmapFactory.decodeFile(path);
			drawable = new BitmapDrawable(m);

		}else{
			try {
				URL m = new URL(url);
				InputStream i = (InputStream) m.getContent();
				Bitmap b;
				try {
					b = BitmapFactory.decodeStream(i, null,
						null);
				} finally {
					i.close();
				}

				// decodeStream gives null for data it cannot decode, in which case nothing is
				// saved and null is returned.
				if(b!=null){
					if(path!=null)
						saveMyBitmap(path,b);
					drawable = new BitmapDrawable(b);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return drawable;

	}

	/**
	 * Invoked on the thread that called loadDrawable, with a null drawable when loading failed.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	/**
	 * Creates ALBUM_PATH before opening savefile, writes the bitmap as PNG and flushes. An
	 * IOException deletes the partly written file, and errors are printed rather than thrown.
	 */
	public static void saveMyBitmap(String savefile,Bitmap mBitmap) {
		FileOutputStream fOut = null;
		BufferedOutputStream bos = null;
		try {
			File dirFile = new File(ALBUM_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File f = new File(savefile);
			f.createNewFile();

			fOut = new FileOutputStream(f);
			bos = new BufferedOutputStream(fOut);

			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

			bos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.err.println("在保存图片时出错：" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			new File(savefile).delete();
		} finally {
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) {

				}
		}
  
		//自定义函数用于将Bitmap转化为png文件，并存于指定文件夹。
	}

}
