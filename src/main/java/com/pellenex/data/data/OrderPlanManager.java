/*
 * Sends one plan-order request at a time and turns its reply into an OrderPlanEvent on the default
 * EventBus; a reply with CODE_SUCCESS also refreshes PlanManager. requestOrderPlan sets the busy
 * flag and onOrderResult clears it.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.OrderResult;
import com.pellenex.common.event.OrderPlanEvent;
import com.pellenex.data.request.OrderPlanRequester;

import de.greenrobot.event.EventBus;

/**
 * 订购套餐管理类
 */

public class OrderPlanManager {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_PENDING = 2;
    public static final int CODE_CANCELLED = 3;
    public static final int CODE_FAILED = 10;

    private static OrderPlanManager instance;
    private Context context;
    /**
     * While true, further requestOrderPlan calls are dropped, not queued.
     */
    private boolean requesting = false;

    private OrderPlanManager(Context context) {
        this.context = context;
    }

    public static synchronized OrderPlanManager getInstance() {
        if (null != instance) {
            return instance;
        }

        instance = new OrderPlanManager(BaseApplication.getInstance());
        return instance;
    }

    public void requestOrderPlan(int planId) {
        if (requesting) {
            return;
        }
        requesting = true;
        new OrderPlanRequester(planId).execute();
    }

    public void onOrderResult(boolean success, OrderResult result) {
        requesting = false;
        OrderPlanEvent planEvent = new OrderPlanEvent(success, result);
        // A failed request reports CODE_FAILED (10); a successful one copies the server code, so
        // result must be non-null when success is true.
        planEvent.code = success ? result.getCode() : CODE_FAILED;

        if (null != result && result.getCode() == CODE_SUCCESS) {

            PlanManager.getInstance().refreshPlan();
        }

        planEvent.result = result;
        EventBus.getDefault().post(planEvent);
    }
}
