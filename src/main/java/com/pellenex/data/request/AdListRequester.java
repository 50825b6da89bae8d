/*
 * Requests the ad list from the ADList endpoint with an AdParm of 1 and only logs the parsed reply
 * or the failure; nothing is stored or forwarded.
 */
package com.pellenex.data.request;

import android.util.Log;

import com.pellenex.common.Config;
import com.pellenex.common.entity.ADListResp;
import com.pellenex.common.entity.AdParm;

public class AdListRequester extends BaseRequester {

    private static final String TAG = "AdListRequester";
    private static final String PATH = "/channel/v2/hwaEx/ADList";


    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        ADListResp adListResp = (ADListResp) response;
        Log.i(TAG, "onHttpSuccess： " + adListResp.toString());
    }

    @Override
    protected String getUrl() {
        return Config.getInstance().getWeburl() + PATH;
    }

    @Override
    protected Object getParam() {
        // A new AdParm is created on every call, so each attempt sends a fresh object with the
        // same value.
        return new AdParm(1);
    }

    @Override
    protected Class getResponseClass() {
        return ADListResp.class;
    }

    @Override
    protected void onFailure() {
        Log.i(TAG,"onHttpError：");
    }
}
