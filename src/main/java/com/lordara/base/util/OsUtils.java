/*
 * Reads OS-identifying system properties through SystemProperties. An absent or unreadable
 * property makes hasYunosSdk false and makes getOsName return its literal default.
 */
package com.lordara.base.util;

public class OsUtils {
    private OsUtils() {
    }

    public static boolean hasYunosSdk() {
        String sdk = SystemProperties.getStringPropertyOrDefault("ro.yunos.version.sdk", "");
        return !StringUtils.isEmpty(sdk);
    }

    public static boolean isLiveTv() {
        return "livetv".equals(getOsName());
    }

    public static String getOsName() {
        return SystemProperties.getStringPropertyOrDefault("ro.linkin.os", "yunos");
    }
}
