/*
 * Creates and versions the on-device SQLite database for trace records. It holds one table whose
 * rows carry a type, a method, a detail text and a numeric time, keyed by an auto-incrementing id.
 * The column names are public constants so the store builds its queries on the same names. A
 * schema upgrade drops the table, so stored rows do not survive a version bump.
 */
package com.valrovan.sdk.tracecheck.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TraceDbHelper extends SQLiteOpenHelper {


    private static final String DB_NAME = "ln_sdk_tracecheck.db";


    private static final int DB_VERSION = 1;


    public static final String TABLE_NAME = "trace_check_info";


    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_METHOD = "method";

    public static final String COLUMN_INFO = "info";

    public static final String COLUMN_TIME = "time";


    /**
     * All four data columns are NOT NULL, so SQLite rejects a row with a null type, method, info
     * or time.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_TYPE + " TEXT NOT NULL, " +
                    COLUMN_METHOD + " TEXT NOT NULL, " +
                    COLUMN_INFO + " TEXT NOT NULL, " +
                    COLUMN_TIME + " INTEGER NOT NULL" +
                    ");";

    public TraceDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drop old table and create new table
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Rebuilds the current schema after the drop, so the new table starts with no rows.
        onCreate(db);
    }
}
