/*
 * Requests an access token for this device's serial from the token endpoint and passes the parsed
 * Token, or false with null on failure, to TokenManager. Its URL uses Config.getWeburls, unlike
 * the other requesters here, which use getWeburl. Each finished call is logged to the shared
 * Config buffer and recorded as the token entry in ReportInfoHolder. The request itself is sent
 * without a token.
 */
package com.pellenex.data.request;

import android.util.Log;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Token;
import com.pellenex.common.param.ReportInfoItem;
import com.pellenex.data.data.ReportInfoHolder;
import com.pellenex.data.data.TokenManager;

public class TokenRequester extends BaseRequester {

    private static final String TAG = "TokenRequester";
    private static final String PATH = "/channel/v2/hwaEx/token";

    private static class TokenParam implements RestfulEntity {
        /**
         * The device serial, sent as a decimal string.
         */
        String p2pSn;
    }

    @Override
    protected void onRequestFinished(String url, int httpCode, String msg, boolean success) {
        super.onRequestFinished(url, httpCode, msg, success);
        Config.getInstance().mSbLog.append(getClass().getSimpleName() + "\tCode:"
                + httpCode + "\tresult:" + (success ? "Success" : ("Failed:" + msg))
                + "\n\n");

        // Replaces the stored token entry with this call's URL, HTTP code and message.
        ReportInfoHolder.getInstance().setToken(new ReportInfoItem(url, httpCode, msg));
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        Token token = (Token) response;
        // The manager is told before the log line is written, and it gets the flag even when token
        // is null.
        TokenManager.getInstance().onTokenResult(isSuccess, token);
        Log.i(TAG, "token received");
    }

    @Override
    public boolean isTokenRequired() {
        return false;
    }

    @Override
    protected String getUrl() {
        return Config.getInstance().getWeburls() + PATH;
    }

    @Override
    protected Object getParam() {
        TokenParam param = new TokenParam();
        // The serial is read at send time, so each attempt uses PPCore's current value.
        param.p2pSn = PPCore.getSN() + "";
        return param;
    }

    @Override
    protected Class getResponseClass() {
        return Token.class;
    }

    @Override
    protected void onFailure() {
        TokenManager.getInstance().onTokenResult(false, null);
    }
}
