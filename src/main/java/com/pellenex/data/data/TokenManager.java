/*
 * Fetches and holds the authorization token. requestTokenIfNeeded starts a TokenRequester unless
 * one is running or a valid token was fetched within the last minute. onTokenResult stores
 * whatever came back, logs it, saves the customer ID on an ok result and posts a TokenEvent. When
 * the stored token is valid and the build is not the STB apk, an authorization report is sent
 * through Reporter. The report carries the key, the p2p SN and the device UUID, and its callback
 * only logs the outcome.
 */
package com.pellenex.data.data;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.http.RestfulEntity;
import com.lordara.base.http.RestfulTask;
import com.lordara.base.reporter.ReportParam;
import com.lordara.base.reporter.ReportType;
import com.lordara.base.reporter.Reporter;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Token;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.request.TokenRequester;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * 授权Token，获取后本地维护，供相关使用方使用。
 * <p/>
 */
public class TokenManager {
    private static final String TAG = "TokenManager";
    private static TokenManager instance;
    /**
     * Static, so all instances share one token. It is also replaced when the result is null or
     * failed.
     */
    private static Token token;
    /**
     * True while a token request runs; it blocks new requests until onTokenResult.
     */
    private boolean reporting = false;
    /**
     * Set only on an ok result, so a failed fetch does not count as recent.
     */
    private long lastFetchTime = 0L;

    private TokenManager() {}

    public static synchronized TokenManager getInstance()  {
        if (instance == null) {
            instance = new TokenManager();
        }

        return instance;
    }

    private void reportIfNotStb() {
        if (!Config.getInstance().isStbApk()) {
            reportAuthorize();
        }
    }

    private void releaseResources() {
    }

    private void reportAuthorize() {
        TokenReportData bodyData = buildReportData();
        ReportParam reporterParam = new ReportParam(BaseApplication.getInstance(), ReportType.TvAuthorizes, bodyData);
        Reporter reporter = Reporter.getInstance();
        // The reporter is initialised with the report URL on every report.
        reporter.init(Config.getInstance().getReportUrl());
        reporter.reporter(reporterParam, new ReportTask());
    }

    private TokenReportData buildReportData() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        TokenReportData bodyData = new TokenReportData();
        bodyData.key = AppSettings.getPrefs().getToken();
        bodyData.p2pSn = PPCore.getSN();
        bodyData.vendorID = deviceInfo.getUuid();
        return bodyData;
    }

    private static class TokenReportData implements RestfulEntity, Serializable {
        String key;
        long p2pSn;
        String vendorID;
    }

    public static class ReportResult implements RestfulEntity {
        String result;
    }

    public synchronized void onTokenResult(boolean success, Token token) {
        reporting = false;
        // The token is stored even when the result is not ok, so hasValidToken depends only on the
        // token text.
        this.token = token;

        if (token == null) {
            LogHelper.error("Token", "get token == null");
        } else if (StringUtils.isEmpty(token.result) || !token.result.equals("ok")) {
            LogHelper.error("Token", "token=" + token.reason);
        } else {
            LogHelper.info("Token", "token=" + (token.token == null ? "null" : "***"));
            lastFetchTime = System.currentTimeMillis();

            if (!TextUtils.isEmpty(token.customerId)) {
                AppSettings.getPrefs().setCustomerId(token.customerId);
            }
        }

        TokenEvent event = new TokenEvent(success, token);
        event.token = token;
        event.content = token != null ? token.toString() : "null";

        EventBus.getDefault().post(event);

        // Reporting comes after the event and runs only for a non-blank token.
        if (hasValidToken()) {
            reportIfNotStb();
        }
    }

    public boolean hasValidToken() {
        // A null token or blank token text counts as invalid.
        return token != null && !StringUtils.isBlank(token.token);
    }

    public void clearToken(){
        token = null;
    }

    public Token getToken() {
        return token;
    }

    public String getTokenValue(){
        if (hasValidToken()) {
            return token.token;
        } else {
            return "";
        }
    }

    public synchronized void requestTokenIfNeeded() {
        if (reporting) {
            return;
        }

        long oneMinute = 60 * 1000;
        // Example: a fetch 30 s ago is recent, so a valid token is kept, while at 90 s a new
        // request goes out. While lastFetchTime is still 0 the difference is huge, so the fetch
        // never counts as recent.
        boolean requestedRecently = System.currentTimeMillis() - lastFetchTime < oneMinute;
        // Either a missing token or an old fetch triggers a request.
        if (!hasValidToken() || !requestedRecently) {
            reporting = true;
            TokenRequester requester = new TokenRequester();
            requester.execute();
        }
    }

    private class ReportTask extends RestfulTask.RestfulCallback {
        @Override
        protected void onTaskFinish(boolean isSuccess, @Nullable Object response) {
            // Logs the request URI, then only whether a non-null response arrived; the response is
            // read as ReportResult.
            LogHelper.info("report", getFullUri());

            if (isSuccess && response != null) {
                LogHelper.info("report", "Report result success");
            } else {
                LogHelper.info("report", "Report result fail");
            }
        }

        @Override
        protected Class classOfResponse() {
            return ReportResult.class;
        }
    }
}
