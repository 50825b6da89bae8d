/*
 * A singleton that posts reports to a single API URL through a shared SimpleHttpObserver and
 * parses replies as ReportResult.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.nhttp.impl.SimpleHttpObserver;

public enum HttpReporter {
    INSTANCE;

    private static final String TAG = "HttpReporter";
    private String mApi;
    private final HttpObserver mObserver;

    private HttpReporter() {
        mObserver = new SimpleHttpObserver();
    }

    /**
     * Must be called before report(); calling it again replaces the URL for later reports.
     */
    public void init(String apiUrl) {
        mApi = apiUrl;
    }

    public void report(Context context, String report, Object content) {
        if (mApi == null) {
            throw new IllegalArgumentException("Please use init() to set the HTTP REPORT API before report()");
        }
        // Each report builds a fresh request, so device details are read again on every call.
        HttpReportRequest request = new HttpReportRequest(context, mApi, report, content);
        request.execute(mObserver, ReportResult.class);
    }
}
