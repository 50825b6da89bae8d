/*
 * Fetches EPG data for one channel. The version, day and channel id are fixed at construction in
 * an EpgChannelParam and sent by GET to the epgChannel path, and the EpgChannel response, or null
 * on failure, is handed to TimeShiftEpgManager.onEpgChannelResult.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.EpgChannel;
import com.pellenex.data.data.TimeShiftEpgManager;

public class EpgChannelRequester extends BaseRequester {
	private static final String TAG = "EpgChannelRequester";
	private static final String PATH = "/channel/v2/hwaEx/epgChannel";
	
	private final EpgChannelParam params; 
	
	public EpgChannelRequester(String ver, int day, String id) {
		params = new EpgChannelParam(ver, day, id);
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		TimeShiftEpgManager.getInstance().onEpgChannelResult(success, (EpgChannel) result);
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
		return EpgChannel.class;
	}

	@Override
	protected void onFailure() {
		TimeShiftEpgManager.getInstance().onEpgChannelResult(false, null);
	}
	
	/**
	 * Built once in the constructor and returned by every getParam() call, so repeated execute()
	 * calls send the same three values.
	 */
	private static class EpgChannelParam implements RestfulEntity {
        String version;
		int day;
        String id;//频道id
		
		EpgChannelParam(String version, int day, String id) {
			this.version =version;
			this.day = day;
			this.id = id;
		}		
	}
}
