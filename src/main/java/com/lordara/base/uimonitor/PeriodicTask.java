/*
 * Runs sample repeatedly on the shared loop thread while running is true, scheduling the next tick
 * after each one.
 */
package com.lordara.base.uimonitor;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PeriodicTask {

    static final int DEFAULT_DELAY_MS = 300;
    AtomicBoolean running = new AtomicBoolean(false);
    long intervalMs;
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            sample();
            if (running.get()) {
                BlockCanaryHandlers.getLoopHandler().postDelayed(tick, intervalMs);
            }
        }
    };

    public PeriodicTask(long intervalMs) {
        // An interval of 0 falls back to 300 ms.
        this.intervalMs = 0L == intervalMs ? DEFAULT_DELAY_MS : intervalMs;
    }

    public void start() {
        if (running.get()) {
            return;
        }
        running.set(true);
        BlockCanaryHandlers.getLoopHandler().removeCallbacks(tick);
        // Pending ticks are removed first so a restart does not leave two tick chains. The first
        // tick always waits the 300 ms default, not intervalMs.
        BlockCanaryHandlers.getLoopHandler().postDelayed(tick, DEFAULT_DELAY_MS);
    }

    public void stop() {
        if (!running.get()) {
            return;
        }
        running.set(false);
        BlockCanaryHandlers.getLoopHandler().removeCallbacks(tick);
    }

    abstract void sample();

}
