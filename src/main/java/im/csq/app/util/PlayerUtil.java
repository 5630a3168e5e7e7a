package im.csq.app.util;

import android.media.MediaPlayer;

/**
 * 语音播放：一次只播放一条，本地文件或网络地址均可。
 */
public class PlayerUtil {
	private static MediaPlayer mediaPlayer;

	/**
	 * Stops whatever is playing and plays path once it is prepared in the background.
	 */
	public static void playMusic(String path) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public static void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
