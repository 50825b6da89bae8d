/*
 * Keeps locked channel IDs as rows of the lock table in TV.db, using the same pattern as the
 * favourites store. The constructor opens the database at once, and every method works on that one
 * handle. getAllLocked, getLockList and clearLocks reopen it first if the field is null; the
 * others use it as is. Lookups, adds and removes each run a single query or statement keyed on
 * channelId.
 */
package com.pellenex.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockManager {
    private SQLiteDatabase db;
    private TvDatabaseHelper dbHelper;
    private static final String TAG = "LockDBManager";
    private static final String TABLE_LOCK = "lock";

    public LockManager(Context context) {
        dbHelper = new TvDatabaseHelper(context);
        db = dbHelper.getReadableDatabase();
    }

    private ContentValues buildValues(String channelId) {
        ContentValues values = new ContentValues();
        values.put("channelId", channelId);
        return values;
    }

    /**
     * Returns a cursor over every row and column of lock; the caller is responsible for closing
     * it.
     */
    private Cursor getDatabase() {
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        Cursor cursor = db.query(TABLE_LOCK, null, null, null, null, null, null);
        return cursor;
    }

    /**
     * Maps each locked channel ID to true; an empty table gives an empty map.
     */
    public Map<String, Boolean> getAllLocked() {
        Map<String, Boolean> result = new HashMap<String, Boolean>();
        Cursor cursor = getDatabase();
        while (cursor.moveToNext()) {
            String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
            result.put(channelId, true);
        }
        cursor.close();
        return result;
    }

    public void addLock(String channelId) {
        ContentValues values = buildValues(channelId);
        // A duplicate ID breaks the UNIQUE constraint, so insert returns -1, unchecked here, and
        // leaves one row.
        db.insert(TABLE_LOCK, null, values);
    }

    public List<String> getLockList() {
        List<String> result = new ArrayList<String>();
        Cursor cursor = getDatabase();
        while (cursor.moveToNext()) {
            String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
            result.add(channelId);
        }
        cursor.close();
        return result;
    }

    public boolean isLocked(String channelId) {
        Cursor cursor = db.query(TABLE_LOCK, new String[]{"channelId"}, "channelId=?", new String[]{channelId}, null, null, null, null);
        // The finally block closes the cursor whether moveToNext returns or throws. The result is
        // true only when a matching row exists.
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    public void clearLocks() {
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        db.delete(TABLE_LOCK, null, null);
    }

    public void removeLock(String channelId) {
        // Deleting an ID that is not stored removes nothing and raises no error.
        db.delete(TABLE_LOCK, "channelId=?", new String[]{channelId});
    }
}
