package com.lordara.base.bean;

import android.content.Context;

import com.lordara.base.util.AppUtils;
import com.lordara.base.util.DeviceInfo2;
import com.lordara.base.util.NetworkUtils;

/**
 * The device's identity; Gson turns it into the "i" parameter of V2 requests, so the field
 * names are wire keys.
 */
public class BoxIDInfo {
    public String mac;
    public String wifiMac;
    public String model;
    public String softVersion;
    public String buildVersion;
    public String uuid;
    public String vendorID;

    public static BoxIDInfo newInstance(Context context) {
        BoxIDInfo info = new BoxIDInfo();
        // mac is the Ethernet address and wifiMac the Wi-Fi one, both read through NetworkUtils.
        info.mac = NetworkUtils.getEthMac(context);
        info.wifiMac = NetworkUtils.getWifiMac(context);
        info.model = DeviceInfo2.getModel();
        // The version code as a string, e.g. 123 becomes "123".
        info.softVersion = String.valueOf(AppUtils.getVersionCode(context));
        info.buildVersion = DeviceInfo2.getOsVersion();
        info.uuid = DeviceInfo2.getUuid(context);
        info.vendorID = DeviceInfo2.getVendorId(context);
        return info;
    }
}
