/*
 * SQLite store of remembered accounts, one row per user name holding the password and the last
 * server id. saveUser replaces any row with the same name, and both lookups return the stored
 * value, or null when the name is absent.
 */
package com.baidu.game.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记住密码的账号：账号、密码、最近登录的服务器
 */
public class UserDbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "baidu_user";

	public UserDbHelper(Context context) {
		// The database is at version 1 and onUpgrade does nothing, so raising the version leaves
		// the existing table unchanged.
		super(context, "baidu_game.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (user_name TEXT PRIMARY KEY, password TEXT, server_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveUser(String userName, String password, String serverId) {
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		values.put("password", password);
		values.put("server_id", serverId);
		// Because user_name is the primary key, saving a name that already exists overwrites its
		// password and server id.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String getPassword(String userName) {
		return query("password", userName);
	}

	public String getServerId(String userName) {
		return query("server_id", userName);
	}

	private String query(String column, String userName) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { column },
				"user_name = ?", new String[] { userName }, null, null, null);
		try {
			// An absent name gives null; the cursor is closed in every case.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
