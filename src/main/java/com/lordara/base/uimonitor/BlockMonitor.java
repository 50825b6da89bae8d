/*
 * Static entry point for detecting main-thread blocks. init stores the application context, which
 * later report building reads, and puts a fresh FrameMonitor inside the one shared Builder.
 * Chained setters on that Builder configure the monitor before start.
 */
package com.lordara.base.uimonitor;

import android.app.Application;
import android.content.Context;

public class BlockMonitor {

    private static final Builder builder = new Builder();
    private static Context context;

    private BlockMonitor() {

    }

    public static Context getContext() {
        return context;
    }

    /**
     * init must run before any Builder method or stop, since the sampler is null until then. Each
     * call replaces the sampler, so stop reaches only the newest one.
     */
    public static Builder init(Application app) {
        context = app;
        return builder.createSampler();
    }

    public static void stop() {
        builder.stop();
    }

    public static class Builder {
        private FrameMonitor sampler;

        private Builder createSampler() {
            this.sampler = new FrameMonitor();
            return this;
        }

        public Builder setBlockThreshold(int threshold) {
            sampler.setBlockThreshold(threshold);
            return this;
        }

        public Builder setEventInfo(String eventName, int eventCode) {
            sampler.setEventInfo(eventName, eventCode);
            return this;
        }

        public void start() {
            sampler.start();
        }

        public void stop() {
            sampler.stop();
        }
    }

}
