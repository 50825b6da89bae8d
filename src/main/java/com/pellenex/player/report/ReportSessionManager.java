/*
 * A lazily created, process-wide singleton, bound to the BaseApplication context. It hands out the
 * current channel name, the session strings, a shared list of log items and increasing sequence
 * numbers to report records.
 */
package com.pellenex.player.report;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.Channel;

import java.util.ArrayList;
import java.util.List;

public class ReportSessionManager {
	
	private static ReportSessionManager instance;
	private Context context;
	private List<String> logItems = new ArrayList<>();
	private String channelSession;
	private Channel channel;
	
	private String urlSession;
	/**
	 * Static and public, so every caller that synchronizes on it shares one monitor; here it
	 * guards reads of urlSession.
	 */
	public static byte[] lock = new byte[1];
	/**
	 * Static counter read and advanced by nextSeq; it starts at 0, so the first nextSeq call
	 * returns 1.
	 */
	public static int seqCounter = 0;
	
	private ReportSessionManager(Context context) {
		this.context = context;
	}
	
	public static List<String> getAllItems() {
		return getInstance().getItems();
	}
	
	/**
	 * Returns the live list field itself, so callers see and change the same list.
	 */
	public List<String> getItems() {
		return logItems;
	}
	
	/**
	 * Returns an empty string rather than null when no channel is set.
	 */
	public String getChannelName() {
		if (channel != null) {
			return channel.getName();
		}
		return "";
	}

	public String getChannelSession() {
		return channelSession;
	}

    public String getUrlSession() {
        synchronized (lock) {
            return urlSession;
        }
    }

	public synchronized int nextSeq() {
		seqCounter++;
		return seqCounter;
	}

	/**
	 * Static synchronized, so concurrent first calls create exactly one instance.
	 */
	public synchronized static ReportSessionManager getInstance() {
		if (instance == null) {
			instance = new ReportSessionManager(BaseApplication.getInstance());
		}
		return instance;
	}

}
