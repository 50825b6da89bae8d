/*
 * Requests the channel issue list from the channelIssueList endpoint and passes the parsed
 * ChannelIssueListResp, with its success flag, to ChannelIssueListManager; a failure reaches it as
 * false with null. The request parameter comes from getIssueParam, which this class leaves null.
 */
package com.pellenex.data.request;

import com.pellenex.common.Config;
import com.pellenex.common.entity.ChannelIssueListResp;
import com.pellenex.data.data.ChannelIssueListManager;

import java.util.Objects;

public class ChannelIssueListRequester extends BaseRequester{

    private static final String TAG = "ChannelIssueListRequester";
    private static final String PATH = "/channel/v2/hwaEx/channelIssueList";

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        ChannelIssueListResp channelIssueListResp = (ChannelIssueListResp) response;
        // The flag and reply are passed unchanged, so the manager can receive success with a null
        // list.
        ChannelIssueListManager.getInstance().onListResult(isSuccess, channelIssueListResp);
    }

    @Override
    protected String getUrl() {
        String url = Config.getInstance().getWeburl() + PATH;
        return url;
    }

    @Override
    protected Object getParam() {
        return getIssueParam();
    }

    @Override
    protected Class getResponseClass() {
        return ChannelIssueListResp.class;
    }

    @Override
    protected void onFailure() {
        ChannelIssueListManager.getInstance().onListResult(false,null);
    }

    /**
     * Returns null here, so no parameter object is supplied unless a subclass overrides this
     * method.
     */
    protected Objects getIssueParam(){
        return null;
    }
}
