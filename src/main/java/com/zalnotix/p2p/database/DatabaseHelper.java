/*
 * Provides one process-wide SQLite helper for p2p.db and shares a single writable connection among
 * callers by reference counting. Callers must pair each openDatabase with one closeDatabase. The
 * connection opens with write-ahead logging on the first open and closes when the count returns to
 * zero.
 */
package com.zalnotix.p2p.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "p2p.db";

    //使用单例模式
    private static final AtomicReference<DatabaseHelper> INSTANCE = new AtomicReference<>();

    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    /*如果使用new，请注意多次实例化的问题*/
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lock-free lazy init: if two threads race, the loser's compareAndSet fails, its new helper is
     * dropped, and the next loop pass returns the winner's instance.
     */
    public static DatabaseHelper getInstance(Context context) {
        for (; ; ) {
            DatabaseHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new DatabaseHelper(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * Only the 0-to-1 transition opens the database; later callers get the same object until the
     * count drops back to 0.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = this.getWritableDatabase();
            database.enableWriteAheadLogging();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table  if not exists params_table (" +
                "_id integer primary key autoincrement," +
                "fileId varchar," +
                "trackIp varchar," +
                "trackId integer," +
                "trackPort integer," +
                "path varchar," +
                "noData integer," +
                "shareTime integer," +
                "size bigInteger," +
                "timeout integer)");
    }

    /**
     * Any version change drops params_table and recreates it empty, so stored share records do not
     * survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists params_table;");
        onCreate(db);
    }
}
