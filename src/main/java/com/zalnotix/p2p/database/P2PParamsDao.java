/*
 * Reads and writes rows of params_table, one per fileId, mapping each row to and from a P2PParams.
 * Every method borrows the shared connection through the helper's openDatabase and returns it with
 * closeDatabase. All methods are synchronized on the DAO, so its operations run one at a time per
 * instance. Lookups, updates and deletes match on fileId. queryAllParams, queryParams,
 * updateParams and deleteParams catch exceptions and return an empty or partial list, null or
 * false instead.
 */
package com.zalnotix.p2p.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnotix.p2p.P2PParams;

import java.util.ArrayList;
import java.util.List;

public class P2PParamsDao {

    private DatabaseHelper helper;

    public P2PParamsDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Setting seq back to 0 in sqlite_sequence makes the next autoincrement _id start at 1 again.
     */
    private void resetSequence(SQLiteDatabase database, String table) {
        database.execSQL("update sqLite_sequence set seq=0 where name=?", new Object[]{table});
    }

    public synchronized long insertParams(P2PParams params) {
        SQLiteDatabase db = helper.openDatabase();
        ContentValues values = new ContentValues();
        values.put("fileId", params.fileId);
        values.put("trackIp", params.trackIp);
        values.put("trackId", params.trackId);
        values.put("trackPort", params.trackPort);
        values.put("path", params.path);
        values.put("noData", params.noData);
        values.put("shareTime", params.shareTime);
        values.put("size", params.size);
        values.put("timeout", params.timeout);
        // Per SQLiteDatabase.insert, the result is the new row id, or -1 if the insert failed.
        long insert = db.insert("params_table", null, values);

        helper.closeDatabase();
        return insert;
    }

    public synchronized List<P2PParams> queryAllParams() {
        String table = "params_table";
        List<P2PParams> paramsList = new ArrayList<>();

        try {
            SQLiteDatabase db = helper.openDatabase();
            Cursor cursor = db.query(table, new String[]{"_id", "fileId",
                    "trackIp", "trackId", "trackPort", "path", "noData", "shareTime", "size", "timeout"},
                    null, null, null, null, null);
            // Columns are read by position in the order of the projection above, so index 1 is
            // fileId and index 9 is timeout; _id at index 0 is not copied.
            while (cursor.moveToNext()) {
                if (cursor.isClosed()) break;
                P2PParams params = new P2PParams();
                params.fileId = cursor.getString(1);
                params.trackIp = cursor.getString(2);
                params.trackId = cursor.getInt(3);
                params.trackPort = cursor.getInt(4);
                params.path = cursor.getString(5);
                params.noData = cursor.getInt(6);
                params.shareTime = cursor.getInt(7);
                params.size = cursor.getLong(8);
                params.timeout = cursor.getInt(9);
                paramsList.add(params);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            helper.closeDatabase();
        } catch (Exception e) {
        }
        // On an exception mid-scan, the rows already read are still returned.
        return paramsList;
    }

    public synchronized boolean hasParams(String fileId) {
        SQLiteDatabase db = helper.openDatabase();
        Cursor cursor = db.query("params_table", null, "fileId=?", new String[]{fileId}, null, null, null);
        // True when at least one row matches; duplicate rows do not change the result.
        boolean hasParams = cursor.moveToNext();
        if (!cursor.isClosed()) {
            cursor.close();
        }
        helper.closeDatabase();
        return hasParams;
    }

    /**
     * fileId is the match key and is not among the written columns, so it never changes; returns
     * true only if at least one row matched.
     */
    public synchronized boolean updateParams(P2PParams params) {
        try {
            SQLiteDatabase db = helper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("trackIp", params.trackIp);
            values.put("trackId", params.trackId);
            values.put("trackPort", params.trackPort);
            values.put("path", params.path);
            values.put("noData", params.noData);
            values.put("shareTime", params.shareTime);
            values.put("size", params.size);
            values.put("timeout", params.timeout);
            int update = db.update("params_table", values, "fileId=?", new String[]{params.fileId});
            helper.closeDatabase();
            return update > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized boolean deleteParams(String fileId) {
        try {
            SQLiteDatabase db = helper.openDatabase();
            int delete = db.delete("params_table", "fileId=?", new String[]{fileId});
            helper.closeDatabase();
            return delete > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses a null projection, so the column indexes rely on the table's declared order with _id
     * first. Only the first matching row is read, and null means no row or an error.
     */
    public synchronized P2PParams queryParams(String fileId) {
        P2PParams params = null;
        try {
            SQLiteDatabase db = helper.openDatabase();
            Cursor cursor = db.query("params_table", null, "fileId=?", new String[]{fileId}, null, null, null);
            if (cursor.moveToNext() && !cursor.isClosed()) {
                params = new P2PParams();
                params.fileId = cursor.getString(1);
                params.trackIp = cursor.getString(2);
                params.trackId = cursor.getInt(3);
                params.trackPort = cursor.getInt(4);
                params.path = cursor.getString(5);
                params.noData = cursor.getInt(6);
                params.shareTime = cursor.getInt(7);
                params.size = cursor.getLong(8);
                params.timeout = cursor.getInt(9);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            helper.closeDatabase();
        } catch (Exception e) {
        }
        return params;
    }

    public synchronized void clearTable(String table) {
        // Doubling any embedded double quote keeps the name a single quoted identifier, so a"b
        // becomes "a""b".
        String delTable = "delete from \"" + table.replace("\"", "\"\"") + "\";";

        SQLiteDatabase database = helper.openDatabase();
        database.execSQL(delTable);
        resetSequence(database, table);
        helper.closeDatabase();
    }
}
