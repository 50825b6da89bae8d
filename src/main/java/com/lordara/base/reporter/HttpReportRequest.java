/*
 * A POST request used by HttpReporter whose body object is an HttpReportTag built at construction.
 * It is sent to the given API with a 10-second timeout, request type V2 and a retry limit of 1.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.nhttp.base.PostRequest;
import com.lordara.base.nhttp.base.ReqType;

public class HttpReportRequest extends PostRequest {
    private final String mApi;
    private final HttpReportTag mReportTag;

    /**
     * Device details are read here, once, so they reflect the moment the request is created.
     */
    protected HttpReportRequest(Context context, String api, String report, Object content) {
        mApi = api;
        mReportTag = new HttpReportTag(context, report, content);
    }

    @Override
    public String apiUrl() {
        return mApi;
    }

    @Override
    protected Object getPostObject() {
        return mReportTag;
    }

    @Override
    public int timeout() {
        return 10 * 1000;
    }

    @Override
    public ReqType reqType() {
        return ReqType.V2;
    }

    @Override
    public int maxRetry() {
        return 1;
    }
}
