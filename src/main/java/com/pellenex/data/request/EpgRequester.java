/*
 * Requests the EPG from the epg path under the web URL and passes the parsed Epg to
 * EpgManager.onEpgResult. The requester has only the default constructor, and getParam() returns
 * the params field as it stands.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Epg;
import com.pellenex.data.data.EpgManager;

public class EpgRequester extends BaseRequester {
	private static final String TAG = "RegisterRequester";
	private static final String PATH = "/channel/v2/hwaEx/epg";
	
	private EpgParam params = null; 
	
	@Override
	protected void onResponse(boolean success, Object result) {
		EpgManager.getInstance().onEpgResult(success, (Epg) result);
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

	/**
	 * Reports success false with null, so EpgManager also gets a callback when the URL is null or
	 * the request errors.
	 */
	@Override
	protected void onFailure() {
		EpgManager.getInstance().onEpgResult(false, null);
	}
	
	private static class EpgParam implements RestfulEntity {
		String version;
		int day;
		EpgParam(String version, int day) {
			this.version = version;
			this.day = day;
		}		
	}
}
