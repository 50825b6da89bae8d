/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters and setters.
 * A key can be passed as a string or as a string resource ID; the ID is resolved through the
 * context and handed to the string form. Each setter opens its own editor and commits
 * synchronously, returning whether the write succeeded. edit exposes a raw editor for callers that
 * batch several changes and then commit them themselves.
 */
package com.pellenex.common.log;

import android.content.Context;
import android.content.SharedPreferences;

//偏好设置存储类
public class PreferenceStore {
    private Context context;
    private String prefsName;
    private int mode;

    public PreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        this.mode = Context.MODE_PRIVATE;
    }

    /**
     * Looked up anew on every call from the stored context, name and mode.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, mode);
    }

    public float getFloat(int resId, float defaultValue) {
        return getFloat(context.getString(resId), defaultValue);
    }

    public int getInt(int resId, int defaultValue) {
        return getInt(context.getString(resId), defaultValue);
    }

    /**
     * Returns defaultValue when the key is absent; a value stored under the key with another type
     * makes SharedPreferences throw ClassCastException.
     */
    public float getFloat(String key, float defaultValue) {
        SharedPreferences prefs = getPrefs();
        return prefs.getFloat(key, defaultValue);

    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPrefs();
        return prefs.getInt(key, defaultValue);

    }

    public long getLong(int resId, long defaultValue) {
        return getLong(context.getString(resId), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = getPrefs();
        return prefs.getLong(key, defaultValue);

    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId, String defaultValue) {
        return getString(context.getString(resId), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = getPrefs();
        return prefs.getString(key, defaultValue);

    }

    public boolean getBoolean(int resId, boolean defaultValue) {
        return getBoolean(context.getString(resId), defaultValue);
    }

    /**
     * True whenever the key exists, whatever its stored type or value.
     */
    public boolean hasKey(String key) {
        SharedPreferences prefs = getPrefs();
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(key, defaultValue);

    }

    /**
     * Changes on this editor take effect only after the caller commits or applies it.
     */
    public SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    public boolean putFloat(int resId, float val) {
        return putFloat(context.getString(resId), val);
    }

    public boolean putInt(int resId, int val) {
        return putInt(context.getString(resId), val);
    }

    public boolean putLong(int resId, long val) {
        return putLong(context.getString(resId), val);
    }

    public boolean putString(int resId, String val) {
        return putString(context.getString(resId), val);
    }

    public boolean putBoolean(int resId, boolean val) {
        return putBoolean(context.getString(resId), val);
    }

    public boolean remove(String key) {
        // commit writes on the calling thread and returns false if the write fails.
        return edit().remove(key).commit();
    }

    public boolean putFloat(String key, float val) {
        // Each put uses a new editor, so two puts are two separate commits, not one atomic change.
        return getPrefs().edit().putFloat(key, val).commit();
    }

    public boolean putInt(String key, int val) {
        return getPrefs().edit().putInt(key, val).commit();
    }

    public boolean putLong(String key, long val) {
        return getPrefs().edit().putLong(key, val).commit();
    }

    public boolean putString(String key, String val) {
        return getPrefs().edit().putString(key, val).commit();

    }

    public boolean putBoolean(String key, boolean val) {
        return getPrefs().edit().putBoolean(key, val).commit();

    }

}
