/*
 * Stores a device UUID in the SQLite table uuidinfo through DBHelper, behind a lazily created
 * singleton that implements UuidStore. Each save inserts a new row, so earlier values stay in the
 * table. getUuid returns only the value with the largest id, or an empty string when the table is
 * empty.
 */
package com.valrovan.official.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common.DBHelper;
import com.valrovan.sdk.uuid.UuidStore;

public class UuidDaoDbImpl implements UuidStore {

	private static UuidDaoDbImpl sInstance = null;
	private Context mContext;
	private DBHelper mDbHelper;
	private SQLiteDatabase mSqliteDatabase;
	private Cursor mCursor;

	// 单例，目前只提供一个构造方法
	private UuidDaoDbImpl(Context context) {
		this.mContext = context;
		this.mDbHelper = new DBHelper(this.mContext);
	}

	public static synchronized UuidStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UuidDaoDbImpl(context);
		}
		return sInstance;
	}

	@Override
	public boolean delUuid(String uuid) {
		mDbHelper.checkDBFileExsist();
		this.mSqliteDatabase = mDbHelper.getWritableDatabase();
		String sql = "delete from uuidinfo where uuid = ?;";
		// Every row holding this exact uuid value is removed. A null argument becomes the text
		// "null".
		this.mSqliteDatabase.execSQL(sql, new Object[] { String.valueOf(uuid) });
		return false;
	}

	@Override
	public String getUuid() {
		mDbHelper.checkDBFileExsist();
		this.mSqliteDatabase = mDbHelper.getReadableDatabase();
		this.mCursor = this.mSqliteDatabase.rawQuery(
				"select * from uuidinfo order by id desc;", null);
		String uuid = "";
		// On a fresh cursor, moveToNext lands on the first row, which is the largest id, and only
		// that row is read.
		if (mCursor != null && this.mCursor.moveToNext()) {
			uuid = mCursor.getString(mCursor.getColumnIndex("uuid"));
		}
		return uuid;
	}

	@Override
	public boolean saveOrUpdateUUid(String uuid) {
		mDbHelper.checkDBFileExsist();
		this.mSqliteDatabase = mDbHelper.getWritableDatabase();
		// No row is replaced, so the value saved most recently is the one getUuid returns.
		mSqliteDatabase.execSQL(
				"insert into uuidinfo(uuid) values(?);",
				new Object[] { uuid });
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return true;
	}
}
