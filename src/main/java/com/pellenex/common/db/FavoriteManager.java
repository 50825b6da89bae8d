/*
 * Keeps favourite channel IDs as rows of the fav table in TV.db and answers membership and listing
 * queries against it. The constructor opens the database at once, and every method works on that
 * one handle. getAllFavorites, getFavoriteList and clearFavorites reopen it first if the field is
 * null; the others use it as is. Both list readers share one full-table query and differ only in
 * the collection they fill.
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

/**
 * 本地数据库管理类
 */

public class FavoriteManager {
    private SQLiteDatabase db;
    private static final String TABLE_FAV = "fav";
    private static final String TAG = "LockDBManager";

    private TvDatabaseHelper dbHelper;

    public FavoriteManager(Context context) {
        dbHelper = new TvDatabaseHelper(context);
        db = dbHelper.getReadableDatabase();
    }

    private ContentValues buildValues(String channelId) {
        ContentValues values = new ContentValues();
        values.put("channelId", channelId);
        return values;
    }

    /**
     * Returns a cursor over every row and column of fav; the caller is responsible for closing it.
     */
    private Cursor getDatabase() {
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        Cursor cursor = db.query(TABLE_FAV, null, null, null, null, null, null);
        return cursor;
    }

    /**
     * Maps each stored channel ID to true for quick lookups; an empty table gives an empty map.
     */
    public Map<String, Boolean> getAllFavorites() {
        Map<String, Boolean> favs = new HashMap<String, Boolean>();
        Cursor cursor = getDatabase();
        while (cursor.moveToNext()) {
            String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
            favs.put(channelId, true);
        }
        cursor.close();
        return favs;
    }

    public void addFavorite(String channelId) {
        ContentValues values = buildValues(channelId);
        // channelId is UNIQUE, so inserting an ID twice fails inside SQLiteDatabase.insert, which
        // returns -1, unchecked here, and leaves the single existing row.
        db.insert(TABLE_FAV, null, values);
    }

    /**
     * There is no ORDER BY, so the list comes in whatever order SQLite returns the rows.
     */
    public List<String> getFavoriteList() {
        List<String> favs = new ArrayList<String>();
        Cursor cursor = getDatabase();
        while (cursor.moveToNext()) {
            String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
            favs.add(channelId);
        }
        cursor.close();
        return favs;
    }

    public void removeFavorite(String channelId) {
        db.delete(TABLE_FAV, "channelId=?", new String[]{channelId});
    }

    public void clearFavorites() {
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        db.delete(TABLE_FAV, null, null);
    }

    public boolean isFavorite(String channelId) {
        Cursor cursor = db.query(TABLE_FAV, new String[]{"channelId"}, "channelId=?", new String[]{channelId}, null, null, null, null);
        // True exactly when a row matches; the UNIQUE column allows at most one.
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }
}
