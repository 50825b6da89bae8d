/*
 * Sends statistics reports by HTTP POST through one shared instance. The older path posts a
 * ReportParam to the URL stored by init, using a RestfulTask with 10-second timeouts and a default
 * callback that only logs the outcome; calls made before init are logged and dropped. The
 * reporter_n path posts a ReportParamN to a URL the caller passes, through an anonymous
 * PostRequest.
 */
package com.lordara.base.reporter;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.http.RestfulTask;
import com.lordara.base.http.RestfulTaskFactory;
import com.lordara.base.nhttp.base.PostRequest;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.nhttp.options.RequestOptions;
import com.lordara.base.nhttp.impl.SimpleHttpObserver;
import com.lordara.base.util.StringUtils;

public class Reporter {

    private static final String TAG = "Reporter";
    private static final int DEFAULT_TIMEOUT = 10000;

    private static final Reporter INSTANCE = new Reporter();
    /**
     * Set by init and read by every reporter(ReportParam) call; a later init replaces it for all
     * reports after it.
     */
    private String reportUrl;
    /**
     * Default callback: asks the task to parse the reply into ReportResult, and logs success only
     * when that result equals "ok". A failed task or null data logs the raw flag and data instead.
     */
    private static RestfulTask.RestfulCallback DEFAULT_TASK_HANDLER_O = new RestfulTask.RestfulCallback() {
        @Override
        protected Class classOfResponse() {
            return ReportResult.class;
        }

        @Override
        protected void onTaskFinish(boolean success, Object data) {
            if (success && data != null) {
                ReportResult result = (ReportResult) data;
                // A parsed response with a null result is logged as a failed report.
                LogManager.info(TAG, "ok".equals(result.getResult()) ? "Report ok!" : "Report failed! Result : " + result.getResult() );
            } else {
                LogManager.info(TAG, "Report failed! Result : " + success + ", " + data);
            }
        }
    };

    private Reporter() {
    }

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void init(String reportUrl) {
        LogManager.info(TAG, "init reportUrl:" + reportUrl);
        this.reportUrl = reportUrl;
    }

    public void reporter(ReportParam param) {
        reporter(param,DEFAULT_TASK_HANDLER_O);
    }

    public void reporter(ReportParam param, RestfulTask.RestfulCallback taskHandler) {
        LogManager.info(TAG, "start report:" + param.toString());
        // A null or empty URL ends the call here, so the callback is never invoked for that
        // report.
        if (StringUtils.isEmpty(reportUrl)) {
            LogManager.info(TAG, "Please init url first");
            return;
        }
        RestfulTask task = RestfulTaskFactory.newDefaultTask();
        task.setReadTimeout(DEFAULT_TIMEOUT);
        task.setConnectTimeout(DEFAULT_TIMEOUT);
        task.execute(taskHandler);
        task.startPost(reportUrl, param);
    }


    public void reporter_n(String url, final HttpObserver httpObserver, ReportParamN param,final Class<?> clazz) {
        LogManager.info(TAG, "start report:" + param.toString());
        // With max retries set to 0, a failed report goes to the observer after a single attempt.
        new PostRequest() {
            @Override
            public String apiUrl() {
                return url;
            }
        }.setParamObject(param).setMaxRetry(0).execute(httpObserver,clazz);
    }

    /**
     * Convenience form that passes a SimpleHttpObserver and parses the reply as RequestOptions.
     */
    public void reporter_n(String url, ReportParamN param) {
        reporter_n(url,new SimpleHttpObserver(),param,RequestOptions.class);
    }


}
