/*
 * Deletes an app's stored data: the internal cache, the external cache when storage is mounted,
 * the databases and shared preferences under the app data directory, the files directory, and any
 * extra paths. Each step hands recursive deletion to FileUtil, and clearAll runs all of them in
 * order.
 */
package com.lordara.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存工具类
 */
public class CacheUtils {

    private CacheUtils() {
    }

    /**
     * Clear cache directory.
     */
    public static void clearCache(Context context) {
        FileUtil.deleteRecursively(context.getCacheDir());
    }

    /**
     * 删除数据库
     */
    public static void deleteDatabase(Context context, String name) {
        // The platform call also removes the journal files kept beside the database.
        context.deleteDatabase(name);
    }

    /**
     * 清除缓存并删除文件
     */
    public static void clearAll(Context context, String... paths) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);

        // Extra paths are deleted after the app directories; with no paths this loop does nothing.
        for (String path : paths) {
            deleteFile(path);
        }
    }

    public static void deleteFile(String path) {
        FileUtil.deleteRecursively(new File(path));
    }

    /**
     * 清除数据库
     */
    public static void clearDatabases(Context context) {
        // The leading slash still resolves under the parent, giving <dataDir>/databases.
        File databases = new File(FileUtil.getDataDir(context), "/databases");
        FileUtil.deleteRecursively(databases);
    }

    /**
     * 删除Shared Preferences
     */
    public static void clearSharedPrefs(Context context) {
        File sharedPrefs = new File(FileUtil.getDataDir(context), "/shared_prefs");
        FileUtil.deleteRecursively(sharedPrefs);
    }

    /**
     * 删除文件
     */
    public static void clearFiles(Context context) {
        FileUtil.deleteRecursively(context.getFilesDir());
    }

    /**
     * 清除外部缓存
     */
    public static void clearExternalCache(Context context) {
        // Skipped when external storage isn't mounted, since the external cache directory is then
        // unavailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileUtil.deleteRecursively(context.getExternalCacheDir());
        }
    }
}
