/*
 * Stores ID-to-URL pairs in the SQLite table url of url.db. insertDate checks the item for nulls,
 * then asks isExitNews_ID whether the ID is stored. If it is, the stored URL is overwritten on
 * every row with that ID; otherwise a new row is inserted. Each reading or writing method opens
 * the writable database through open(), which stores it in the shared field db, and closes it
 * before returning. getAll uses that field and needs open() first, while delete selects rows by
 * URL rather than by ID.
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

public class DBhelperManager_newList {
	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "url.db";
	private static final String DATABASE_TABLE = "url";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Created by the first getInstance call; later calls return it regardless of the Context
	 * passed.
	 */
	private static DBhelperManager_newList instance;
	private static final String ID = "ID";
	private static final String URL = "URL";

	/**
	 * ID carries no unique constraint, so duplicate IDs can exist; the update below rewrites all
	 * of them together.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ "url" + " (key_id integer default '1' not null primary key autoincrement, ID text not null, URL text  not null)";

	public DBhelperManager_newList(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * @param context
	 */
	public static DBhelperManager_newList getInstance(Context context) {

		if (instance == null) {
			instance = new DBhelperManager_newList(context);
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
			// A version change drops the table and recreates it, so all stored pairs are lost.
			if (oldVersion != newVersion) {
				db.execSQL("DROP TABLE IF EXISTS url");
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
		// The caller must have called open() and must close the returned cursor.
		final Cursor cur = db.query(DATABASE_TABLE, null, null, null, null,
				null, null);
		return cur;
	}

	public void insertDate(newsList data) throws DBNullException {
		// Throws DBNullException when data, its ID or its URL is null.
		isDBNullException(data);
		if (data != null) {
			if (data.getID() != null) {
				if (isExitNews_ID(data.getID())) {
					inquiry(data.getID());
					try {
						db = open();
					} catch (final Exception e) {
					}
					final ContentValues initialValues = new ContentValues();
					initialValues.put(ID, data.getID());
						// Unlike the counting table, the incoming URL replaces the stored one as
						// given.
						initialValues.put(URL, data.getURL());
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
					initialValues.put(URL, data.URL);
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
	public synchronized List<newsList> inquiry_newsID(String id) {
		final List<newsList> array = new ArrayList<newsList>();
		try {
			db = open();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// A null id becomes the text "null" through String.valueOf and matches only rows storing
		// that text.
		final Cursor cursor = db.query(DATABASE_TABLE, null, ID + "==?",
				new String[] { String.valueOf(id) }, null, null, null);
		// An empty result leaves the cursor after the last row, so an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final newsList data = new newsList();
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
	 * @return newsList
	 */
	public synchronized newsList inquiry(String newsId) {
		newsList data = null;
		try {
			db = open();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		final Cursor cursor = db.query(DATABASE_TABLE, null, ID + "== ?",
				new String[] { String.valueOf(newsId) }, null, null, null);

		cursor.moveToFirst();
		// Later matches overwrite earlier ones, so the last matching row is returned, or null when
		// nothing matches.
		for (; !cursor.isAfterLast(); cursor.moveToNext()) {
			data = new newsList();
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
			// If the database cannot be opened, the ID is reported as absent.
			return false;
		}
		cursor = db.query(DATABASE_TABLE, null, ID + "== ?",
				new String[] { String.valueOf(newsId) }, null, null, null);
		// The cursor starts before the first row, so this is true only when at least one row
		// matches.
		final boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}
	// ---deletes the records whose URL equals the given value---
	public boolean delete(String id) {
		Log.e("delete", "delete------" + id);
		try {
			db = open();
		} catch (final Exception e) {
		}
		// The argument is compared with the URL column: passing a stored URL removes every row
		// holding it, whatever its ID, and the result is true if any row was removed.
		final boolean result = db.delete(DATABASE_TABLE, URL + "=?",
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
	public void isDBNullException(newsList data)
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

	// 一条记录: ID 和 URL
	public static class newsList {
		public String ID;
		public String URL;

		public newsList(String ID, String URL) {
			this.ID = ID;
			this.URL = URL;
		}

		public newsList() {

		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String URL) {
			this.URL = URL;
		}
	}



}
