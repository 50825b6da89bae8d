/*
 * Loads the plan list one request at a time: requestPlanList starts a PlanListRequester unless one
 * is pending, and onPlanListResult clears that flag and posts a PlanListEvent carrying the list on
 * the default EventBus.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.PlanList;
import com.pellenex.common.event.PlanListEvent;
import com.pellenex.data.request.PlanListRequester;

import de.greenrobot.event.EventBus;

public class PlanListManager {
    private static PlanListManager instance;
    private Context context;
    /**
     * Set until onPlanListResult runs; calls in between are ignored rather than queued.
     */
    private boolean loading = false;

    private PlanListManager(Context context) {
        this.context = context;
    }

    public static synchronized PlanListManager getInstance() {
        if (null != instance) {
            return instance;
        }

        instance = new PlanListManager(BaseApplication.getInstance());
        return instance;
    }

    public void onPlanListResult(boolean success, PlanList planList) {
        loading = false;
        PlanListEvent planListEvent = new PlanListEvent(success, planList);
        planListEvent.list = planList;
        EventBus.getDefault().post(planListEvent);
    }

    public void requestPlanList() {
        if (loading) {
            return;
        }
        loading = true;
        new PlanListRequester().execute();
    }
}
