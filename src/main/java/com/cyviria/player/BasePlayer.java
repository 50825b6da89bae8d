/*
 * Default player that keeps URL settings and times how long it has been open. Subclasses override
 * the playback hooks, and configure pushes a fixed set of parameters once isPrepared reports true.
 */
package com.cyviria.player;

import com.lordara.base.util.Stopwatch;

public class BasePlayer {
	String url;
	String httpUrl;
	Stopwatch timer;
	String cacheDir;
	
	/**
	 * Used by configure as the PARAM_TIMEOUT value. Because it is static and not final, changing
	 * it affects every player configured afterwards.
	 */
	public static int defaultTimeout = 10000;
	
	public static final int PARAM_TIMEOUT = 0;
	public static final int PARAM_READ_TIMEOUT = 1;
	public static final int PARAM_RETRY_COUNT = 2;
	public static final int PARAM_BUFFER_SIZE = 3;
	
	public String getUrlFor(String processedUrl) {
		return url;
	}
	
	public void seek(int time) {
	}
	
	public void setParam(int id, int value) {
	}
	
	public boolean isPrepared() {
		return true;
	}
	
	public int getProgress() {
		return 100;
	}
	
	public void open(String url) {
		timer = new Stopwatch();
	}
	
	public int getRate() {
		return 0;
	}
	
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	public int getDuration() {
		// Reads the timer that open creates, so open must run first or timer is still null.
		return (int)timer.elapsedMillis();
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setHttpUrl(String url) {
		this.httpUrl = url;
	}
	
	public boolean isEof() {
		return false;
	}
	
	public boolean isFinish() {
		return false;
	}
	
	@Override
	public void finalize() {
		release();
	}
	
	public void stop() {
	}
	
	public void release() {
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getAltDuration() {
		return 0;
	}

	public void cleanUp() {
	}
	
	public boolean configure() {
		// Returns false without setting anything until isPrepared is true, so callers can retry
		// later. The retry count is then set to -1 and the buffer size to 10485760.
		if (!isPrepared())
			return false;
		setParam(PARAM_TIMEOUT, defaultTimeout);
		setParam(PARAM_READ_TIMEOUT, 6000);
		setParam(PARAM_RETRY_COUNT, -1);
		setParam(PARAM_BUFFER_SIZE, 10*1024*1024);
		return true;
	}
	
	public int getBuffered() {
		return 0;
	}
	
	public int getSpeed() {
		return getRate();
	}
	
	public String getSourceUrl() {
		return url;
	}
	
	public String getHttpUrl() {
		return httpUrl;
	}
}
