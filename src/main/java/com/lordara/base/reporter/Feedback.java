/*
 * Builds a feedback URL from the source's host prefix, the regional domain suffix and the report
 * path. It then posts device details plus the caller's report through Reporter.
 */
package com.lordara.base.reporter;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.DeviceInfo2;

public class Feedback {
    private static final String TAG = "Feedback";
    private static final String DOMESTIC = ".domestic.example";
    private static final String OVERSEA = ".oversea.example";
    private static final String INTERFACE = "/v2/feedback/report";

    public static void feedback(FeedbackSource from, String report, Object content) {
        String base = "http://" + from.getValue();
        // The region is checked on every call, whereas EventReporter fixes its hosts once.
        String feedbackUrl = base + (DeviceInfo2.isLiveTvOrOverseas() ? OVERSEA : DOMESTIC) + INTERFACE;
        LogManager.debug(TAG, "feedbackUrl = " + feedbackUrl);
        // The device fields are read from the application context at call time.
        ReportParamN param = new ReportParamN(BaseApplication.getInstance(), report, content);
        Reporter.getInstance().reporter_n(feedbackUrl, param);
    }

    public enum FeedbackSource {
        /**
         * Each value is the host prefix placed before the regional domain.
         */
        DESKTOP("d3rep"),
        LIVE("lurep");
        private String value;

        private FeedbackSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
