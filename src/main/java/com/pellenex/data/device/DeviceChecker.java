/*
 * Marks a device as a test device when its wired Ethernet MAC, trimmed and lower-cased, equals one
 * of two fixed addresses.
 */
package com.pellenex.data.device;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.util.NetworkUtils;

/**
 * 判断设备相关
 */
public class DeviceChecker {
    /**
     * 是否测试设备，按有线网卡mac判断
     * @return
     */
    public static boolean isTestDevice(Context context){
        String currentEthMac = NetworkUtils.getEthMac(context);
        // An empty or null MAC never counts as a test device.
        if(!TextUtils.isEmpty(currentEthMac) && (currentEthMac.trim().toLowerCase()
                .equals("00:0c:e7:06:00:00")||currentEthMac.trim().toLowerCase()
                .equals("00:0c:e7:06:00:11"))){
            return true;
        }
        return  false;
    }
}
