/*
 * Singleton uncaught-exception handler that, on a crash, runs VManager's task first, then the
 * optional CrashCallback, then passes the crash on to the default handler that was set when the
 * enum first loaded.
 */
package com.lordara.base.debug;

import com.lordara.base.version.VManager;

/**
 * Crash异常处理类
 */
public enum CrashHandler implements Thread.UncaughtExceptionHandler {
    INSTANCE;

    private static final String TAG = "CrashHandler";
    private CrashCallback mExtraTask;
    // The handler that was the default before this one could be installed.
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Replaces any earlier callback; passing null turns the extra step off.
     */
    public void setExtraTask(CrashCallback mExtraTask) {
        this.mExtraTask = mExtraTask;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        VManager.INSTANCE.execute();

        if (mExtraTask != null) mExtraTask.onCrash(thread, throwable);

        // 交给默认的异常处理器
        if (mDefaultHandler != null && mDefaultHandler != this) mDefaultHandler.uncaughtException(thread, throwable);
    }
}
