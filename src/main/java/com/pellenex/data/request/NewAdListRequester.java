/*
 * Requests the ad list with an AdParm built from 1 on each call and stores the NewADListResp in
 * NewAdListManager; failures are only logged.
 */
package com.pellenex.data.request;

import android.util.Log;

import com.pellenex.common.Config;
import com.pellenex.common.entity.AdParm;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.data.data.NewAdListManager;

public class NewAdListRequester extends BaseRequester {
	private static final String TAG = "NewAdListRequester";
	private static final String PATH = "/channel/v2/hwaEx/adList";


	@Override
	protected void onResponse(boolean success, Object result) {
		NewADListResp resp = (NewADListResp)result;
		Log.i(TAG, "NewADListResp  onHttpSuccess： " + resp.toString());
		NewAdListManager.getInstance().setAdResp(resp);
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
		return new AdParm(1);
	}

	@Override
	protected Class getResponseClass() {
		return NewADListResp.class;
	}

	/**
	 * NewAdListManager is not told of failures; only a success updates it.
	 */
	@Override
	protected void onFailure() {
		Log.i(TAG, "onHttpError：");
	}


}
