/*
 * Orders the plan with a given id through the orderPlan endpoint and reports the parsed
 * OrderResult, or a failure with null, to OrderPlanManager. The id is fixed in the constructor and
 * sent unchanged on every attempt.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.OrderResult;
import com.pellenex.data.data.OrderPlanManager;

public class OrderPlanRequester extends BaseRequester {

    private static final String PATH = "/channel/v2/hwaEx/orderPlan";

    private Param param;

    private int planId;

    public OrderPlanRequester(int planId) {
        param = new Param();
        param.id = planId;
        // Ordering uses a retry limit of 0 instead of the base default.
        setMaxRetry(0);
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        OrderResult result = (OrderResult) response;
        OrderPlanManager.getInstance().onOrderResult(isSuccess, result);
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
        return OrderResult.class;
    }

    @Override
    protected void onFailure() {
        // The manager receives false with a null result, the same shape as a failed response with
        // no body.
        OrderPlanManager.getInstance().onOrderResult(false, null);
    }

    public class Param implements RestfulEntity {
        int id;
    }

}
