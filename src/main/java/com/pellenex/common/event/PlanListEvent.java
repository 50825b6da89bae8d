/*
 * Request-result event with an extra public PlanList field that the constructor leaves null.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.PlanList;

/**
 * 包月列表
 */

public class PlanListEvent extends BaseRequestEvent {

    public PlanList list;

    public PlanListEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
