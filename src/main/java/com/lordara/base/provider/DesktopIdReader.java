/*
 * Reads a desktop id from a fixed content provider URI. It scans the rows until the _desktopId
 * column holds a non-empty value and returns that value. A null cursor, an empty result or any
 * exception gives an empty string, and the class offers only static access.
 */
package com.lordara.base.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordara.base.util.StringUtils;

/**
 * desktopId读取类
 * 通过DesktopIdProvider查询desktopId值
 */
public class DesktopIdReader {

    private DesktopIdReader() {

    }

    /**
     * 从DesktopIdProvider查询desktopId，查询失败时返回空字符串
     */
    public static String getDesktopId(Context context) {
        try {
            String desktopId = "";
            /*创建uri*/
            Uri uri = Uri.parse("content://com.lordara.provider.DesktopIdProvider");
            /*查询provider的数据*/
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null)
                return desktopId;
            if (cursor.moveToFirst()) {
                // The loop stops at the first non-empty value. If every row is empty, the value
                // from the last row is what gets returned.
                do {
                    // 遍历Cursor对象,取出desktopId.
                    desktopId = cursor.getString(cursor.getColumnIndex("_desktopId"));
                } while (StringUtils.isEmpty(desktopId) && cursor.moveToNext());
                cursor.close();
            }

            return desktopId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
