package com.lordara.base.app;

/**
 * Application that handles uncaught exceptions: it installs itself as the default handler,
 * runs {@link #uncaughtException} and then {@link #delegateUncaught}, which hands the exception
 * on to the handler that was installed before.
 */
public class CrashHandler2 extends BaseApplication implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mPrevious;

    private final Thread.UncaughtExceptionHandler mHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            CrashHandler2.this.uncaughtException(t, e);
            delegateUncaught(t, e);
        }
    };

    @Override
    public void onCreate() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If mHandler were stored as mPrevious, delegating would call itself; this check and the
        // one in delegateUncaught prevent that.
        if (current != mHandler) {
            mPrevious = current;
            Thread.setDefaultUncaughtExceptionHandler(mHandler);
        }
        // The handler is set before super.onCreate, so crashes while the library starts are caught
        // too.
        super.onCreate();
    }

    /** Cleanup on a crash; subclasses override it. */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
    }

    /** Hands the exception on to the previous default handler. */
    public void delegateUncaught(Thread t, Throwable e) {
        if (mPrevious != null && mPrevious != mHandler) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
