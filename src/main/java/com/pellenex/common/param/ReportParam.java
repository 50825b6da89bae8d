/*
 * Mutable parameter object for submitting report data. It holds device identification (vendor id,
 * wired and Wi-Fi MAC, serial number, model) alongside a content object and a report string, each
 * read and written through a plain getter and setter. Content is typed as Object, so any payload
 * can be attached. sn starts at 0 and the other fields start null until set.
 */
package com.pellenex.common.param;

import com.lordara.base.http.RestfulEntity;

/**
 * description：提交数据的参数
 */

public class ReportParam implements RestfulEntity {
    String vendorID;
    String mac;
    String wifiMac;
    long sn;
    String model;
    Object content;
    String report;

    public Object getContent() {
        return content;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getReport() {
        return report;
    }

    public long getSn() {
        return sn;
    }

    public String getVendorID() {
        return vendorID;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }
}
