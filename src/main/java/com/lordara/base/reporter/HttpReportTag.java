/*
 * Holds device identifiers read at construction together with the caller's report type and
 * content; HttpReportRequest supplies it as the POST body.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.provider.SnCodeManager;
import com.lordara.base.util.DeviceInfo2;
import com.lordara.base.util.NetworkUtils;

public class HttpReportTag {
    String model;  //设备型号
    String vendorID;  //设备Vendor ID
    String sn; //设备唯一码
    String mac; //有线网卡的mac地址
    String wifiMac; //无线网卡的mac地址
    String report;  //上报内容类型
    Object content; //上报内容

    /**
     * Each device field is read from its helper once; later device changes do not show up in an
     * existing instance.
     */
    protected HttpReportTag(Context context, String report, Object content) {
        model = DeviceInfo2.getModel();
        vendorID = DeviceInfo2.getVendorId(context);
        sn = SnCodeManager.getSn(context);
        mac = NetworkUtils.getEthMac(context);
        wifiMac = NetworkUtils.getWifiMac(context);
        this.report = report;
        this.content = content;
    }
}
