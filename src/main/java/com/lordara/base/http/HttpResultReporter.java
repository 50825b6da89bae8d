/*
 * Reports a request path and its result code to a feedback endpoint as a fire-and-forget GET.
 * report hands each call to an AsyncTask on a cached thread pool. That task builds the URL from a
 * ReportItem and sends it with a fresh OkHttpClient; the response is only logged.
 */
package com.lordara.base.http;

import android.os.AsyncTask;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.DeviceInfo2;
import com.lordara.base.util.StringUtils;
import com.lordara.base.util.UrlUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpResultReporter {

    private static final String TAG = "HttpResultReporter";
    private static final String DEFAULT_REPORT_URL = "http://feedback.tvservice.example/v2/feedback/code?";
    private static final String REPORT_URL = DEFAULT_REPORT_URL;
    private String reportUrl;
    /**
     * A cached pool gives each concurrent report its own thread instead of queueing it behind
     * other AsyncTasks on the default serial executor.
     */
    private Executor executor = Executors.newCachedThreadPool();
    private static final HttpResultReporter INSTANCE = new HttpResultReporter();

    private HttpResultReporter() {
        if (!DeviceInfo2.isLiveTvOrOverseas()) {
            reportUrl = REPORT_URL;
        }
        reportUrl = DEFAULT_REPORT_URL;
    }

    public static HttpResultReporter getInstance() {
        return INSTANCE;
    }

    public void report(String path, int code) {
        if (StringUtils.isEmpty(path)) return;   // 路径为空则不上报

        LogManager.debug(TAG, "path = " + path + ", code = " + code);
        new ReportAsyncTask().executeOnExecutor(executor, new ReportItem(reportUrl, path, code));
    }

    private static class ReportAsyncTask extends AsyncTask<ReportItem, Void, Void> {

        @Override
        protected Void doInBackground(ReportItem... params) {
            // Only the first item is sent; extra items passed to execute are ignored.
            if (params.length > 0) {
                String url = params[0].toUrl();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                try {
                    // Network errors are printed and the report is dropped; there is no retry.
                    Response response = client.newCall(request).execute();
                    LogManager.debug(TAG, "url = " + url + " | response code = " + response.code());
                    // Closing the body releases the connection, since the content is never read.
                    response.body().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    private static class ReportItem {
        public String baseUrl;
        public String path;
        public int code;

        public ReportItem(String baseUrl, String path, int code) {
            this.baseUrl = baseUrl;
            this.path = path;
            this.code = code;
        }

        /**
         * The base URL already ends with '?', so the result is, for example, base + "if=" +
         * encoded path + "&code=404" for a 404.
         */
        public String toUrl() {
            StringBuilder sb = new StringBuilder();
            return sb.append(baseUrl).append("if=").append(UrlUtils.encode(path)).append("&code=").append(code).toString();
        }
    }
}
