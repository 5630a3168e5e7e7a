package im.csq.app.util;

import android.media.MediaRecorder;
import android.widget.ImageView;

import im.csq.app.R;

import java.io.IOException;

/**
 * 录音工具：AMR 格式录音，并按音量显示话筒图标。
 */
public class SoundUtil {
	/** getMaxAmplitude (0..32767) divided by this gives a level from 0 to about 12. */
	private static final double AMPLITUDE_STEP = 2700.0;
	private MediaRecorder mRecorder;

	/**
	 * 开始录音到 path（.amr）。已在录音时不做任何事。
	 */
	public void start(String path) throws IOException {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			boolean started = false;
			try {
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(path);
				mRecorder.prepare();
				mRecorder.start();
				started = true;
			} finally {
				if (!started) {
					mRecorder.release();
					mRecorder = null;
				}
			}
		}
	}

	/**
	 * 停止录音。未在录音时不做任何事。
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * 当前音量等级，未在录音时为 0。
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
		}
		return 0;
	}

	/**
	 * 按音量等级切换话筒图标 mic01（最小）到 mic07（最大）。
	 */
	public void updateDisplay(double amplitude, ImageView voice) {
		int[] mics = { R.drawable.mic01, R.drawable.mic02, R.drawable.mic03, R.drawable.mic04,
				R.drawable.mic05, R.drawable.mic06, R.drawable.mic07 };
		int level = Math.min((int) amplitude / 2, mics.length - 1);
		voice.setImageResource(mics[level]);
	}
}
