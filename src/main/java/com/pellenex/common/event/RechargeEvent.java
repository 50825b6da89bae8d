/*
 * Request-result event that can also carry a RechargeResult and an int code, both left unset by
 * the constructor.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.RechargeResult;

/**
 * 包月消息
 */

public class RechargeEvent extends BaseRequestEvent {

    public RechargeResult result;
    public int code;

    public RechargeEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
