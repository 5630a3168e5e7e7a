package im.csq.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import im.csq.app.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The class loads the image to the target view, async and support loading from
 * sdcard and download from web.
 * 
 */
public abstract class BaseImageLoader implements Handler.Callback {

	/**
	 * FORMAT_NAME_APPEND works out to 4 + 11 = 15 and serves only as the initial capacity of the
	 * memory cache map.
	 */
	private static final int FORMAT_NAME = 4;
	private static final int FORMAT_NAME_APPEND = FORMAT_NAME + 11;

	/**
	 * The capacity of memory cache.
	 */
	private static final int IMAGE_CACHE_CAPACITY = 30;

	/** The time to retry when load image failed. */
	private static final int LOAD_RETRY_COUNT = 2;

	/** Load factor of the memory cache map. */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private static final String TAG = "BaseImageLoader";

	/**
	 * Sets the size of the thread pool
	 */
	private static final int THREAD_POOL_MAX_SIZE = 5;

	/** The thread executor to load image. */
	private static Executor sFixedThreadPoolExecutor = Executors
			.newFixedThreadPool(THREAD_POOL_MAX_SIZE);

	/** The message of asking for image loading on main thread. */
	private static final int MESSAGE_REQUEST_LOADING = 1;

	/** The message of telling new image is load and store in cache. */
	private static final int MESSAGE_IMAGES_LOADED = 2;

	/**
	 * Bound to the main looper, so handleMessage, and with it every view update, runs on the UI
	 * thread even when messages come from pool threads.
	 */
	private Handler mMainThreadHandler = new Handler(Looper.getMainLooper(),
			this);

	/** Records of failed load request. */
	private final ConcurrentHashMap<String, Integer> mRequestFailRecord = new ConcurrentHashMap<String, Integer>();

	/** Image view waiting to load image from memory or disk. */
	private final ConcurrentHashMap<ImageView, UrlHolder> mPendingRequests = new ConcurrentHashMap<ImageView, UrlHolder>();

	/** Memory cache, store those images have already loaded. */
	private final Map<String, BitmapHolder> mBitmapCache = Collections
			.synchronizedMap(new LinkedHashMap<String, BitmapHolder>(FORMAT_NAME_APPEND,
					TARGET_HEAP_UTILIZATION, true) {
				private static final long serialVersionUID = -7255226122037526457L;

				@Override
				protected boolean removeEldestEntry(
						Map.Entry<String, BitmapHolder> eldest) {
					// Access order (the true flag) makes this evict the least recently used url
					// once a 31st entry arrives. Holders still NEEDED or LOADING count toward the
					// 30 as well.
					return size() > IMAGE_CACHE_CAPACITY;
				}
			});

	/** If load request is called. */
	private boolean mLoadingRequested;

	/** If loading process is paused. */
	private boolean mPaused;

	private final LoaderConfig mDefaultLoderConfig;

	/** MD5 digest algorithm. */
	private final MessageDigest mDigest;

	/**
	 * A null config falls back to a default LoaderConfig, so mDefaultLoderConfig is never null.
	 */
	public BaseImageLoader(LoaderConfig loderConfig) {
		if (loderConfig == null) {
            mDefaultLoderConfig = new LoaderConfig();
        } else {
            mDefaultLoderConfig = loderConfig;
        }
		try {
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No MD5 algorithm.");
		}
	}
	
	public BaseImageLoader() {
		this(new LoaderConfig());
	}

	// 抽象类，
	protected abstract void saveImageLocalUrl(String loadUrl,
			String fileLocalUrl, ImageType type);

	protected abstract byte[] loadServerImage(String loadUrl);

	/**
	 * Save images root position.
	 * @return
	 */
	protected abstract String getSaveImageDir(ImageType type);

	/**
	 * Always returns true, so both message kinds are consumed here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING:
			// Cleared before the pause check so that a later requestLoading can post again even if
			// this pass was skipped.
			mLoadingRequested = false;
			if (!mPaused) {
				actualRequestLoading();
			}
			break;

		case MESSAGE_IMAGES_LOADED:
			processLoadedImages(String.valueOf(msg.obj));
			break;
		}
		return true;
	}

	/**
	 * LOAD an image specified by the url, and display it in the view.
	 * 
	 * @param view
	 * @param loadUrl
	 */
	public void loadPhoto(ImageView view, String loadUrl) {
		// Only this overload forces FIT_XY. The three-argument one leaves the scale type alone.
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		loadPhoto(view, loadUrl, null);
	}

