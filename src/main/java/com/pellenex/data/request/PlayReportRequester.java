/*
 * Reports a played channel: the channel id and the PPCore serial number are set once in the
 * constructor and sent by GET to the chReport path. Success is only logged and failure is ignored,
 * and the shared listener leaves PlayReport results out of Config's list.
 */
package com.pellenex.data.request;

import android.util.Log;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.PlayReport;

public class PlayReportRequester extends BaseRequester {	
	private static final String PATH = "/channel/v2/hwaEx/chReport";
	private PlayReportParam body = new PlayReportParam();
	
	public PlayReportRequester(String channelId) {
        body.channelId = channelId;
        // Appending an empty string turns the SN value into text.
        body.p2pSn     = PPCore.getSN() + "";
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		Log.i("PlayerReport","onRequestSuccess");
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
		return body;
	}

	@Override
	protected Class getResponseClass() {
		return PlayReport.class;
	}

	@Override
	protected void onFailure() {		
	}
	
	private static class PlayReportParam implements RestfulEntity {
		//频道id
        String channelId;
		//p2p引擎的sn
        String p2pSn;
	}
}
