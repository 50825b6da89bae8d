/*
 * Submits a recharge id to the recharge endpoint and reports the parsed RechargeResult, or false
 * with null on failure, to RechargeManager. The retry limit is 0.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.RechargeResult;
import com.pellenex.data.data.RechargeManager;

public class RechargeRequester extends BaseRequester {

    private static final String PATH = "/channel/v2/hwaEx/recharge";

    private String rechargeId;

    public RechargeRequester(String rechargeId) {
        this.rechargeId = rechargeId;
        setMaxRetry(0);
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        RechargeResult result = (RechargeResult) response;
        RechargeManager.getInstance().onRechargeResult(isSuccess, result);
    }

    @Override
    protected String getUrl() {
        return Config.getInstance().getWeburl() + PATH;
    }

    @Override
    protected Object getParam() {
        // A new Param is built from rechargeId on every call rather than stored, so each attempt
        // sends the same id in a fresh object.
        Param param = new Param();
        param.id = rechargeId;
        return param;
    }

    @Override
    protected Class getResponseClass() {
        return RechargeResult.class;
    }

    @Override
    protected void onFailure() {
        RechargeManager.getInstance().onRechargeResult(false, null);
    }

    /**
     * Static nested class, so instances hold no reference to a RechargeRequester.
     */
    public static class Param implements RestfulEntity {
        String id;
    }
}
