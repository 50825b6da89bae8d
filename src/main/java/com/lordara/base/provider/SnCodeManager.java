/*
 * Resolves the device serial number by querying a content provider whose authority depends on the
 * ro.linkin.os system property, and picks the matching activation action the same way. getSn first
 * checks a value set from outside, then a value kept from an earlier successful lookup, and only
 * then queries the provider. setInitSource can limit the lookup to a given package and authority.
 * All state is static and shared by every caller.
 */
package com.lordara.base.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.StringUtils;
import com.lordara.base.util.SystemProperties;

/**
 * sn 管理类,调用系统sn provider得到当前的sn号
 */
public class SnCodeManager {
    private static final String TAG = "SnProvider";

    private static final String DEFAULT_OS = "yunos";
    private static final String LIVETV_OS = "livetv";

    private static final String LINKIN_ACTION = "com.lordara.action.ACTIVATION";
    private static final String LIVETV_ACTION = "com.pellenex.action.ACTIVATION";

    public static final String LINKIN_AUTHORITY = "com.lordara.provider.SnContentProvider";
    public static final String LIVETV_AUTHORITY = "com.pellenex.provider.SnContentProvider";
    /**
     * Read once when the class loads. The static block below turns an empty value into the
     * default, so only the exact value livetv selects the alternate action and authority.
     */
    private static String osName = SystemProperties.getStringPropertyOrDefault("ro.linkin.os", "");
    /** sn 提供的包名（备用方式，默认为空） */
    private static String requiredPackage;
    /** sn 提供的provider（备用方式，默认为空） */
    private static String providerAuthority;
    /** 全局的cachedSn变量 */
    private static String cachedSn;
    /**
     * The sn.
     */
    private static String resolvedSn;

    static {
        if (StringUtils.isEmpty(osName)) {
            osName = DEFAULT_OS;
        }
    }

    /**
     * Get declared activation action string.
     */
    public static String getActivationAction() {
        if (LIVETV_OS.equals(osName)) {
            return LIVETV_ACTION;
        } else {
            return LINKIN_ACTION;
        }
    }

    /**
     * Resolve the sn through the sn provider.
     */
    public static String getSn(Context context) {
        // A value given to setCachedSn takes priority over everything else, including an empty
        // string set there.
        if (cachedSn != null) {
            return cachedSn;
        }

        if (resolvedSn != null) {
            return resolvedSn;
        }

        String sn = null;
        // Once a package has been configured, the lookup returns an empty string without querying
        // unless that package is installed.
        if (requiredPackage != null) {// 仅通过所需包名的provider查询sn
            if (!AppUtils.isPackageInstalled(context, requiredPackage)) {
                return "";
            }

            if (providerAuthority != null) {
                sn = querySnFromProvider(context, providerAuthority);
            } else { // 使用默认的provider对象的authority
                sn = querySnFromProvider(context, LIVETV_OS.equals(osName) ? LIVETV_AUTHORITY : LINKIN_AUTHORITY);
            }
        } else {
            sn = querySnFromProvider(context, LIVETV_OS.equals(osName) ? LIVETV_AUTHORITY : LINKIN_AUTHORITY);
        }

        // Only non-empty results are remembered, so an empty or failed lookup is tried again on
        // the next call.
        if (!StringUtils.isEmpty(sn)) {
            resolvedSn = sn;
        }

        return sn;
    }

    /**
     * Query sn from the provider with the given authority.
     */
    private static String querySnFromProvider(Context context, String authority) {
        try {
            String sn = "";
            /*创建uri*/
            Uri uri = Uri.parse("content://" + authority + "/sn");
            /*查询provider的数据*/
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null)
                return sn;

            if (cursor.moveToFirst()) {
                do {
                    // 遍历Cursor对象,取出sncode.
                    sn = cursor.getString(cursor.getColumnIndex("_sncode"));
                    if (!StringUtils.isEmpty(sn)) {
                        return sn;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            return "";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 全局的cachedSn变量
     *
     * @param cachedSn the cachedSn to set
     */
    public static void setCachedSn(String cachedSn) {
        SnCodeManager.cachedSn = cachedSn;
    }

    /**
     * sn 提供的包名（备用方式，默认为空） sn 提供的provider（备用方式，默认为空）
     *
     * @param requiredPackage   the requiredPackage to set
     * @param providerAuthority the providerAuthority to set
     */
    public static void setInitSource(String requiredPackage, String providerAuthority) {
        // Both values must be non-null; otherwise a warning is logged and the previous source
        // stays in place.
        if (requiredPackage == null || providerAuthority == null) {
            LogManager.warn(TAG, "null value(s) not allowed, init source ignored.");
            return;
        }

        SnCodeManager.requiredPackage = requiredPackage;
        SnCodeManager.providerAuthority = providerAuthority;
    }

}
