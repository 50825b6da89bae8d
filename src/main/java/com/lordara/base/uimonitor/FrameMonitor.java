/*
 * Detects main-thread stalls by registering as a Choreographer frame callback and posting itself
 * again after each frame. The stack sampler runs between consecutive frames, and a gap above the
 * threshold is reported as a block with the configured event name and code.
 */
package com.lordara.base.uimonitor;

import android.view.Choreographer;

import com.lordara.base.debug.logger.LogManager;

import java.util.concurrent.TimeUnit;

class FrameMonitor implements Choreographer.FrameCallback {

    private Choreographer choreographer;
    private long lastFrameTime = 0;
    private int blockThresholdMs = 800;
    private String eventName;
    private int eventCode;

    public FrameMonitor() {
        // Choreographer.getInstance returns the choreographer of the calling thread, so this must
        // be built on the main thread to watch UI frames.
        this.choreographer = Choreographer.getInstance();
    }

    public void start() {
        this.choreographer.postFrameCallback(this);
    }

    public void setBlockThreshold(int threshold) {
        this.blockThresholdMs = threshold;
    }

    public void setEventInfo(String eventName, int eventCode) {
        this.eventName = eventName;
        this.eventCode = eventCode;
    }

    public void stop() {
        if (lastFrameTime > 0) {
            SamplerManager.INSTANCE.stopDump();
        }
        lastFrameTime = 0;
        this.choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long dropTmp = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        if (lastFrameTime > 0) {
            SamplerManager.INSTANCE.stopDump();
            long endTmp = dropTmp;
            // The gap is in milliseconds between consecutive frame timestamps. With the default of
            // 800, frames at 1000 and 1900 ms give 900, which triggers a report.
            long blockTime = endTmp - lastFrameTime;
            lastFrameTime = endTmp;
            if (blockTime > blockThresholdMs) {
                LogManager.info("block", "blockTime = " + blockTime);
                SamplerManager.INSTANCE.notifyBlockEvent(blockTime, eventName, eventCode);
            }
        } else {
            lastFrameTime = dropTmp;
        }

        SamplerManager.INSTANCE.startDump();

        this.choreographer.postFrameCallback(this);
    }
}
