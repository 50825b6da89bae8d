/*
 * Holds one serializable report record whose fields are filled once, at construction, from Android
 * Build values, DeviceInfo and the ReportSessionManager singleton. After that, callers adjust the
 * record through plain setters. Because the values are copied when the object is built, later
 * session or channel changes do not reach reports that already exist.
 */
package com.pellenex.player.report;

import android.os.Build;

import com.lordara.base.util.DeviceInfo;

import java.io.Serializable;

public class ReportBase implements Serializable {

	String report;
	String channelSession;
	String geo;
	String os;
	String url;
	String platform;
	String desc;
	String urlSession;
	String model;

	int version;
	int seq;
	String sn;
	String id;

	public ReportBase(String report) {
		this.report = report;
		// init runs after report is assigned, so every constructed record already carries device
		// and session data before any setter is called.
		init();
	}

	/**
	 * geo and desc start as empty strings, while url stays null and seq stays 0 until their
	 * setters are called.
	 */
	private void init() {
		// platform takes Build.DEVICE and os takes Build.DISPLAY, two different Build fields.
		this.platform = Build.DEVICE;
		this.version = DeviceInfo.getInstance().getVersionCode();
		this.sn = DeviceInfo.getInstance().getChannel();
		// id is the current channel name, which is an empty string when the session manager has no
		// channel.
		this.id = ReportSessionManager.getInstance().getChannelName();
		this.geo = "";
		this.desc = "";
		this.channelSession = ReportSessionManager.getInstance().getChannelSession();
		this.urlSession = ReportSessionManager.getInstance().getUrlSession();
		this.os = Build.DISPLAY;
		this.model = DeviceInfo.getInstance().getModel();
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
