/*
 * Submits account details for the device serial number from PPCore to the activeAccount endpoint
 * and forwards the parsed reply, or a failure, to ActiveAccountManager. Each call is logged to the
 * shared Config buffer and recorded in ReportInfoHolder once the request finishes. The request is
 * sent without a token and with a retry limit of 0.
 */
package com.pellenex.data.request;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.ActiveAccount;
import com.pellenex.common.log.LogHelper;
import com.pellenex.common.param.ReportInfoItem;
import com.pellenex.data.data.ActiveAccountManager;
import com.pellenex.data.data.ReportInfoHolder;

public class ActiveAccountRequester extends BaseRequester{

    private static final String PATH = "/channel/v2/hwaEx/activeAccount";
    private ActiveAccountParam param;
    private static class ActiveAccountParam implements RestfulEntity {
        long sn;
        String userName;
        String country;

        String email;
        String phone;
    }

    /**
     * Sends only the serial number; user name, country, email and phone stay null.
     */
    public ActiveAccountRequester() {
        param = new ActiveAccountParam();
        // The serial is read when the requester is built, not when the request is sent, so a later
        // change in PPCore is not picked up.
        param.sn = PPCore.getSN();
        setMaxRetry(0);
    }

    public ActiveAccountRequester(String userName, String countryCode, String email, String phone) {
        param = new ActiveAccountParam();
        param.sn = PPCore.getSN();
        param.userName = userName;
        param.country = countryCode;
        param.email = email;
        param.phone = phone;

        setMaxRetry(0);
    }

    @Override
    protected void onRequestFinished(String url, int httpCode, String msg, boolean success) {
        super.onRequestFinished(url, httpCode, msg, success);
        Config.getInstance().mSbLog.append(getClass().getSimpleName() + "\tCode:"
                + httpCode + "\tresult:" + (success ? "Success" : ("Failed:" + msg))
                + "\n\n");

        // Keeps the URL, HTTP code and message of this call as the active-account entry, replacing
        // any earlier one.
        ReportInfoHolder.getInstance().setActiveAccount(new ReportInfoItem(url, httpCode, msg));
    }


    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        ActiveAccount result = (ActiveAccount) response;
        if (null != result) {
            LogHelper.info("Requester", "code=" + result.getCode());
        }

        // Called with the success flag even when result is null, so the manager must handle a null
        // reply.
        ActiveAccountManager.getInstance().onActiveAccountResult(isSuccess, result);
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
        return ActiveAccount.class;
    }

    @Override
    protected void onFailure() {
        // Failure reaches the manager as false with a null reply, the same shape onResponse can
        // produce.
        ActiveAccountManager.getInstance().onActiveAccountResult(false, null);
    }
}
