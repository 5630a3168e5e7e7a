/*
 * Loads coupon images through the BaseImageLoader subclass shown here. loadPhoto forces FIT_XY
 * scaling on the target view and then hands off to the base loader. loadServerImage downloads a
 * URL into a byte array, with 20-second connect and read timeouts, and returns null on any
 * failure. getSaveImageDir picks an external-storage folder for each ImageType, using the storage
 * root when no folder is chosen or the cache folder's parent cannot be made.
 */
package im.csq.app.util;

import android.os.Environment;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 优惠券图片加载器
 */
public class CouponImageLoader extends BaseImageLoader{
	private static final String TAG = "CouponImageLoader";
	/**
	 * 20 * 1000 = 20000 ms, applied separately to connecting and to reading, so a stalled server
	 * can hold a download for about 20 s at each stage.
	 */
	private static final int HTTP_TIME_OUT = 20 * 1000;

	/**
	 * Computed once when the class loads: a path under the external storage root that ends in a
	 * slash.
	 */
	private final static String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/csq/ImageCache/";

	public CouponImageLoader() {}

	public CouponImageLoader(LoaderConfig defaultLoderConfig) {
		super(defaultLoderConfig);
	}

	@Override
	protected void saveImageLocalUrl(String loadUrl, String localPath,
			ImageType imageType) {

		Log.debug(TAG, "saveImageLocalUrl loadUrl:" + loadUrl + " localPath:" + localPath);

		switch (imageType) {
			default:
				break;
		}

	}

	@Override
	protected String getSaveImageDir(ImageType imageType) {
		// Starting from the storage root means any type other than COUPON_IMG, and a failed
		// mkdirs, both return the root.
		String saveDir = Environment.getExternalStorageDirectory().getPath();

		switch (imageType) {
			case COUPON_IMG:
				saveDir = IMAGE_CACHE_DIR;
				File imageCacheDir = new File(IMAGE_CACHE_DIR);
				// When the cache folder is missing its parent is created; if that mkdirs reports
				// failure, the result reverts to the storage root.
				if(!imageCacheDir.exists()){
					File parentDir = imageCacheDir.getParentFile();
					if(parentDir != null && !parentDir.exists()){
						if(!parentDir.mkdirs()){
							saveDir = Environment.getExternalStorageDirectory().getPath();
						}
					}
				}
				break;
			default:
				break;
		}

		return saveDir;
	}

	@Override
	public void loadPhoto(ImageView imageView, String loadUrl,
			LoaderConfig loaderConfig) {
        // The scale type is set before delegating, so the view stretches whatever image ends up in
        // it.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		super.loadPhoto(imageView, loadUrl, loaderConfig);
	}
	
	@Override
	public byte[] loadServerImage(String loadUrl) {
		Log.debug(TAG, "loadServerImage loadUrl:" + loadUrl);
        
        HttpURLConnection connection = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        byte[] imageData = null;
        
        try {
			URL url = new URL(loadUrl);
			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(HTTP_TIME_OUT);
			connection.setReadTimeout(HTTP_TIME_OUT);
			os = new ByteArrayOutputStream();
			is = connection.getInputStream();

			// Copies 1 KB at a time until read returns -1; e.g. a 2500-byte image takes reads of
			// 1024, 1024 and 452 bytes.
			byte[] buf = new byte[1024];

			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			imageData = os.toByteArray();
			// Returning inside try still runs the finally block, so the streams and the connection
			// are closed on success too.
			return imageData;
		} catch (MalformedURLException e) {
			Log.error(TAG, e.toString(), e);
		} catch (IOException e) {
			Log.error(TAG, e.toString(), e);
		} catch (Exception e) {
			Log.error(TAG, e.toString(), e);
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.error(TAG, "is.close() exception:" + e.toString());
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.error(TAG, "os.close() exception:" + e.toString());
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
        // Reached only after one of the exceptions above was caught.
        return null;
	}
	
}