	/**
	 * LOAD an image specified by the url, and display it in the view.
	 * @param view
	 * @param loadUrl
	 * @param mConfig
	 */
	public void loadPhoto(ImageView view, String loadUrl, LoaderConfig mConfig) {
		if (mConfig == null) {
            mConfig = mDefaultLoderConfig;
        }
		// An empty url shows the default image and drops any older request for this view, so a
		// late result cannot overwrite it.
		if (StringUtil.isNullOrEmpty(loadUrl)) {
			view.setImageResource(mConfig.mDefaultImgResId);
			mPendingRequests.remove(view);
		} else {
			BitmapHolder bitmapHolder = mBitmapCache.get(loadUrl);
			if (bitmapHolder != null
					&& bitmapHolder.mState == BitmapHolder.LOADED) {
				boolean loaded = loadCachedImage(view, loadUrl, mConfig);
				if (loaded) {
					mPendingRequests.remove(view);
					return;
				}
			}
			// The placeholder shows until the load finishes. put replaces any earlier url for the
			// same view, so a reused view only receives its latest url.
			view.setImageResource(mConfig.mDefaultImgResId);
			
			mPendingRequests.put(view, new UrlHolder(loadUrl, mConfig));
			if (mConfig.mIsListImage) {

			}
			postLoadImage(loadUrl, mConfig);
		}
	}

