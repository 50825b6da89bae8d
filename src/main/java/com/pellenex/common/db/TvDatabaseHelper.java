/*
 * Defines the TV.db SQLite file that FavoriteManager and LockManager both open through their own
 * helper instances. When the file is first made, it creates the fav and lock tables, each with an
 * autoincrement _id and a UNIQUE channelId.
 */
package com.pellenex.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TvDatabaseHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "TV.db";

    public TvDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when TV.db does not exist yet; IF NOT EXISTS keeps each statement harmless if its
     * table is already present.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = createFavTableSql();
        sqLiteDatabase.execSQL(sql);
        sql = createLockTableSql();
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Does nothing, so raising DB_VERSION alone would leave the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    private String createFavTableSql() {
        String sql = "CREATE TABLE IF NOT EXISTS fav";
        sql += "(";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "channelId TEXT UNIQUE";
        sql += ")";
        return sql;
    }

    private String createLockTableSql() {
        String sql = "CREATE TABLE IF NOT EXISTS lock";
        sql += "(";
        sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += "channelId TEXT UNIQUE";
        sql += ")";
        return sql;
    }
}
