/*
 * A request entity carrying device identifiers plus a report and its content, with the report
 * string taken from a ReportType's value.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.http.RestfulEntity;
import com.lordara.base.provider.SnCodeManager;
import com.lordara.base.util.DeviceInfo2;
import com.lordara.base.util.NetworkUtils;

public class ReportParam implements RestfulEntity {
    String model;  //设备型号
    String vendorID;  //设备Vendor ID
    String sn; //设备唯一码
    String mac; //有线网卡的mac地址
    String wifiMac; //无线网卡的mac地址
    String report;  //上报内容类型
    Object content; //上报内容

    /**
     * The report and content are set first, then each device field is read once from the given
     * context.
     */
    public ReportParam(Context context, ReportType report, Object object) {
        this.report = report.getValue();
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
