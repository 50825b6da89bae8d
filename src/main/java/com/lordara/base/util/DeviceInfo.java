/*
 * Singleton that reads device, network and app data through the helper classes, using
 * BaseApplication's instance as context. Calls that need a context work only once that
 * application's onCreate has set the instance. The channel is the only value held: read from
 * meta-data on the first getChannel, or replaced by setChannel, both under the instance lock.
 */
package com.lordara.base.util;

import android.content.Context;

import com.lordara.base.app.BaseApplication;

/**
 * Facade over DeviceInfo2, NetworkUtils, AppUtils and MetaDataUtils for the application context.
 * The channel starts as the UMENG_CHANNEL meta-data and is set to the SN after login.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private String channel;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call, so it sees the instance once onCreate has set it.
     */
    private Context context() {
        return BaseApplication.getInstance();
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    public String getVersionName() {
        return AppUtils.getVersionName(context());
    }

    public int getVersionCode() {
        return AppUtils.getVersionCode(context());
    }

    public String getModel() {
        return DeviceInfo2.getModel();
    }

    /** Ethernet mac. */
    public String getMacAddress() {
        return NetworkUtils.getEthMac(context());
    }

    /** Wifi mac. */
    public String getDeviceId() {
        return NetworkUtils.getWifiMac(context());
    }

    public String getUuid() {
        return DeviceInfo2.getUuid(context());
    }

    public String getUmengAppKey() {
        return MetaDataUtils.getStringMeta(context(), "UMENG_APPKEY", "");
    }

    public String getLinkinChannel() {
        return MetaDataUtils.getStringMeta(context(), "LINKIN_CHANNEL", "");
    }

    public synchronized String getChannel() {
        // Only null triggers the meta-data read: setChannel(null) brings the meta-data value back
        // on the next read, while an empty string is kept.
        if (channel == null) {
            channel = MetaDataUtils.getStringMeta(context(), "UMENG_CHANNEL", "");
        }
        return channel;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }
}
