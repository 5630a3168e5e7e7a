/*
 * Looks up one row of the menu table by id through the database from DBOpenHelper and copies its
 * id, act, icon, code and type columns into a MenuInfo.
 */
package im.csq.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.csq.app.model.MenuInfo;

public class MenuDao {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public MenuDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 根据menuId查询Menu数据
	 * 
	 * @param menuId
	 * @return
	 */
	public MenuInfo getMenuModel(String menuId) {
		MenuInfo mm = null;
		db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from  menu " + " where  " + "  id=? ",
						new String[] { menuId });
		// Only the first matching row is read; with no match the method returns null.
		if (cursor.moveToNext()) {
			mm = new MenuInfo();
			mm.setId(cursor.getString(cursor.getColumnIndex("id")));
			mm.setAct(cursor.getString(cursor.getColumnIndex("act")));
			mm.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			mm.setCode(cursor.getString(cursor.getColumnIndex("code")));
			mm.setType(cursor.getString(cursor.getColumnIndex("type")));
		}
		cursor.close();
		return mm;
	}

}
