package im.csq.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Idles the main looper while the app's AsyncTasks run on their background threads. */
public final class Wait {
	private Wait() {
	}

	/** Idles the main looper until the condition holds or ten seconds pass; returns whether it holds. */
	public static boolean until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call()))
					return true;
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
