package im.csq.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps URL and IMAGENAME pairs in imagename.db: the file name under /sdcard/csq/pic/ that an
 * image URL is stored as.
 */
public class DBhelperManager_imageName {
	private DatabaseHelper DBHelper;

	private static final String DATABASE_NAME = "imagename.db";
	private static final String DATABASE_TABLE = "imagename";
	private static final int DATABASE_VERSION = 1;
	private static DBhelperManager_imageName instance;
	private static final String URL = "URL";
	private static final String IMAGENAME = "IMAGENAME";

	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
			+ " (key_id integer not null primary key autoincrement, URL text not null, IMAGENAME text not null)";

	public DBhelperManager_imageName(Context ctx) {
		DBHelper = new DatabaseHelper(ctx);
	}

	public static DBhelperManager_imageName getInstance(Context context) {
		if (instance == null) {
			instance = new DBhelperManager_imageName(context);
		}
		return instance;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	/**
	 * 通过URL获取记录，没有则返回null
	 */
	public synchronized imageName inquiry(String url) {
		imageName data = null;
		SQLiteDatabase db = DBHelper.getWritableDatabase();
		Cursor cursor = db.query(DATABASE_TABLE, null, URL + "=?",
				new String[] { String.valueOf(url) }, null, null, null);
		if (cursor.moveToFirst()) {
			data = new imageName();
			data.URL = cursor.getString(cursor.getColumnIndex(URL));
			data.IMAGENAME = cursor.getString(cursor.getColumnIndex(IMAGENAME));
		}
		cursor.close();
		db.close();
		return data;
	}

	// 一条记录: URL 和 IMAGENAME
	public static class imageName {
		public String URL;
		public String IMAGENAME;

		public String getIMAGENAME() {
			return IMAGENAME;
		}
	}
}
