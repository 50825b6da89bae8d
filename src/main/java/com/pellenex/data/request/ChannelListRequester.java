/*
 * Fetches the channel list from the channelList endpoint, sending ChannelManager's last live
 * update time as the version, and passes the result to ChannelManager. onRequestFinished stores
 * the HTTP code, which onFailure then reads to decide whether an empty reply counts as success.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.ChannelInfo;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.ChannelManager;

import javax.net.ssl.HttpsURLConnection;

public class ChannelListRequester extends BaseRequester {

    private static final String PATH = "/channel/v2/hwaEx/channelList";

    /**
     * HTTP code of the most recent finished request; 0 until onRequestFinished has run.
     */
    private int errorCode;

    @Override
    protected void onRequestFinished(String url, int httpCode, String msg, boolean success) {
        super.onRequestFinished(url, httpCode, msg, success);
        // Stored after the base handling so onFailure, if it follows, can inspect this call's
        // code.
        errorCode = httpCode;
    }

    /**
     * @param isSuccess result.
     * @param response result data.
     */
    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        ChannelInfo result = (ChannelInfo) response;
        ChannelManager.getInstance().handleChannelInfoResult(isSuccess, result);
    }

    @Override
    protected String getUrl() {
        String url = Config.getInstance().getWeburl() + PATH;
        LogHelper.info("request", url);
        return url;
    }

    @Override
    protected Object getParam() {
        // The version is read when the request is built, so it matches the manager's state at send
        // time.
        long version = ChannelManager.getInstance().getLiveUpdateTime();
        ChannelListParam param = new ChannelListParam();
        param.version = version;
        // Always false, so the request never asks for hidden channels.
        param.isHide = false;
        return param;
    }

    @Override
    protected Class getResponseClass() {
        return ChannelInfo.class;
    }

    @Override
    protected void onFailure() {
        // An HTTP 204 No Content counts as success with null ChannelInfo; any other code, e.g.
        // 500, is reported as failure with null.
        ChannelManager.getInstance().handleChannelInfoResult(errorCode == HttpsURLConnection.HTTP_NO_CONTENT,
                (ChannelInfo) null);
    }

    private static class ChannelListParam implements RestfulEntity {
        long version;
        boolean isHide;
    }
}
