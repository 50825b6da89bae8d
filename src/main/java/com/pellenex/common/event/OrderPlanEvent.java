/*
 * Request-result event that can also carry an OrderResult and an int code, both left unset by the
 * constructor.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.OrderResult;

/**
 * 包月下单接口
 */

public class OrderPlanEvent extends BaseRequestEvent {

    public OrderResult result;
    public int code;

    public OrderPlanEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
