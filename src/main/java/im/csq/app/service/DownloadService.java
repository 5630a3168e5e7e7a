package im.csq.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import im.csq.app.R;
import im.csq.app.app.CsqApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service{
	@Override
	public void onCreate() {
		super.onCreate();
		myContext=this;
		boolean sdCardExit = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExit) {
			apkFile = Environment.getExternalStorageDirectory()
					+ "/gd10000.apk"; // 获取根目录
		}else {
			apkFile = getFilesDir() + "/gd10000.apk"; // 无sd卡时存入应用自己的目录
		}
		
	}
	
	private volatile boolean cancel = true;
	private String apkFile;
	private static RemoteViews contentview;
	private static Notification notification;
	private static PendingIntent pIntent;
	private static int downLoadFileSize = 0;
	private static long fileSize = 0;
	private static NotificationManager notificationManager = null;
	private static int downloadCount = 0;
	private Context myContext;
	
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		showMyNotification();
		try {
			String url = intent.getStringExtra("url").trim();
			down_apk(url);
		} catch (Exception e) {
			Toast.makeText(myContext, "下载出错,请稍后重试!",
					Toast.LENGTH_LONG).show();
			notificationManager.cancelAll();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Service", "----下载服务停止----");
		cancel = false;
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void showMyNotification() {

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		notification = new Notification(R.drawable.ic_launcher, "财神圈",
				System.currentTimeMillis());

		// 更新版本
		contentview = new RemoteViews(this.getPackageName(),
				R.layout.download); // 自定义显示的View
		contentview.setTextViewText(R.id.downs_version, "下载完成0%");
		notification.contentView = contentview;

		notification.flags = Notification.FLAG_NO_CLEAR; // 通知不能被清除

		Intent intent = new Intent();
	
		CsqApplication.ClassName.equals("MainActivity");

		pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// 设置属性值
		notification.contentIntent = pIntent;

		// 启动这个通知
		notificationManager.notify(0, notification);
	}

	private void installApk(String filename) {
		File file = new File(filename);
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		// 执行的数据类型
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	// 下载过程中刷新通知栏
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					contentview.setProgressBar(R.id.progressBar1,(int) fileSize, downLoadFileSize,fileSize <= 0);
					notificationManager.notify(0, notification);
					// 不break，继续更新进度文字
				case 1:
					contentview.setProgressBar(R.id.progressBar1,(int) fileSize, downLoadFileSize,fileSize <= 0);
					if (fileSize > 0) {
						contentview.setTextViewText(R.id.downs_version, "下载完成" + (downLoadFileSize * 100L / fileSize) + "%");
					}
					notification.contentView = contentview;
					notificationManager.notify(0, notification);
					break;
				case 2:
					installApk(apkFile);
					notificationManager.cancel(0);
					myContext.stopService(new Intent(DownloadService.this,DownloadService.class));
					break;
				case -1:
					Toast.makeText(DownloadService.this.myContext, "下载出错,请稍后重试!", Toast.LENGTH_LONG).show();
					notificationManager.cancelAll();
					myContext.stopService(new Intent(DownloadService.this,DownloadService.class));
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 下载更新程序 下载过程中，采用Notification提示用户
	 */
	public void down_apk(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet getMethod = new HttpGet(url);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					HttpResponse httpResponse = client.execute(getMethod);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = httpResponse.getEntity();
						fileSize = entity.getContentLength();
						is = entity.getContent();
						if (is != null) {
							fos = new FileOutputStream(apkFile);
							byte[] buf = new byte[1024];
							downLoadFileSize = 0;
							downloadCount = 0;
							sendMsg(0);
							while (true) {
								int numread = is.read(buf);
								if (numread != -1) {
									fos.write(buf, 0, numread);
									downLoadFileSize += numread;
									if (fileSize > 0 && (downloadCount == 0 || (int) (downLoadFileSize * 100L / fileSize) - 10 > downloadCount)) {
										downloadCount += 10;
										sendMsg(1);
									}
								} else {
									break;
								}
								if (!cancel) {
									break;
								}
							}
							fos.close();
							if (cancel) {
								sendMsg(2);
							}
						}
					} else {
						throw new IOException("StatusCode!=200");
					}
				} catch (Exception e) {
					if (is != null) {
						sendMsg(-1);
					}
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
					try {
						if (is != null) {
							is.close();
						} else {
							sendMsg(-1);
						}
					} catch (IOException e) {
						sendMsg(-1);
					}
				}
			}
		}).start();
	}
}
