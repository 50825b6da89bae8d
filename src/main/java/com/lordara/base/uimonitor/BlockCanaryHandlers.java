/*
 * Holds two background HandlerThreads that are created once when the class loads and shared by
 * every caller of the static getters. PeriodicTask posts its sampling ticks to the loop thread,
 * and SamplerManager posts its block reports to the write-log thread.
 */
package com.lordara.base.uimonitor;

import android.os.Handler;
import android.os.HandlerThread;

class BlockCanaryHandlers {

    private static LooperThread loopHandler = new LooperThread("loop");
    private static LooperThread writeHandler = new LooperThread("writelog");

    private BlockCanaryHandlers() {
        throw new InstantiationError("Must not instantiate this class");
    }

    public static Handler getLoopHandler() {
        return loopHandler.getHandler();
    }

    public static Handler getWriteLogHandler() {
        return writeHandler.getHandler();
    }

    private static class LooperThread {
        private Handler handler = null;

        /**
         * The thread is started before getLooper is called, because getLooper waits until the
         * running thread has prepared its looper.
         */
        public LooperThread(String name) {
            HandlerThread handlerThread = new HandlerThread("BlockCanaryThread_" + name);
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }

}
