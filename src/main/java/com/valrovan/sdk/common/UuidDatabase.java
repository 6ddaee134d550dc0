/*
 * Keeps a SQLite file at "valrovan/valrovan.db" under the external storage root, holding one
 * uuidinfo table with an autoincrement id and a uuid column. The constructor calls ensureDatabase
 * to create the directory, the file and the table as needed; its Context argument is not used.
 * Each open method returns a new connection that the caller must close, for example through
 * closeResources.
 */
package com.valrovan.sdk.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class UuidDatabase {
   public static final int databaseVersion = 2;
   private static final String logTag;
   private static final String createTableSql = "create table uuidinfo (id Integer not null primary key autoincrement,uuid varchar);";
   private static final String tableExistsSql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='uuidinfo';";
   private File databaseFile = new File(Environment.getExternalStorageDirectory() + "/valrovan/valrovan.db");
   private File databaseDir = new File(Environment.getExternalStorageDirectory() + "/valrovan");

   public UuidDatabase(Context context) {
      this.ensureDatabase();
   }

   public void ensureDatabase() {
      if (!this.databaseDir.exists()) {
         // mkdir creates only this last directory level, and its result is only logged; the method
         // goes on either way.
         boolean result = this.databaseDir.mkdir();
         Log.e(logTag, "path: " + this.databaseDir.getAbsolutePath() + ", mkdir: " + result);
      }

      if (!this.databaseFile.exists()) {
         Log.e(logTag, "1");
         // Opening the missing file creates it, so the table is created right away on the same
         // connection.
         SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
         db.execSQL("create table uuidinfo (id Integer not null primary key autoincrement,uuid varchar);");
         db.close();
      } else {
         Log.e(logTag, "2");
         SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
         Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='uuidinfo';", null);
         // count(*) always yields exactly one row, so column 0 reads as 0 or 1.
         cursor.moveToNext();
         int tableCount = cursor.getInt(0);
         cursor.close();
         db.close();
         // The file exists but the table is missing, so create it
         if (tableCount == 0) {
            Log.e(logTag, "3");
            // This opens a fresh connection because the one used for the check was already closed
            // above.
            SQLiteDatabase newDb = SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
            newDb.execSQL("create table uuidinfo (id Integer not null primary key autoincrement,uuid varchar);");
            newDb.close();
         }
      }

   }

   /**
    * The lock covers only the open call and not the use of the returned connection, which the
    * caller owns.
    */
   public synchronized SQLiteDatabase openDatabase() {
      return SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
   }

   public synchronized SQLiteDatabase openDatabaseInstance() {
      return SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
   }

   /**
    * Either argument may be null or already closed, so calling this more than once is harmless.
    */
   public void closeResources(Cursor cursor, SQLiteDatabase db) {
      if (cursor != null && !cursor.isClosed()) {
         cursor.close();
      }

      if (db != null && db.isOpen()) {
         db.close();
      }

   }

   static {
      logTag = "d";
   }
}
