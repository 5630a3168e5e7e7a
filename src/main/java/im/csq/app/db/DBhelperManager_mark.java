/*
 * Keeps a per-ID counter in the SQLite table mark of mark.db, storing the count as decimal text in
 * the URL column. insertDate first checks the item with isDBNullException and asks isExitNews_ID
 * whether the ID is stored. It then either inserts a row with count "1", or reads the stored row
 * through inquiry and writes back its count plus one. Each reading or writing method opens the
 * writable database through open(), which also stores it in the shared field db, and closes it
 * before returning, so the nested calls in insertDate open and close it in turn. getAll relies on
 * that field, so open() must be called first.
 */
package im.csq.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBhelperManager_mark {
	private final Context context;
	private DatabaseHelper DBHelper;
	/**
	 * Reassigned by every method that reads or writes; it only refers to an open database between
	 * that method's open() and close().
	 */
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "mark.db";
	private static final String DATABASE_TABLE = "mark";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Set by the first getInstance call; later calls return it and ignore the Context they pass.
	 */
	private static DBhelperManager_mark instance;
	private static final String ID = "ID";
	private static final String URL = "URL";

	/**
	 * ID is not unique in this schema, so several rows may share one ID: inquiry keeps the last
	 * match, inquiry_newsID returns them all.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ "mark" + " (key_id integer default '1' not null primary key autoincrement, ID text not null, URL text  not null)";

	public DBhelperManager_mark(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * @param context
	 */
	public static DBhelperManager_mark getInstance(Context context) {

		if (instance == null) {
			instance = new DBhelperManager_mark(context);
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
			// Any version change drops the table and recreates it, discarding every stored count.
			if (oldVersion != newVersion) {
				db.execSQL("DROP TABLE IF EXISTS mark");
				onCreate(db);
			}
		}
	}

	// ---opens the database---
	public synchronized SQLiteDatabase open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return db;
	}

	// ---返回一个cursor---
	public Cursor getAll() {
		// The caller owns the returned cursor and must close it.
		final Cursor cur = db.query(DATABASE_TABLE, null, null, null, null,
				null, null);
		return cur;
	}


	/**
	 * 传回的是一个List.每个条记录都存在相应的类里面
	 *
	 * @return List
	 */
	public synchronized List<markItem> getAlermList() {
		Cursor cursor = null;
		markItem data = null;
		SQLiteDatabase db = null;
		final List<markItem> List = new ArrayList<markItem>();
		try {
			db = open();
			cursor = getAll();
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			for (; !cursor.isAfterLast(); cursor.moveToNext()) {
				data = new markItem();
				data.ID = cursor.getString(cursor.getColumnIndex(ID));
				data.URL = cursor.getString(cursor.getColumnIndex(URL));
				List.add(data);
			}
		} catch (final Exception e) {
			// Any exception yields null rather than a partial list; the finally block still closes
			// the cursor and database.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return List;
	}

	public void insertDate(markItem data) throws DBNullException {
		// Throws if data, its ID or its URL is null, so the null checks below always pass.
		isDBNullException(data);
		if (data != null) {
			if (data.getID() != null) {
				if (isExitNews_ID(data.getID())) {
					markItem bean = inquiry(data.getID());
					try {
						db = open();
					} catch (final Exception e) {
					}
					final ContentValues initialValues = new ContentValues();
					initialValues.put(ID, bean.getID());
						// Stored "4" becomes "5"; the incoming URL is not written. A stored value
						// that is not an integer string makes parseInt throw
						// NumberFormatException.
						initialValues.put(URL, Integer.parseInt(bean.getURL())+1+"");
					// Every row with this ID receives the same new count.
					if (db.update(DATABASE_TABLE, initialValues, ID + "=?",
							new String[] { data.getID() }) > 0) {
					}
					db.close();
					Log.e("update", "update------" + data.getURL());
				} else {
					Log.e("insert", "insert------" + data.getURL());
					try {
						db = open();
					} catch (final Exception e) {
					}
					final ContentValues initialValues = new ContentValues();
					initialValues.put(ID, data.ID);
					// A new ID always starts at "1", whatever data.URL holds.
					initialValues.put(URL, "1");
					db.insert(DATABASE_TABLE, null,
							initialValues);
					db.close();
				}
			}
		}

	}

	/**
	 * 传回的是一个List.每个条记录都存在相应的类里面
	 *
	 * @return List
	 */
	public synchronized List<markItem> inquiry_newsID(String id) {
		final List<markItem> array = new ArrayList<markItem>();
		try {
			db = open();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// In SQLite "==" is equality, like "=". String.valueOf on a null id gives the text "null",
		// which is then searched for literally.
		final Cursor cursor = db.query(DATABASE_TABLE, null, ID + "==?",
				new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final markItem data = new markItem();
			data.ID = cursor
					.getString(cursor.getColumnIndex(ID));
			data.URL = cursor
					.getString(cursor.getColumnIndex(URL));
			array.add(data);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return array;
	}

	/**
	 * 通过ID获取某一个数据记录,成功则返回该记录的类.否则返回null
	 *
	 * @param newsId
	 * @return markItem
	 */
	public synchronized markItem inquiry(String newsId) {
		markItem data = null;
		try {
			db = open();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		final Cursor cursor = db.query(DATABASE_TABLE, null, ID + "== ?",
				new String[] { String.valueOf(newsId) }, null, null, null);

		cursor.moveToFirst();
		// Each row overwrites data, so the last matching row is returned, or null when none
		// matches.
		for (; !cursor.isAfterLast(); cursor.moveToNext()) {
			data = new markItem();
			data.ID = cursor
					.getString(cursor.getColumnIndex(ID));
			data.URL = cursor
					.getString(cursor.getColumnIndex(URL));
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * 检查某个是否存在.存在返回true.
	 *
	 * @param newsId
	 * @return
	 */
	public boolean isExitNews_ID(String newsId) {
		Cursor cursor = null;
		try {
			db = open();
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
		cursor = db.query(DATABASE_TABLE, null, ID + "== ?",
				new String[] { String.valueOf(newsId) }, null, null, null);
		// A fresh cursor sits before the first row, so moveToNext is true exactly when at least
		// one row matches.
		final boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}
	// ---deletes the records with the given ID---
	public boolean delete(String id) {
		Log.e("delete", "delete------" + id);
		try {
			db = open();
		} catch (final Exception e) {
		}
		// Removes every row with this ID; true if at least one was removed.
		final boolean result = db.delete(DATABASE_TABLE, ID + "=?",
				new String[] { String.valueOf(id) }) > 0;
		db.close();
		return result;
	}
	// ---删除所有---
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}


	/**
	 * 这个函数将检测获得的类里面是否存在空的数据.如果你确定你传入的数据没有null的这个就可以注释掉
	 *
	 * @param data
	 * @throws DBNullException
	 */
	public void isDBNullException(markItem data)
			throws DBNullException {
		if (data == null) {
			throw new DBNullException("news object is null");
		}
		if (data.ID == null) {
			throw new DBNullException("news data.NEWSID is null");
		}
		if (data.URL == null) {
			throw new DBNullException("news data.RESULT is null");
		}
	}

	// 一条记录: ID 和计数 (存在 URL 列中)
	public static class markItem {
		public String ID;
		public String URL;

		public markItem(String ID, String URL) {
			this.ID = ID;
			this.URL = URL;
		}

		public markItem() {

		}

		public String getID() {
			return ID;
		}

		public void setID(String submitID) {
			this.ID = submitID;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String URL) {
			this.URL = URL;
		}

	}

}
