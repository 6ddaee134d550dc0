/*
 * UuidStore backed by the uuidinfo SQLite table through a UuidDatabase helper, created once from
 * the first context given. Saving always inserts a new row and reading takes the row with the
 * highest id, so the latest save wins. delUuid deletes every row matching its argument and always
 * returns false.
 */
package com.valrovan.sdk.uuid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.sdk.common.UuidDatabase;

public class DatabaseUuidStore implements UuidStore {
    private static DatabaseUuidStore instance;
    private Context context;
    private UuidDatabase dbHelper;
    private SQLiteDatabase database;
    private Cursor cursor;

    private DatabaseUuidStore(Context context) {
        this.context = context;
        this.dbHelper = new UuidDatabase(this.context);
    }

    /**
     * Once the instance exists, later contexts are ignored.
     */
    public static synchronized UuidStore getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseUuidStore(context);
        }
        return instance;
    }

    @Override
    public boolean delUuid(String uuid) {
        dbHelper.ensureDatabase();
        this.database = this.dbHelper.openDatabaseInstance();
        String str = "delete from uuidinfo where uuid = ?;";
        this.database.execSQL(str, new Object[]{uuid});
        return false;
    }


    @Override
    public String getUuid() {
        String uuid = "";
        dbHelper.ensureDatabase();
        this.database = this.dbHelper.openDatabase();
        // Reads the newest row first; an empty table leaves the result as the empty string.
        this.cursor = this.database.rawQuery("select * from uuidinfo order by id desc;", null);
        if (this.cursor != null) {
            if (this.cursor.moveToNext()) {
                uuid = this.cursor.getString(this.cursor.getColumnIndex("uuid"));
            }
        }

        return uuid;
    }

    @Override
    public boolean saveOrUpdateUUid(String uuid) {
        dbHelper.ensureDatabase();
                this.database = this.dbHelper.openDatabaseInstance();
        String str = "insert into uuidinfo(uuid) values(?);";
        this.database.execSQL(str, new Object[]{uuid});
        // Closes the cursor left in the field by the last getUuid, together with the database.
        this.dbHelper.closeResources(this.cursor, this.database);

        return true;
    }
}
