/*
 * Exposes the SN held in the livetv_common preferences through a ContentProvider query that
 * returns a one-column cursor. insert stores nothing and only notifies observers of the given URI;
 * delete and update change nothing and report 0.
 */
package com.pellenex.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

/**
 * sn管理
 */

public class SnProvider extends ContentProvider {
    private static final String AUTHORITY = "com.pellenex.provider.SnContentProvider";
    //路径名
    public static final String KEY_SN = "sn";
    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+KEY_SN);

    //字段名
    public static class SnColumns{
        public static final String COLUMN_SN_CODE = "_sncode";
    }


    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        // Projection, selection and sort arguments are ignored. This reads the file and key that
        // AppSettings.setSn writes, and mode 0 is MODE_PRIVATE.
        String[] collections={SnColumns.COLUMN_SN_CODE};
        MatrixCursor cursor=new MatrixCursor(collections);
        Context ctx=getContext();
        SharedPreferences preferences=ctx.getSharedPreferences("livetv_common",0);
        long sn=preferences.getLong("sn",0);
        // Only a positive SN yields a row. For example, 12345 gives one row with _sncode "12345",
        // while 0 or a missing value gives an empty cursor.
        if(sn>0){
            cursor.addRow(new Object[]{String.valueOf(sn)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Log.i("Test","Uri  insert----------");
        Context ctx=getContext();
        // contentValues is not stored; the call only notifies observers of uri and returns null.
        ctx.getContentResolver().notifyChange(uri, null);
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
