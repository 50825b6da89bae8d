/*
 * Static store of per-file download and share times in SharedPreferences, keyed by fileId followed
 * by a fixed suffix. getPreferences(Context) must run once before any other method. Until then,
 * reads return 0 and writes are dropped without notice.
 */
package com.zalnotix.p2p.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskTimeStore {
    private static final String PREF_NAME = "p2pTaskTime";
    private static final String DOWNLOAD_TIME_KEY = "downloadTime";
    private static final String SHARE_TIME_KEY = "shareTime";
    private static SharedPreferences preferences;

    /**
     * Caches the first instance; later calls ignore their context and return that cached instance.
     */
    public static SharedPreferences getPreferences(Context context){
        if (preferences==null){
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        }
        return preferences;
    }

    public static long getDownloadTime(String fileId){
        if (preferences==null){
            return 0;
        }
        // The key is the fileId plus a suffix, so fileId ABC reads "ABCdownloadTime"; a missing
        // key gives 0.
        return preferences.getLong(fileId+DOWNLOAD_TIME_KEY, 0);
    }

    public static int getShareTime(String fileId){
        if (preferences==null){
            return 0;
        }
        return preferences.getInt(fileId+SHARE_TIME_KEY,0);
    }

    public static void putDownloadTime(String fileId,long time){
        if (preferences==null){
            return;
        }
        // apply() writes to disk asynchronously, but the next read in this process already sees
        // the new value.
        preferences.edit().putLong(fileId+DOWNLOAD_TIME_KEY,time).apply();
    }

    public static void putShareTime(String fileId,int time){
        if (preferences==null){
            return;
        }
        preferences.edit().putInt(fileId+SHARE_TIME_KEY,time).apply();
    }
}
