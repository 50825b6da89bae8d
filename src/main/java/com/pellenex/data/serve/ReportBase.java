/*
 * Builds the shared part of every report record: a report-kind string supplied by the subclass,
 * plus device and session details copied from the DeviceInfo and ReportSequencer singletons when
 * the object is constructed. Callers can overwrite any field afterwards through the setters. The
 * class is Serializable, so subclasses inherit these fields in their serialized form.
 */
package com.pellenex.data.serve;

import android.os.Build;

import com.lordara.base.util.DeviceInfo;
import com.pellenex.data.data.ReportSequencer;

import java.io.Serializable;

public class ReportBase implements Serializable {

    String report;


    String platform;

    int version;

    String sn;

    String id;

    String geo;

    String model;

    String desc;

    String channelSession;

    String urlSession;

    /**
     * init never sets this, so it stays null until setUrl is called.
     */
    String url;

    int seq;   //上报序号，缺省为0。

    String os;

    /**
     * The kind is stored before init runs. As a result, every subclass instance already has its
     * device and session fields filled in before any setter is called.
     */
    public ReportBase(String report){
        this.report = report;
        init();
    }


    /**
     * Reads the singletons once, so the record keeps the values from its creation time even if
     * they change later. geo and desc become empty strings rather than null; seq stays 0 and url
     * stays null.
     */
    private void init(){
        platform = Build.DEVICE;
        version = DeviceInfo.getInstance().getVersionCode();
        sn = DeviceInfo.getInstance().getChannel();
        id = ReportSequencer.getInstance().getChannelName();
        geo = "";
        desc = "";
        // The two session fields come from the sequencer's start time and end time respectively,
        // captured at construction.
        channelSession = ReportSequencer.getInstance().getStartTime();
        urlSession = ReportSequencer.getInstance().getEndTime();
        os = android.os.Build.DISPLAY;
        model = DeviceInfo.getInstance().getModel();
    }


    public String getChannelSession() {
        return channelSession;
    }

    public String getDesc() {
        return desc;
    }

    public String getGeo() {
        return geo;
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReport() {
        return report;
    }

    public int getSeq() {
        return seq;
    }

    public String getSn() {
        return sn;
    }


    public String getUrl() {
        return url;
    }

    public String getUrlSession() {
        return urlSession;
    }

    public int getVersion() {
        return version;
    }

    public void setChannelSession(String channelSession) {
        this.channelSession = channelSession;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }



    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlSession(String urlSession) {
        this.urlSession = urlSession;
    }


    public void setVersion(int version) {
        this.version = version;
    }
}
