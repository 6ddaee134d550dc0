/*
 * Reads and writes trace records in the table that TraceDbHelper defines, turning rows into
 * LogEntry objects and back. Each method asks the helper for a database handle on every call, so
 * the first call opens or creates the file, and close releases it. Queries carry no ORDER BY, so
 * list order is whatever SQLite returns. The row id is copied onto each entry as its sequence.
 */
package com.valrovan.sdk.tracecheck.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.sdk.tracecheck.db.TraceDbHelper;
import com.valrovan.sdk.tracecheck.model.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class TraceInfoStore {

    private TraceDbHelper dbHelper;

    public TraceInfoStore(Context context) {
        dbHelper = new TraceDbHelper(context);
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * A null where clause makes the delete cover the whole table, across every type.
     */
    public void clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TraceDbHelper.TABLE_NAME, null, null);

    }

    public void deleteByType(String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes only rows whose type equals the argument exactly; the value is bound as a
        // parameter, not spliced into the SQL.
        db.delete(TraceDbHelper.TABLE_NAME, TraceDbHelper.COLUMN_TYPE + "=?", new String[]{type});

    }

    @SuppressLint("Range")
    public List<LogEntry> queryAll() {
        List<LogEntry> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TraceDbHelper.TABLE_NAME, null, null, null, null, null, null);
        // moveToFirst returns false for an empty table, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                String type = cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_TYPE));
                String method = cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_METHOD));
                String info = cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_INFO));
                long time = cursor.getLong(cursor.getColumnIndex(TraceDbHelper.COLUMN_TIME));
                LogEntry entry = new LogEntry(type, method, info, time);
                // The auto-increment _id is not one of the four constructor fields, so it is set
                // afterwards as the entry's sequence number.
                entry.setSequence(cursor.getInt(cursor.getColumnIndex(TraceDbHelper.COLUMN_ID)));
                list.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    @SuppressLint("Range")
    public List<LogEntry> queryByType(String type) {
        List<LogEntry> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same row mapping as queryAll, limited to one type by a bound parameter; an unknown type
        // yields an empty list.
        Cursor cursor = db.query(
                TraceDbHelper.TABLE_NAME,
                null,
                TraceDbHelper.COLUMN_TYPE + "=?",
                new String[]{type},
                null, null, null
        );
        if (cursor.moveToFirst()) {
            do {
                // Read back from the row; given the filter it always equals the requested type.
                String type_ = cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_TYPE));
                String method = cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_METHOD));
                String info = cursor.getString(cursor.getColumnIndex(TraceDbHelper.COLUMN_INFO));
                long time = cursor.getLong(cursor.getColumnIndex(TraceDbHelper.COLUMN_TIME));
                LogEntry entry = new LogEntry(type_, method, info, time);
                entry.setSequence(cursor.getInt(cursor.getColumnIndex(TraceDbHelper.COLUMN_ID)));
                list.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public void insert(LogEntry entry) {
        // The id is left out so SQLite assigns the next one, and the entry's detail goes into the
        // info column. If a field breaks a NOT NULL rule, insert returns -1 instead of throwing,
        // so this method still returns normally.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TraceDbHelper.COLUMN_TYPE, entry.getType());
        values.put(TraceDbHelper.COLUMN_METHOD, entry.getMethod());
        values.put(TraceDbHelper.COLUMN_INFO, entry.getDetail());
        values.put(TraceDbHelper.COLUMN_TIME, entry.getTime());
        db.insert(TraceDbHelper.TABLE_NAME, null, values);
    }
}
