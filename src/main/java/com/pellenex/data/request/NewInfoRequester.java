/*
 * Checks for new info against the given current version. The version is wrapped once in a
 * NewInfoParam and sent by GET to the newInfo path, and the NewInfoResp goes to
 * NewInfoManager.onInfoLoaded.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.NewInfoResp;
import com.pellenex.data.data.NewInfoManager;

public class NewInfoRequester extends BaseRequester {
	private static final String TAG = "NewInfoRequester";
	private static final String PATH = "/channel/v2/hwaEx/newInfo";
	
	private NewInfoParam params = null; 
	
	public NewInfoRequester(String version) {
		params = new NewInfoParam(version);
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		// Passes true rather than the success flag; the listener calls onResponse only on success,
		// so the value is the same.
		NewInfoManager.getInstance().onInfoLoaded(true, (NewInfoResp) result);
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
		return NewInfoResp.class;
	}

	@Override
	protected void onFailure() {
		// Failures, including a null URL, report false with null.
		NewInfoManager.getInstance().onInfoLoaded(false, null);
	}
	
	private static class NewInfoParam implements RestfulEntity {
		String version;//当前版本
		
		NewInfoParam(String version) {
			this.version = version;
		}		
	}
}
