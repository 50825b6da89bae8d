/*
 * Has the same fields as ReportParam, but takes the report as a plain string and does not
 * implement RestfulEntity; Feedback uses it as its request body.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.provider.SnCodeManager;
import com.lordara.base.util.DeviceInfo2;
import com.lordara.base.util.NetworkUtils;

public class ReportParamN {
    String model;  //设备型号
    String vendorID;  //设备Vendor ID
    String sn; //设备唯一码
    String mac; //有线网卡的mac地址
    String wifiMac; //无线网卡的mac地址
    String report;  //上报内容类型
    Object content; //上报内容

    /**
     * Any string is accepted as the report here, since no ReportType limits it.
     */
    public ReportParamN(Context context, String report, Object object) {
        this.report = report;
        this.content = object;
        model = DeviceInfo2.getModel();
        vendorID = DeviceInfo2.getVendorId(context);
        sn = SnCodeManager.getSn(context);
        mac = NetworkUtils.getEthMac(context);
        wifiMac = NetworkUtils.getWifiMac(context);
    }

    @Override
    public String toString() {
        return "ReportParam{" +
                "model='" + model + '\'' +
                ", vendorID='" + vendorID + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", report='" + report + '\'' +
                ", content=" + content +
                '}';
    }
}
