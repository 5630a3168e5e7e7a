package im.csq.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.csq.app.app.CsqApplication;

/**
 * Base of the app's tests: a fresh process's state (the app's statics survive between tests in one
 * Robolectric sandbox), and the device's location fix in Beijing, where stubs/server seeds its catalog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final double LAT = 39.9151, LNG = 116.4039;

	protected Context ctx;

	static {
		// Android's URLConnection.getContent() gives an image's InputStream (AsyncImageLoader casts it);
		// the JVM's would decode it with java.desktop. Hand the stream on as Android does.
		try {
			java.net.URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new java.net.ContentHandler() {
				@Override
				public Object getContent(java.net.URLConnection c) throws java.io.IOException {
					return c.getInputStream();
				}
			} : null);
		} catch (Error alreadySet) {
			// set by an earlier sandbox
		}
	}

	@Before
	public void freshProcess() {
		ctx = RuntimeEnvironment.getApplication();
		CsqApplication.lon = 0;
		CsqApplication.lat = 0;
		CsqApplication.city = "";
		CsqApplication.address = "";
		CsqApplication.classTag = 0;
		CsqApplication.isChat = true;
		setFix(LAT, LNG);
	}

	/** Sets the device's last known fix, as a device would report it. */
	protected void setFix(double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	/** Waits for the activity to start another screen and returns that intent. */
	protected static Intent nextStarted(Activity a) {
		final Intent[] next = new Intent[1];
		Wait.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String target(Intent i) {
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}
}
