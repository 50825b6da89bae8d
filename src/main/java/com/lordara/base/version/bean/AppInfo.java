/*
 * Holds the package name and channel that identify the app in an update check, built either from a
 * Context or from given values.
 */
package com.lordara.base.version.bean;

import android.content.Context;

import com.lordara.base.util.MetaDataUtils;

public final class AppInfo {
    public String packname; // 包名
    public String channel;  // channel

    public AppInfo(Context context) {
        this.packname = context.getPackageName();
        this.channel = readChannel(context);
    }

    public AppInfo(String packname, String channel) {
        this.packname = packname;
        this.channel = channel;
    }

    private static String readChannel(Context context) {
        // A missing meta-data entry yields "", and the value "commond" is also turned into "", so
        // both mean no channel.
        String str = MetaDataUtils.getStringMeta(context, "LINKIN_CHANNEL", "");
        if ("commond".equals(str)) { str = ""; }
        return str;
    }
}