	/**
	 * Load view from memory cache.
	 * 
	 * @param view
	 * @param url
	 * @param config
	 * @return if load is done successfully from memory cache.
	 */
	private boolean loadCachedImage(ImageView view, String url,
			LoaderConfig config) {
		// A missing holder here means the entry was evicted or cleared, so it restarts as NEEDED.
		BitmapHolder holder = mBitmapCache.get(url);
		if (holder == null) {
			holder = new BitmapHolder();
			mBitmapCache.put(url, holder);
			holder.mState = BitmapHolder.NEEDED;
		}
		if (holder.mState == BitmapHolder.LOADED) {
			// LOADED with no reference means loading gave up after its retries. Showing the
			// default image counts as done.
			if (holder.mBitmapRef == null) {
				view.setImageResource(config.mDefaultImgResId);
				return true;
			} else {
				Bitmap bitmap = holder.mBitmapRef.get();
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					return true;
				} else { // Soft cache have been removed.
					// The bitmap was reclaimed, so the holder drops to NEEDED and the url is
					// fetched again.
					holder.mBitmapRef = null;
				}
			}
		}
		Log.d(TAG, "loadCachedImage NEEDED:" + url);
		view.setImageResource(config.mDefaultImgResId);
		holder.mState = BitmapHolder.NEEDED;
		return false;
	}

	/**
	 * Post url image to load. This method can execute in both any threads.
	 * 
	 * @param url
	 * @param config
	 */
	private void postLoadImage(String url, LoaderConfig config) {
		BitmapHolder holder = mBitmapCache.get(url);
		if (holder == null) {
			holder = new BitmapHolder();
			mBitmapCache.put(url, holder);
			holder.mState = BitmapHolder.NEEDED;
			Log.d(TAG, "postLoadImage NEEDED:" + url);
		}
		// Only NEEDED moves to LOADING, so repeated requests for a url already loading or loaded
		// start no second task.
		if (holder.mState == BitmapHolder.NEEDED) {
			holder.mState = BitmapHolder.LOADING;
			obtainUrlToLoad(url, config, holder);
		}
	}

	/**
	 * Request to load pending image. This method must executed in main thread.
	 */
	private void requestLoading() {
		// Coalesces many calls into one pending message. The flag is read and written on the main
		// thread only.
		if (!mLoadingRequested) {
			mLoadingRequested = true;
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	/**
	 * Load pending image.
	 */
	private void actualRequestLoading() {
		for (UrlHolder urlHolder : mPendingRequests.values()) {
			postLoadImage(urlHolder.mLoadUrl, urlHolder.mLoaderConfig);
		}
	}

	/**
	 * Load url images, from file system or web.
	 * And update logic is well done in this method.
	 * @param loadUrl
	 * @param config
	 * @param holder
	 */
	private void obtainUrlToLoad(final String loadUrl,
			final LoaderConfig config, final BitmapHolder holder) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				byte[] result = null;
				try {
					// The directory is joined straight to the hash, so it needs its own trailing
					// separator.
					String filePath = getSaveImageDir(config.mImageType)
							+ getMd5FileName(loadUrl);
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)
							&& !StringUtil.isNullOrEmpty(filePath)) {
						File cacheFile = new File(filePath);
						// A disk hit skips the network, and the file is not written again.
						if (cacheFile.exists()) {
							result = FileUtil.fileToByte(cacheFile);
							cacheImage(result, loadUrl, config, holder);
							sendImageLoadedMessage(loadUrl);
							return;
						}
					}
					result = loadServerImage(loadUrl);
					Bitmap bitmap = cacheImage(result, loadUrl, config, holder);
					// The loaded message goes out before the disk write so display does not wait
					// for it.
					sendImageLoadedMessage(loadUrl);
					if (bitmap != null && !StringUtil.isNullOrEmpty(filePath)) {
						cacheFile(result, loadUrl, bitmap, config, filePath);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "get file cache exception:" + e.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "obtainUrlToLoad exception:" + e.toString());
				}
				finally {
					// A failed load request should be treated done.
					if (holder.mState == BitmapHolder.LOADING) {
						// An exception thrown before cacheImage leaves the holder LOADING.
						// Counting it as a failure keeps the url from being stuck there.
						cacheFailRecord(loadUrl, holder);
						sendImageLoadedMessage(loadUrl);
					}
				}
			}
		};
		sFixedThreadPoolExecutor.execute(run);
	}

	/**
	 * Send a message that a image has been loaded and is ready to display.
	 * @param loadUrl
	 */
	private void sendImageLoadedMessage(String loadUrl) {
		Log.d(TAG, "sendImageLoadedMessage loadUrl:" + loadUrl);
		Message message = new Message();
		message.what = MESSAGE_IMAGES_LOADED;
		message.obj = loadUrl;
		mMainThreadHandler.sendMessage(message);
	}

	/**
	 * Cache image in sdcard, if Environment.MEDIA_MOUNTED.
	 * @param result
	 * @param loadUrl
	 * @param bitmap
	 * @param config
	 * @param filePath
	 */
	private void cacheFile(byte[] result, String loadUrl, Bitmap bitmap,
			LoaderConfig config, String filePath) {
		// Nothing is written when the save type is SAVE_TYPE_NONE or storage is not mounted. An
		// existing file is kept as is.
		if (config.mSaveType != LoaderConfig.SAVE_TYPE_NONE
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			File cacheFile = new File(filePath);
			if (cacheFile.exists()) {
				Log.d(TAG, "cacheFile exists:" + filePath + " loadUrl:" + loadUrl);
			} else {
				if (config.mSaveType == LoaderConfig.SAVE_TYPE_ORIGINAL) {
					cacheFile = FileUtil.byteToFile(result, filePath);
				} else if (config.mSaveType == LoaderConfig.SAVE_TYPE_THUMBNAIL) {
					// Thumbnail mode stores the re-encoded decoded bitmap rather than the
					// downloaded bytes.
					cacheFile = FileUtil.byteToFile(
							ImageUtil.bitmap2Bytes(bitmap), filePath);
				}
				// The local url is recorded only once the file is on disk.
				if (cacheFile != null && cacheFile.exists()) {
					// cache local url
					saveImageLocalUrl(loadUrl, filePath, config.mImageType);
				}
			}
		}
	}

	/**
	 * Cache image in memory, convert byte[] to Bitmap, and update logic.
	 * @param result
	 * @param loadUrl
	 * @param config
	 * @param holder
	 * @return
	 */
	private Bitmap cacheImage(byte[] result, String loadUrl,
			LoaderConfig config, BitmapHolder holder) {
		Bitmap bitmap = null;
		try {
			if (result != null) {
				if (config.mLoadType == LoaderConfig.LOAD_TYPE_ORIGINAL) {
					bitmap = BitmapFactory.decodeByteArray(result, 0,
							result.length, null);
				} else if (config.mLoadType == LoaderConfig.LOAD_TYPE_THUMBNAIL) {
					bitmap = decodeThumbnailBitmap(result, config.mImageWidth,
							config.mImageHeight);
				}
			}
		} catch (OutOfMemoryError error) {
			// Catching OutOfMemoryError turns a huge image into an ordinary failed attempt instead
			// of ending the worker thread.
			error.printStackTrace();
			Log.e(TAG, "cacheBitmap OutOfMemoryError");
		}
		// A null result or an unknown load type also ends here as a failure.
		if (bitmap != null) {
			holder.mState = BitmapHolder.LOADED;
			holder.mBitmapRef = new SoftReference<Bitmap>(bitmap);
		} else {
			cacheFailRecord(loadUrl, holder);
			Log.d(TAG, "cacheImage bitmap is null:" + loadUrl);
		}
		return bitmap;
	}

	/**
	 * Update fail record map.
	 * @param loadUrl
	 * @param holder
	 */
	private void cacheFailRecord(String loadUrl, BitmapHolder holder) {
		// First failure stores 1 and second stores 2, both going back to NEEDED. The third sees 2
		// >= LOAD_RETRY_COUNT and marks LOADED with no bitmap, so the default image stays until
		// resetFailRecord. NEEDED is retried when a loaded message leads to requestLoading.
		if (mRequestFailRecord.containsKey(loadUrl)) {
			int count = mRequestFailRecord.get(loadUrl);
			if (count >= LOAD_RETRY_COUNT) {
				holder.mState = BitmapHolder.LOADED;
			} else {
				holder.mState = BitmapHolder.NEEDED;
				mRequestFailRecord.put(loadUrl, count + 1);
			}
		} else {
			holder.mState = BitmapHolder.NEEDED;
			mRequestFailRecord.put(loadUrl, 1);
		}
	}

	/**
	 * Decode a Bitmap of the given byte[] with width and height.
	 * @param data
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private Bitmap decodeThumbnailBitmap(byte[] data, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// First pass reads only the dimensions and allocates no pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		opt.inJustDecodeBounds = false;
		// Example: a 1000x800 image with a 300x300 request gives ceil(800/300)=3 and
		// ceil(1000/300)=4, so 4 is used.
		opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight,
				reqWidth, reqHeight);
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		return bitmap;
	}

	/**
	 * Calculate scaling factor.
	 * @param inWidth
	 * @param inHeight
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int computeSampleSize(int inWidth, int inHeight, int reqWidth,
			int reqHeight) {
		// Requested sizes must be positive. A zero size divides to infinity, and the int cast
		// yields Integer.MAX_VALUE.
		int inSampleSize = 1;
		if (inHeight > reqHeight) {
			inSampleSize = (int) Math.ceil((float) inHeight / reqHeight);
		}
		if (inWidth > reqWidth) {
			int newSampleSize = (int) Math.ceil((float) inWidth / reqWidth);
			inSampleSize = newSampleSize > inSampleSize ? newSampleSize
					: inSampleSize;
		}
		return inSampleSize;
	}

	/**
	 * Convert the MD5 digest message to hex string.
	 * @param digest
	 * @return
	 */
	private String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking each nibble with 0xf avoids sign extension of negative bytes. Each of the 16
			// MD5 bytes gives two hex digits, 32 characters in all.
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	/**
	 * Calculate the file name for a url, 
	 * using MD5 algorithm.
	 *@param url
	 * @return
	 */
	private String getMd5FileName(String url) {
		// The digest is shared by the pool threads and keeps state between update and digest, so
		// access is serialized. digest() resets it for the next url.
		synchronized (mDigest) {
			// getBytes uses the platform default charset.
			mDigest.update(url.getBytes());
			return getHashString(mDigest);
		}
	}

	/**
	 * Process loaded images.
	 */
	private void processLoadedImages(String loadUrl) {
		Log.d(TAG, "processLoadedImages loadUrl:" + loadUrl);
		// Runs on the main thread. Only views waiting for this url are refreshed.
		for (Iterator<ImageView> iterator = mPendingRequests.keySet()
				.iterator(); iterator.hasNext();) {
			ImageView view = iterator.next();
			UrlHolder urlHolder = mPendingRequests.get(view);
			if (loadUrl.equals(urlHolder.mLoadUrl)) {
				boolean loaded = loadCachedImage(view, urlHolder.mLoadUrl,
						urlHolder.mLoaderConfig);
				if (loaded) {
					iterator.remove();
				}
			}
		}

		// load image failed
		if (!mPendingRequests.isEmpty()) {
			// Anything still pending gets another loading pass, whether it waits for another url
			// or for a failed one now back to NEEDED.
			requestLoading();
		}
	}

	/**
	 * Pause processing pending image.
	 */
	public void pause() {
		// Only stops new loading passes. Tasks already running still finish and post their
		// results.
		mPaused = true;
	}

	/**
	 * Resume processing pending image.
	 */
	public void resume() {
		mPaused = false;
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}

	/**
	 * Stop loading pending image.
	 */
	public void stop() {
		// Tasks already running keep their own holder and may still post a loaded message, which
		// then finds no pending views.
		pause();
		clear();
	}

	/**
	 * Clear all pending request in service.
	 */
	public void clear() {
		mPendingRequests.clear();
		mRequestFailRecord.clear();
		mBitmapCache.clear();
	}

	/**
	 * Reset fail record.
	 */
	public void resetFailRecord() {
		if (mRequestFailRecord.size() > 0) {
			Iterator<String> urlIterator = mRequestFailRecord.keySet()
					.iterator();
			while (urlIterator.hasNext()) {
				String loadUrl = urlIterator.next();
				BitmapHolder holder = mBitmapCache.get(loadUrl);
				if (holder != null) {
					// Only urls that used up their retries (LOADED with no bitmap) go back to
					// NEEDED. Nothing loads until the next request.
					if (holder.mBitmapRef == null
							&& holder.mState == BitmapHolder.LOADED) {
						holder.mState = BitmapHolder.NEEDED;
					}
				}
			}
			mRequestFailRecord.clear();
		}
	}

	/**
	 * Holder class for image view and url, used in request loading.
	 */
	private static class UrlHolder {

		private String mLoadUrl;

		private LoaderConfig mLoaderConfig;

		public UrlHolder(String url, LoaderConfig config) {
			this.mLoadUrl = url;
			this.mLoaderConfig = config;
		}
	}

	/**
	 * States go NEEDED, LOADING, LOADED. The soft reference lets the collector reclaim bitmaps
	 * under memory pressure, after which loadCachedImage has them reloaded.
	 */
	private static class BitmapHolder {

		private static final int LOADED = 2;

		private static final int LOADING = 1;

		private static final int NEEDED = 0;

		private SoftReference<Bitmap> mBitmapRef;

		private int mState;
	}

	/**
	 * Bean class for image loader
	 *
	 */
	public static class LoaderConfig {
		
		public static final int SAVE_TYPE_NONE = 0;
		public static final int SAVE_TYPE_ORIGINAL = 1;
		public static final int SAVE_TYPE_THUMBNAIL = 2;
		
		public static final int LOAD_TYPE_ORIGINAL = 0;
		public static final int LOAD_TYPE_THUMBNAIL = 1;
		
		private int mDefaultImgResId = R.drawable.ic_launcher;

		private int mImageHeight;

		private int mImageWidth;
		
		private int mSaveType = SAVE_TYPE_NONE;

		private int mLoadType = LOAD_TYPE_ORIGINAL;
		
		private ImageType mImageType;
		// 是否列表上的图片
		private boolean mIsListImage;

		
		public void setLoadType(int loadType) {
			mLoadType = loadType;
		}

		public LoaderConfig() {
			super();
		}

		public LoaderConfig(int defaultImgResId, int saveType,
				ImageType imageType, boolean isListImage) {
			super();
			mDefaultImgResId = defaultImgResId;
			mSaveType = saveType;
			mLoadType = LOAD_TYPE_ORIGINAL;
			mImageType = imageType;
			mIsListImage = isListImage;
		}

		/**
		 * index becomes the default image resource id, and height comes before width. This is the
		 * only constructor that sets the sizes thumbnail decoding needs.
		 */
		public LoaderConfig(int index, int imageHeight, int imageWidth,
				int saveType, ImageType imageType, boolean isListImage) {
			super();
			mDefaultImgResId = index;
			mImageHeight = imageHeight;
			mImageWidth = imageWidth;
			mSaveType = saveType;
			mLoadType = LOAD_TYPE_THUMBNAIL;
			mImageType = imageType;
			mIsListImage = isListImage;
		}
	}
}
