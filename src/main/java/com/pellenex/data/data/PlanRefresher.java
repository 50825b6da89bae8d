/*
 * Polls the current plan with a java.util.Timer. start schedules RefreshTask after 60 s and then
 * every 60 s, and each tick calls requestPlan. requestPlan sends an AliveRequester only while the
 * scheduled flag is false, then sets it. Later ticks are therefore skipped until reset is called.
 */
package com.pellenex.data.data;

import com.pellenex.data.request.AliveRequester;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时请求当前方案接口，首次延时60秒，之后每60秒请求一次。
 */
public class PlanRefresher {
    private static PlanRefresher instance;

    private boolean scheduled = false;
    private long initialDelay = 60000;//首次延时60秒
    private long period = 60000;//间隔60秒

    private String currentPlan = "";//方案

    Timer timer;//定时器

    public static synchronized PlanRefresher getInstance() {
        if (instance == null) {
            instance = new PlanRefresher();
        }
        return instance;
    }

    private void requestPlan() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        AliveRequester requester = new AliveRequester();
        requester.execute();
    }

    public String getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(String currentPlan) {
        this.currentPlan = currentPlan;
    }

    public void start() {
        setCurrentPlan("");//初始为""
        // Cancels any earlier timer, so only one schedule runs after repeated start calls.
        stop();
        timer = new Timer();
        timer.schedule(new RefreshTask(), initialDelay, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 复位请求标志，允许下次请求
     */
    public void reset() {
        // 请求中为true，用于避免重复请求
        scheduled = false;
    }

    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the main thread.
            requestPlan();
        }
    }
}
