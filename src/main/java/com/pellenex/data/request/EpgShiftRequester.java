/*
 * Requests the EPG with version, day and an isShift value fixed at construction, sending them by
 * GET to the same epg path that EpgRequester uses. The parsed Epg, or null on failure, goes to
 * EpgAltManager.onEpgResult, and each outcome is logged at info level.
 */
package com.pellenex.data.request;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Epg;
import com.pellenex.data.data.EpgAltManager;

public class EpgShiftRequester extends BaseRequester {
	private static final String TAG = "RegisterRequester";
	private static final String PATH = "/channel/v2/hwaEx/epg";
	
	private EpgShiftParam params = null; 
	
	/**
	 * The parameter object is built once, so every execute() sends the same three values.
	 */
	public EpgShiftRequester(String version,int day,int isShift) {
		this.params = new EpgShiftParam(version, day, isShift);
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		// PATH is joined without a separator, so the log reads
		// "EPG----/channel/v2/hwaEx/epgonRequestSuccess".
		LogManager.info("EPG------", "EPG----" + PATH + "onRequestSuccess");
		EpgAltManager.getInstance().onEpgResult(success, (Epg) result);
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
		return params;
	}

	@Override
	protected Class getResponseClass() {
		return Epg.class;
	}

	@Override
	protected void onFailure() {
		LogManager.info("EPG------", "EPG----" + PATH + "onRequestFail");
		EpgAltManager.getInstance().onEpgResult(false, null);
	}
	
	private static class EpgShiftParam implements RestfulEntity {
		String version;//版本
		int day;
        int isShift;

		EpgShiftParam(String version, int day, int isShift) {
			this.version = version;
			this.day    = day;
            this.isShift = isShift;
		}		
	}
}
