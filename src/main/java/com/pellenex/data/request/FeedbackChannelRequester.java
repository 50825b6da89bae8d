/*
 * Stand-alone POST request rather than a BaseRequester: the constructor adds the token held at
 * that moment as a query parameter and sets the channel feedback object as the body, and apiUrl()
 * returns a fixed host followed by the feedBack2 path.
 */
package com.pellenex.data.request;

import com.lordara.base.nhttp.base.PostRequest;
import com.pellenex.data.data.TokenManager;
import com.pellenex.data.params.FeedbackChannelParam;

public class FeedbackChannelRequester extends PostRequest {
    private static final String PATH = "/v2/api/feedBack2";
    public FeedbackChannelRequester(FeedbackChannelParam param) {
        addExtraQuery("token", TokenManager.getInstance().getTokenValue());
        setPostObject(param);
    }

    @Override public String apiUrl() {
        return "http://203.0.113.10:8081" + PATH;
    }
}
