/*
 * Redeems a recharge code one request at a time and reports the outcome as a RechargeEvent on the
 * default EventBus; a server code of CODE_SUCCESS also refreshes PlanManager. requestRecharge sets
 * the busy flag and onRechargeResult clears it.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.RechargeResult;
import com.pellenex.common.event.RechargeEvent;
import com.pellenex.data.request.RechargeRequester;

import de.greenrobot.event.EventBus;

/**
 * 充值码兑换
 */

public class RechargeManager {
    private static RechargeManager instance;
    private Context context;
    private boolean requesting = false;

    /**
     * Result codes copied into the event; CODE_ERROR is also set locally when no result object
     * arrives.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_PENDING = 2;
    public static final int CODE_FAILED = 3;
    public static final int CODE_CANCELLED = 4;
    public static final int CODE_TIMEOUT = 5;
    public static final int CODE_RETRY = 8;
    public static final int CODE_ERROR = 10;

    private RechargeManager(Context context) {
        this.context = context;
    }

    public static synchronized RechargeManager getInstance() {
        if (null != instance) {
            return instance;
        }

        instance = new RechargeManager(BaseApplication.getInstance());
        return instance;
    }

    public void requestRecharge(String code) {
        if (requesting) {
            return;
        }
        requesting = true;
        new RechargeRequester(code).execute();
    }

    public void onRechargeResult(boolean success, RechargeResult result) {
        requesting = false;
        RechargeEvent rechargeEvent = new RechargeEvent(success, result);
        // The code comes from the result alone, not from the success flag: a null result gives
        // CODE_ERROR (10), otherwise the server's code is used, e.g. 5 for CODE_TIMEOUT.
        if (null == result) {
            rechargeEvent.code = CODE_ERROR;
            rechargeEvent.result = null;
        } else {
            rechargeEvent.code = result.getCode();
            rechargeEvent.result = result;

            if (result.getCode() == CODE_SUCCESS) {
                PlanManager.getInstance().refreshPlan();//充值成功
            }

        }

        EventBus.getDefault().post(rechargeEvent);
    }
}
