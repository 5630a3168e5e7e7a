package im.csq.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's calendar app: one calendar, and the events and reminders written to it. */
public class DeviceCalendar extends ContentProvider {
	public static final List<ContentValues> events = new ArrayList<>(), reminders = new ArrayList<>();

	public static void reset() {
		events.clear();
		reminders.clear();
	}

	/** Empties the calendar and installs it as the device's com.android.calendar provider. */
	public static void install() {
		reset();
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(new String[] { CalendarContract.Calendars._ID });
		c.addRow(new Object[] { "1" });
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> to = uri.getPath().startsWith("/reminders") ? reminders : events;
		to.add(values);
		return ContentUris.withAppendedId(uri, to.size());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
