/*
 * Typed accessors for the livetv_common preferences file, each pairing a PrefKeys entry with a
 * write or a read and its default, built on PreferenceStore. getPrefs returns one lazily created
 * singleton bound to the application context. Every setter and clearToken commits at once through
 * the base class.
 */
package com.pellenex.common.log;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.Config;

//APP设置类
public class AppSettings extends PreferenceStore {
    private static AppSettings instance;
    public static final String PREFS_NAME = "livetv_common";

    /**
     * SnProvider reads the sn entry from this same file by its literal name.
     */
    public interface PrefKeys {
        String KEY_TOKEN = "token";
        String KEY_SN = "sn";
        String KEY_PASSWORD = "password";
        String KEY_SORT_NUMBER = "sortNumber";
        String KEY_EMPTY = "";
        String KEY_CUSTOMER_ID = "customerId";
        String KEY_DOMAIN_INDEX = "domainIndex";
        String KEY_CLEAR_CACHE_TAG = "clearCacheTag";
        String KEY_MD5 = "md5key";
    }

    public AppSettings(Context context, String prefsName) {
        super(context, prefsName);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppSettings getPrefs() {
        if (instance == null) {
            instance = new AppSettings(BaseApplication.getInstance(), PREFS_NAME);
        }
        return instance;
    }

    public void setClearCacheTag(int value) {
        super.putInt(PrefKeys.KEY_CLEAR_CACHE_TAG, value);
    }

    public void setSn(long value) {
        super.putLong(PrefKeys.KEY_SN, value);
    }

    /**
     * The flag is stored under KEY_EMPTY; a null argument would throw when it is unboxed for
     * putBoolean.
     */
    public void setUnnamedFlag(Boolean unnamed) {
        super.putBoolean(PrefKeys.KEY_EMPTY, unnamed);
    }

    public void setSortNumber(boolean value) {
        super.putBoolean(PrefKeys.KEY_SORT_NUMBER, value);
    }

    public void setDomainIndex(int index) {
        super.putInt(PrefKeys.KEY_DOMAIN_INDEX, index);
    }

    public void setToken(String token) {
        super.putString(PrefKeys.KEY_TOKEN, token);
    }


    public void setMd5Key(String md5Key) {
        super.putString(PrefKeys.KEY_MD5, md5Key);
    }

    /**
     * Checks presence, not content: a stored empty token counts as present, while getToken returns
     * the empty string both then and when no token is stored.
     */
    public boolean hasToken() {
        return super.hasKey(PrefKeys.KEY_TOKEN);
    }

    public String getToken() {
        String value = super.getString(PrefKeys.KEY_TOKEN, "");
        return value;
    }


    public void setCustomerId(String customerId) {
        super.putString(PrefKeys.KEY_CUSTOMER_ID, customerId);
    }

    public String getMd5Key() {
        return super.getString(PrefKeys.KEY_MD5, "");
    }

    public void setPassword(String password) {
        super.putString(PrefKeys.KEY_PASSWORD, password);
    }

    public void clearToken() {
        super.remove(PrefKeys.KEY_TOKEN);
    }

    public long getSn() {
        // 0 means no SN is stored; SnProvider gives no row for any value that is not positive.
        return super.getLong(PrefKeys.KEY_SN, 0l);
    }

    public String getCustomerId() {
        return super.getString(PrefKeys.KEY_CUSTOMER_ID, "");
    }

    public int getClearCacheTag() {
        return super.getInt(PrefKeys.KEY_CLEAR_CACHE_TAG, 0);
    }

    public int getDomainIndex() {
        return super.getInt(PrefKeys.KEY_DOMAIN_INDEX, 0);
    }

    public String getPassword() {
        // With no stored password, the default is read from Config on each call.
        return super.getString(PrefKeys.KEY_PASSWORD, Config.getInstance().getPassword());
    }

    public boolean getSortNumber() {
        return super.getBoolean(PrefKeys.KEY_SORT_NUMBER, true);
    }

    public Boolean getUnnamedFlag() {
        // Reads true until setUnnamedFlag writes a value.
        return super.getBoolean(PrefKeys.KEY_EMPTY, true);
    }
}
