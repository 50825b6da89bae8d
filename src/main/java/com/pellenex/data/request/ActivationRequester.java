/*
 * Sends a device number and this app's package name to the activation endpoint of the configured
 * web server and passes the outcome to ActivationManager. getUrl, getParam and getResponseClass
 * describe the call to BaseRequester, and its callbacks report back through onRequestFinished,
 * onResponse and onFailure. activationState is shared by the last two: 1 once a response has been
 * handled, 11 when failure arrives first. A reply code of 1 also stores the returned serial number
 * in PPCore.mySN. No token is sent with this request.
 */
package com.pellenex.data.request;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.TvApplication;
import com.pellenex.common.entity.Activation;
import com.pellenex.common.log.LogHelper;
import com.pellenex.common.param.ReportInfoItem;
import com.pellenex.data.data.ActivationManager;
import com.pellenex.data.data.ReportInfoHolder;

public class ActivationRequester extends BaseRequester {

    private static final String TAG = "ActivationRequester";
    private static final String PATH = "/channel/v2/hwaEx/activation";

    /**
     * Built once in the constructor and returned unchanged by every getParam call.
     */
    private ActivationParam param;

    private static class ActivationParam implements RestfulEntity {
        String number;
        String packName;
    }

    // 0: no response yet, 1: response received, 11: request failed
    private int activationState = 0;

    public ActivationRequester(String number) {
        param = new ActivationParam();
        param.number = number;
        param.packName = TvApplication.getInstance().getPackageName();
        // Activation uses a retry limit of 0, while requesters such as AdInfoRequester keep the
        // base default.
        setMaxRetry(0);
    }

    @Override
    protected void onRequestFinished(String url, int httpCode, String msg, boolean success) {
        super.onRequestFinished(url, httpCode, msg, success);
        // Adds one tab-separated entry to the shared Config log buffer, e.g.
        // "ActivationRequester\tCode:200\tresult:Success" followed by a blank line; a failure
        // appends "Failed:" and the message.
        Config.getInstance().mSbLog.append(getClass().getSimpleName() + "\tCode:"
                + httpCode + "\tresult:" + (success ? "Success" : ("Failed:" + msg))
                + "\n\n");

        ReportInfoHolder.getInstance().setActivation(new ReportInfoItem(url, httpCode, msg));
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        activationState = 1;

        Activation result = (Activation) response;
        if (null != result) {
            if (1 == result.getCode()) {
                // When the code is 1, getSn must hold a decimal long; otherwise Long.parseLong
                // throws NumberFormatException before the manager is told.
                PPCore.mySN = Long.parseLong(result.getSn());
            }
            LogHelper.info("Requester", "code=" + result.getCode());
        }

        ActivationManager.getInstance().onActivationResult(activationState, isSuccess, result);
    }

    @Override
    public boolean isTokenRequired() {
        return false;
    }

    @Override
    protected String getUrl() {
        return Config.getInstance().getWeburl() + PATH;
    }

    @Override
    protected Object getParam() {
        return param;
    }

    @Override
    protected Class getResponseClass() {
        return Activation.class;
    }

    @Override
    protected void onFailure() {
        // If onResponse has already set the state to 1 it is kept, so the manager still sees that
        // a reply was received; otherwise 11 marks that none arrived.
        if (activationState == 0) {
            activationState = 11;
        }
        ActivationManager.getInstance().onActivationResult(activationState, false, null);
    }
}
