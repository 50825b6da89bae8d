/*
 * Stores the update server address in the private host shared preferences, together with a flag
 * that says whether it was set by hand. init and reset write the default picked through
 * DeviceInfo2 and clear the flag. set writes a given address and raises the flag. get returns null
 * until one of these has run.
 */
package com.lordara.base.version.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordara.base.util.DeviceInfo2;

public class VHost {
    private static final String PREFS_NAME = "host";
    private static final String KEY_HOST = "host";
    private static final String KEY_CUSTOM = "custom";
    private static final String DOMESTIC_HOST = "http://update.domestic-host.example/v2/update/app";
    private static final String OVERSEA_HOST = "http://update.oversea-host.example/v2/update/app";

    public static synchronized void init(Context context) {
        boolean isLinkinTv = DeviceInfo2.isLiveTvOrOverseas();
        // Live-TV or overseas devices get the oversea server; all others get the domestic one.
        write(context, KEY_HOST, isLinkinTv ? OVERSEA_HOST : DOMESTIC_HOST);
        write(context, KEY_CUSTOM, "false");
    }

    public static synchronized void set(Context context, String host) {
        write(context, KEY_HOST, host);
        write(context, KEY_CUSTOM, "true");
    }

    public static synchronized void reset(Context context) {
        init(context);
    }

    public static synchronized String get(Context context) {
        return read(context, KEY_HOST);
    }

    public static synchronized boolean isCustom(Context context) {
        // The flag is stored as the string true or false, so a missing value reads as not custom.
        return "true".equals(read(context, KEY_CUSTOM));
    }

    private static synchronized String read(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    private static synchronized boolean write(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded; the callers here
        // ignore that result.
        return preferences.edit().putString(key, value).commit();
    }
}
