/*
 * Reads the app's own versionCode through PackageManager and reports a test build when it isn't a
 * multiple of 100. For example, 1203 gives 3, so true, while 1200 gives false. A failed package
 * lookup returns false.
 */
package com.lordara.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 包相关工具类
 */
public class PackageUtils {
    private static String label = "a";

    /**
     * 获取本地app的versionCode不是100的倍数 说明是测试版本
     */
    public static boolean isTestVersion(Context context) {
        Context c = context.getApplicationContext();
        String pkgName = c.getPackageName();
        int versionName = 0;
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(pkgName, 0);
            versionName = info.versionCode % 100;
            if (versionName != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
