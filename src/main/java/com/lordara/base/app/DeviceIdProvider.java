package com.lordara.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.lordara.base.util.Md5Utils;

import java.util.UUID;

/**
 * A stable id of this device: the MD5 (32 hex chars) of the Android id, or of a random id kept in
 * the preferences when there is none.
 */
public class DeviceIdProvider {
    private static final String PREFS_NAME = "device_id";
    private static final String KEY_ID = "id";
    private static String sDeviceId;

    public static synchronized String getDeviceId(Context context) {
        // Cached after the first call; synchronized, so two first calls can't store different
        // random ids.
        if (sDeviceId != null) {
            return sDeviceId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty Android id falls back to a random UUID, which only the stored
            // preference keeps stable across runs.
            id = Md5Utils.md5OfString(androidId != null && androidId.length() > 0 ? androidId : UUID.randomUUID().toString());
            prefs.edit().putString(KEY_ID, id).apply();
        }
        sDeviceId = id;
        return id;
    }
}
