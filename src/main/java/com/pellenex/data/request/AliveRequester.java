/*
 * Sends a periodic alive check with the device serial and current plan key, and acts on the
 * AliveResp reply. A reply saying the device is not alive posts an AliveEvent on the default
 * EventBus; otherwise the returned MD5 key becomes PlanRefresher's current plan. PlanRefresher is
 * reset on every response and on failure.
 */
package com.pellenex.data.request;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.http.RestfulEntity;
import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.Config;
import com.pellenex.common.entity.AliveResp;
import com.pellenex.common.event.AliveEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.PlanRefresher;

import de.greenrobot.event.EventBus;

public class AliveRequester extends BaseRequester {

    private static final String PATH = "/channel/v2/hwaEx/alive";

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        // Reset runs before the outcome is checked, so an unsuccessful or non-AliveResp reply
        // still leaves the refresher reset.
        PlanRefresher.getInstance().reset();
        if(isSuccess && response instanceof AliveResp) {
            AliveResp res = (AliveResp)response;
            LogManager.debug("AliveRequester", "resp:" + res.toString());
            // Not alive: only the event is posted, and the plan stays reset.
            if(!res.isAlive()) {
                EventBus.getDefault().post(new AliveEvent());
            }else {
                PlanRefresher.getInstance().setCurrentPlan(res.getMd5Key());
            }
        }
    }

    @Override
    protected String getUrl() {
        String url = Config.getInstance().getWeburl() + PATH;
        LogHelper.info("request", url);
        return url;
    }

    @Override
    protected Object getParam() {
        // The serial is sent as a decimal string; the plan key is read at send time, so it
        // reflects the last setCurrentPlan or reset.
        return new AliveParam(PPCore.getSN() + "", PlanRefresher.getInstance().getCurrentPlan());
    }

    @Override
    protected Class getResponseClass() {
        return AliveResp.class;
    }

    @Override
    protected void onFailure() {
        PlanRefresher.getInstance().reset();
    }

    /**
     * Non-static inner class, so each instance holds a reference to its AliveRequester.
     */
    class AliveParam implements RestfulEntity {

        String sn;

        String md5Key;

        public AliveParam(String sn, String md5Key){
            this.sn = sn;
            this.md5Key = md5Key;
        }
    }
}
