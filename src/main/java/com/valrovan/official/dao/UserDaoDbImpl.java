/*
 * Stores user accounts as rows of the SQLite table userinfo, reached through DBHelper, behind a
 * lazily created singleton. Each method first calls checkDBFileExsist, then opens a readable or
 * writable database and keeps it, along with any cursor, in shared fields that the next call
 * overwrites. Saving deletes any row with the same username and then inserts a fresh one, so a
 * re-saved user gets a new, larger id. Reading lists rows newest id first, so getAutoLoginUser
 * returns the last user saved. Older tables without the last_time or account_type columns are read
 * with 0 in those fields and are widened on the next save.
 */
package com.valrovan.official.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common.DBHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class UserDaoDbImpl implements IUserDao {

	/**
	 * Both ALTER statements declare default 0, so rows that already exist get 0 in the new column.
	 */
	private static final String ALERT_ADD_LAST_TIME = "ALTER TABLE userinfo ADD COLUMN last_time INTEGER NOT NULL default 0";
	private static final String ALERT_ADD_ACCOUNT_TYPE = "ALTER TABLE userinfo ADD COLUMN account_type INTEGER NOT NULL default 0";
	private static UserDaoDbImpl sInstance = null;
	private Context mContext;
	private DBHelper mDbHelper;
	/**
	 * These are shared by every method of the singleton and reassigned on each call, so they hold
	 * only the latest call's database and cursor.
	 */
	private SQLiteDatabase mSqliteDatabase;
	private Cursor mCursor;

	// 单例，目前只提供一个构造方法
	private UserDaoDbImpl(Context context) {
		this.mContext = context;
		this.mDbHelper = new DBHelper(this.mContext);
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized IUserDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserDaoDbImpl(context);
		}
		return sInstance;
	}

	@Override
	public boolean delUserByUserName(String username) {
		mDbHelper.checkDBFileExsist();
		this.mSqliteDatabase = mDbHelper.getWritableDatabase();
		String sql = "delete from userinfo where username = ?;";
		// String.valueOf turns a null username into the text "null", so a null argument matches
		// only rows whose username is that text.
		this.mSqliteDatabase.execSQL(sql, new Object[] { String.valueOf(username) });
		return false;
	}

	@Override
	public List<UserBean> findUserInfos() {
		mDbHelper.checkDBFileExsist();
		this.mSqliteDatabase = mDbHelper.getReadableDatabase();
		// Ordering by id descending puts the most recently inserted row first, which
		// getAutoLoginUser relies on.
		this.mCursor = this.mSqliteDatabase.rawQuery(
				"select * from userinfo order by id desc;", null);
		UserBean bean = null;
		List<UserBean> mlist = new ArrayList<UserBean>();
		// A null cursor or a table with no rows yields an empty list.
		while (mCursor != null && this.mCursor.moveToNext()) {
			bean = new UserBean();
			String account = mCursor.getString(mCursor
					.getColumnIndex("username"));
			String password = mCursor.getString(mCursor
					.getColumnIndex("password"));
			String login_token = mCursor.getString(mCursor
					.getColumnIndex("login_token"));
			int type = mCursor.getInt(mCursor.getColumnIndex("type"));
			long last_time = 0;
			int account_type = 0;
			// When the column does not exist, getColumnIndex gives -1 and the read throws, so the
			// default 0 set above is kept.
			try {
				last_time = mCursor.getLong(mCursor
						.getColumnIndex("last_time"));
			} catch (Exception e) {
			}
			try {
				account_type = mCursor.getInt(mCursor
						.getColumnIndex("account_type"));
			} catch (Exception e) {
			}
			bean.setAccount(account);
			bean.setPassword(password);
			bean.setLogin_token(login_token);
			bean.setLast_time(last_time);
			bean.setType(type);
			bean.setAccount_type(account_type);
			mlist.add(bean);
		}
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return mlist;
	}

	@Override
	public UserBean getAutoLoginUser() {
		mDbHelper.checkDBFileExsist();
		// The first entry is the row with the largest id. With no rows, the result is null.
		List<UserBean> mlist = findUserInfos();
		if (mlist.size() != 0) {

			return mlist.get(0);
		} else {

			return null;
		}

	}

	@Override
	public UserBean getUserByUserName(String username) {
		mDbHelper.checkDBFileExsist();
		this.mSqliteDatabase = mDbHelper.getReadableDatabase();
		String sql = "select * from userinfo where username = ?;";
		UserBean bean = null;
		mCursor = this.mSqliteDatabase.rawQuery(sql, new String[] { String.valueOf(username) });
		// Only the first matching row is read. If nothing matches, the result is null.
		if (this.mCursor != null && this.mCursor.moveToFirst()) {
			bean = new UserBean();
			String account = mCursor.getString(mCursor
					.getColumnIndex("username"));
			String password = mCursor.getString(mCursor
					.getColumnIndex("password"));
			String login_token = mCursor.getString(mCursor
					.getColumnIndex("login_token"));
			int type = mCursor.getInt(mCursor.getColumnIndex("type"));
			int account_type = 0;
			try {
				account_type = mCursor.getInt(mCursor
						.getColumnIndex("account_type"));
			} catch (Exception e) {
			}
			long last_time = 0;
			try {
				last_time = mCursor.getLong(mCursor
						.getColumnIndex("last_time"));
			} catch (Exception e) {
			}
			bean.setAccount(account);
			bean.setPassword(password);
			bean.setLogin_token(login_token);
			bean.setLast_time(last_time);
			bean.setType(type);
			bean.setAccount_type(account_type);
		}
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return bean;
	}

	@Override
	public boolean saveOrUpdateUser(UserBean user) {
		mDbHelper.checkDBFileExsist();
		this.mSqliteDatabase = mDbHelper.getWritableDatabase();
		// The delete, the column checks and the insert all run in one transaction, so a failed
		// insert also undoes the delete.
		this.mSqliteDatabase.beginTransaction();
		String sql = "delete from userinfo where username = ?;";
		this.mSqliteDatabase.execSQL(sql, new Object[] { String.valueOf(user.getAccount()) });
		Cursor cursor = null;
		// 旧表缺少的列在此补上
		try {
			// This looks in sqlite_master for userinfo's stored schema text containing last_time.
			// If the table was created without that column, no row matches, the ALTER runs, and
			// later saves find the column and skip it. Any error here is swallowed.
			cursor = mSqliteDatabase
					.rawQuery(
							"select * from sqlite_master where name = ? and sql like ?",
							new String[] { "userinfo", "%last_time%" });
			if (null == cursor || !cursor.moveToFirst()) {

				mSqliteDatabase.execSQL(ALERT_ADD_LAST_TIME);
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
        try {
            cursor = mSqliteDatabase.rawQuery("select * from sqlite_master where name = ? and sql like ?",  
                    new String[]{"userinfo", "%account_type%"});
            // This must finish before the insert below, because the insert names the account_type
            // column.
            if(null == cursor || !cursor.moveToFirst()){  
            	mSqliteDatabase.execSQL(ALERT_ADD_ACCOUNT_TYPE);  
            }  
        } catch(Exception e) {
        }finally{  
            if(null != cursor && !cursor.isClosed()){  
                cursor.close();  
            }  
        }
		
		
		// An insert failure is printed, the delete is rolled back and the method returns false.
		boolean saved = false;
		try{
			mSqliteDatabase
			.execSQL(
					"insert into userinfo(username, password, login_token, type, last_time, account_type) values(?,?,?,?,?,?);",
					new Object[] { user.getAccount(), user.getPassword(),
							user.getLogin_token(), user.getType(),
							user.getLast_time(),user.getAccount_type() });
			// The transaction is marked successful only after the insert returns, so an exception
			// leaves it unmarked.
			mSqliteDatabase.setTransactionSuccessful();
			saved = true;}
					catch(Exception e){
						e.printStackTrace();
					} finally {
						// endTransaction commits when the transaction was marked successful and
						// rolls back otherwise.
						mSqliteDatabase.endTransaction();
					}
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return saved;
	}

}
