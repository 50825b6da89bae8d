/*
 * A lazily created single instance posts delayed Task runnables to a Handler on the main Looper
 * and can remove them again, so the work runs on the main thread whichever thread posts it.
 * Removal matches by task reference, so the same Task object must be kept in order to cancel it.
 */
package com.lordara.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 方便在主线程处理延时任务。
 */
public class MainThreadHandler {

    private static MainThreadHandler instance;

    private Handler handler;

    private MainThreadHandler() {
        // 默认主线程Looper
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        if (instance == null) {
            instance = new MainThreadHandler();
        }
        return instance;
    }

    public synchronized void removeTask(Task task) {
        handler.removeCallbacks(task);
    }

    /**
     * 在主线程上执行一个延时任务。
     *
     * @param task        任务。开发人员须在外部保存此任务的引用，以便能在合适的时机取消延时任务。
     * @param delayMillis 任务延时时长（毫秒）。
     */
    public synchronized void postTask(Task task, int delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Adapts Runnable so that subclasses put their work in onRun.
     */
    public abstract static class Task implements Runnable {

        protected abstract void onRun();

        @Override
        public void run() {
            onRun();
        }
    }
}
