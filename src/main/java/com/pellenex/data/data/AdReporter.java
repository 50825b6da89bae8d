/*
 * Sends ad reports in two ways. reportNewAd fires an AdReportRequester with this object as the
 * HTTP observer, so results come back to onHttpSuccess and onHttpError, which only log them.
 * reportExposure hands an exposure record to HttpReporter under the name tvAd.exposure. The
 * context used for exposure reports is static and is set by whichever constructor ran last.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.reporter.HttpReporter;
import com.lordara.base.reporter.ReportParamN;
import com.pellenex.common.Config;
import com.pellenex.common.TvApplication;
import com.pellenex.common.entity.NewAdReportInfo;
import com.pellenex.common.param.ReportAdInfo;
import com.pellenex.data.request.AdReportRequester;

/************************
 * 广告上报接口
 ************************/
public class AdReporter implements HttpObserver {
    /**
     * Shared by all instances; getInstance fills it with the application object.
     */
    private static Context context;
    private static AdReporter instance;

    public AdReporter(Context context) {
        AdReporter.context = context;
    }

    public static synchronized AdReporter getInstance() {
        if (instance == null) {
            instance = new AdReporter(TvApplication.getInstance());
        }
        return instance;
    }

    public void reportNewAd(NewAdReportInfo adInfo) {
        // With no ad URL configured, nothing is sent.
        if (TextUtils.isEmpty(Config.getInstance().getAdurl())) {
            return;
        }

        // 上报URL
        new AdReportRequester(adInfo).execute(this, String.class);
        LogManager.info("AdReportReq", "info:" + adInfo.toString());
    }

    @Override
    public void onHttpSuccess(String url, Object object) {
        LogManager.debug("AdReportReq", "onHttpSuccessAdReportReq:" + url + " \tobj:" + object.toString());
    }

    @Override
    public void onHttpError(String url, int state, VolleyError error) {
        LogManager.error("AdReportReq", "onHttpError AdReportReq:" + state + " \terror:" + error.toString());
    }

    /**
     * 广告曝光上报
     */
    public void reportExposure(ReportAdInfo info) {
        // The same event name is given both to the reporter and to its parameter object.
        HttpReporter.INSTANCE.report(context, "tvAd.exposure",
                new ReportParamN(context, "tvAd.exposure", info));
    }

}
