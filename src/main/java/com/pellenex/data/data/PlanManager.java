/*
 * Holds the current MyPlan and answers plan questions from it. refreshPlan starts a
 * MyPlanRequester under a requesting flag that onPlanUpdated clears. onPlanUpdated keeps the last
 * non-null plan with its uptime stamp, refreshes ChannelManager's types and posts a
 * MyPlayUpdateEvent. requestMyPlan and reportResult form a second path: it queries SnInfoRequest
 * with the current token and, on an HTTP error, sends a failure report through FeedbackReporter.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.VolleyError;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.entity.PlanInfo;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.api.SnInfoRequest;
import com.pellenex.data.params.FeedbackProblemParam;
import com.pellenex.data.request.MyPlanRequester;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanManager {
    private static PlanManager instance;

    private MyPlan plan;
    private boolean requesting = false;
    private long lastUpdateTime = 0;
    /**
     * One hour in milliseconds (1000 × 3600 = 3,600,000); isFresh doubles it.
     */
    private static final long CACHE_DURATION = 1000 * 3600;
    private Context context;

    private PlanManager(Context context) {
        this.context = context;
    }

    public static synchronized PlanManager getInstance() {
        if (instance == null) {
            instance = new PlanManager(BaseApplication.getInstance());
        }
        return instance;
    }

    private void reportResult(boolean isSuccess, String stateContent) {

        JSONObject jsonObject = new JSONObject();
        try {
            String isSuccessPost = "";
            if (isSuccess) {
                isSuccessPost = "myPlan != null";
            } else {
                isSuccessPost = "myPlan == null Origin Content:" + stateContent;
            }
            jsonObject.put("isSuccess", isSuccessPost + "");
            Log.i("onHttpError", "onHttpError" + isSuccessPost);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON text, e.g. {"isSuccess":"myPlan == null Origin Content:..."}. It is
        // dropped if FeedbackReporter already has a report in flight.
        FeedbackProblemParam params = new FeedbackProblemParam(0, 199, jsonObject.toString());
        FeedbackReporter.getInstance().submit(params);
    }

    private void requestMyPlan() {
        SnInfoRequest request = new SnInfoRequest();
        request.addExtraQuery("token",TokenManager.getInstance().getTokenValue());
        request.execute(new HttpObserver() {
            @Override
            public void onHttpError(String requestTag, int errCode, VolleyError volleyError) {
                reportResult(false, volleyError.toString());
            }

            @Override
            public void onHttpSuccess(String requestTag, Object response) {
                com.lordara.base.debug.logger.LogManager.error("http", "onHttpSuccess http" + response.toString());
            }
        }, MyPlan.class);
    }

    public void onPlanUpdated(boolean isSuccess, MyPlan myPlan) {
        requesting = false;
        // A null result leaves the previously cached plan and its timestamp in place, so the steps
        // below still run on the old plan.
        if (myPlan == null) {
            LogHelper.error("Plan", "MyPlan == null");
        } else {
            plan = myPlan;
            lastUpdateTime = SystemClock.uptimeMillis();
            LogHelper.info("Plan", "ids:" + myPlan.getLiveChannelIds());
        }
        if (plan != null) {
            ChannelManager.getInstance().refreshTypes();
            List<PlanInfo> list = plan.getPlanList();
            if (list != null) {
                for (PlanInfo item : list) {
                    LogHelper.info("plan", "套餐:" + item.getName() + ":" + item.isExpiry());
                }
            } else {
                LogHelper.error("plan", "plan list 为空");
            }
        }
        MyPlayUpdateEvent event = new MyPlayUpdateEvent(isSuccess, myPlan);
        // The constructor's flag is overwritten here: the event reports whether any plan is held,
        // including an older one kept from before, not whether this request succeeded.
        event.isSuccess = plan != null;
        event.content = myPlan != null ? myPlan.toString() : "null";
        EventBus.getDefault().post(event);
    }

    public MyPlan getPlan() {
        return plan;
    }

    public void clearPlan() {
        plan = null;
    }

    // true while less than two hours have passed since the last update
    public boolean isFresh() {
        // lastUpdateTime starts at 0, so before any update this measures uptime since boot. For
        // example, an uptime of 5,000,000 ms gives true, and 7,300,000 ms gives false.
        return SystemClock.uptimeMillis() - lastUpdateTime < CACHE_DURATION * 2;
    }

    public boolean hasPlan() {
        return plan != null;
    }

    public void refreshPlan() {
        if (requesting)
            return;
        requesting = true;
        new MyPlanRequester()
            .execute();
    }

    /**
     * No plan, a null list or an empty list all count as expired. Otherwise the result is false as
     * soon as one entry has isExpiry() false.
     */
    public boolean isAllExpired() {
        if (plan == null)
            return true;
        List<PlanInfo> list = plan.getPlanList();
        if (list != null) {
            if (list.size() == 0)
                return true;
            for (PlanInfo item : list) {
                if (!item.isExpiry())
                    return false;
            }
        }
        return true;
    }

    public Map<String, Boolean> getLiveChannelMap() {
        Map<String, Boolean> map = new HashMap<>();
        if (plan == null)
            return map;
        String ids = plan.getLiveChannelIds();
        if (StringUtils.isEmpty(ids))
            return map;
        // Pieces are used as split, without trimming, so "3, 5" yields the keys "3" and " 5".
        // Repeated ids collapse into one key.
        String[] arr = ids.split(",");
        for (String id : arr) {
            map.put(id, true);
        }
        return map;
    }

    /**
     * Both this and getExpireDay return -1 when no plan is held; otherwise they pass through the
     * plan's own value.
     */
    public int getRemindDay() {
        if (plan == null)
            return -1;
        return plan.getRemindDay();
    }

    public int getExpireDay() {
        if (plan == null)
            return -1;
        return plan.getExpireDay();
    }
}
