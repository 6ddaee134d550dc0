/*
 * Keeps the SDK's SQLite database as a file on external storage under the cache folder and makes
 * sure it holds the userinfo and uuidinfo tables. The constructor runs that check once; afterwards
 * getReadableDatabase and getWritableDatabase each open the file anew, and callers close what they
 * get, for instance through safeClose.
 */
package com.valrovan.official.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valrovan.official.util.LogUtil;

import java.io.File;

public class DBHelper {

	private static final String TAG = "DBHelper";

	private static final String CREATE_USER_INFO_SQL = "create table userinfo (" +
			"id Integer not null primary key autoincrement," +
			" username varchar not null, password varchar," +
			" login_token varchar, type Integer);";


	private static final String QUERY_TABLE_EXIST = "SELECT count(*) FROM sqlite_master" +
			" WHERE type='table' AND name='userinfo';";
	private static final String CREATE_UUID_INFO_SQL =  "create table uuidinfo (" +
			"id Integer not null primary key autoincrement," +
			"uuid varchar);";
	private static final String QUERY_UUID_TABLE_EXIST = "SELECT count(*) FROM sqlite_master" +
			" WHERE type='table' AND name='uuidinfo';";
	public static final int VERSION = 2;
	/**
	 * Both paths sit under the external storage root, so creating the folder and file depends on
	 * that storage being available for writing.
	 */
	private File mFile = new File(Environment.getExternalStorageDirectory() + "/" + Constant.Persistence.CACHE_FOLDER + "/" + Constant.Persistence.DATA_BASE);
	private File mFileFolder = new File(Environment.getExternalStorageDirectory() + "/" + Constant.Persistence.CACHE_FOLDER);

	public DBHelper(Context context) {

		checkDBFileExsist();
	}

	// 检查数据库文件是否存在若不存在,则创建一个新的数据库文件
	public void checkDBFileExsist() {

		if (!mFileFolder.exists()) {
			// mkdir creates one folder level, directly under the storage root.
			boolean mkdir = mFileFolder.mkdir();
			LogUtil.Data.i(TAG, "path: " + this.mFileFolder.getAbsolutePath() + ", mkdir: " + mkdir);
		}
		if (!mFile.exists()) {
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(mFile, null);
			database.execSQL(CREATE_USER_INFO_SQL);
			database.execSQL(CREATE_UUID_INFO_SQL);
			database.close();
		} else {
			SQLiteDatabase userDatabase = SQLiteDatabase.openOrCreateDatabase(mFile, null);
			// Each query counts rows in sqlite_master named after one table, so the result is 1
			// when the table exists and 0 when not; a file missing only uuidinfo therefore gets
			// just that table created below.
			Cursor queryCursor = userDatabase.rawQuery(QUERY_TABLE_EXIST, null);
			queryCursor.moveToNext();
			int result = queryCursor.getInt(0);
			queryCursor.close();
			Cursor queryUUIDCursor = userDatabase.rawQuery(QUERY_UUID_TABLE_EXIST, null);
			queryUUIDCursor.moveToNext();
			int UUID_result = queryUUIDCursor.getInt(0);
			queryUUIDCursor.close();
			userDatabase.close();

			if (result == 0) {
				SQLiteDatabase newUserDatabase = SQLiteDatabase.openOrCreateDatabase(mFile, null);
				newUserDatabase.execSQL(CREATE_USER_INFO_SQL);
				newUserDatabase.close();
			}
			if (UUID_result == 0) {
				SQLiteDatabase uuidUserDatabase = SQLiteDatabase.openOrCreateDatabase(mFile, null);
				uuidUserDatabase.execSQL(CREATE_UUID_INFO_SQL);
				uuidUserDatabase.close();
			}
		}
	}

	/**
	 * 获取数据库对象
	 *
	 * @return SQLiteDatabase
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {

		// Opens a fresh handle on every call; the readable and writable getters open the file the
		// same way, so they return equivalent objects.
		return SQLiteDatabase.openOrCreateDatabase(mFile, null);
	}

	/**
	 * 获取数据库对象.
	 *
	 * @return the writable database
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {

		return SQLiteDatabase.openOrCreateDatabase(mFile, null);
	}

	/**
	 * Closes either argument only when it is non-null and still open, so it can be called in a
	 * finally block whatever state the query reached.
	 */
	public void safeClose(Cursor cursor, SQLiteDatabase database) {

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
