/*
 * Relays each IVListener callback to a plain VListener on the main thread. Every method captures
 * its arguments and posts a Runnable to a Handler bound to the context's main looper, so the
 * wrapped listener can touch views whatever thread invoked the proxy. Calls reach the listener in
 * the order they were posted, because the handler runs them one at a time.
 */
package com.lordara.base.version.listener;

import android.content.Context;
import android.os.Handler;

public final class VListenerProxy extends IVListener.Stub {
    private final VListener mProgressListener;
    private final Handler mHandler;

    public VListenerProxy(Context context, VListener listener) {
        // The handler is bound to the main looper rather than the constructing thread, so the
        // proxy may also be built off the UI thread.
        mHandler = new Handler(context.getMainLooper());
        mProgressListener = listener;
    }

    @Override
    public void onProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onProgress(progress);
            }
        });
    }

    @Override
    public void onStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onStart();
            }
        });
    }

    @Override
    public void onFailed(final String exceptionMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onFailed(exceptionMessage);
            }
        });
    }

    @Override
    public void onSucceed(final String path) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onSucceed(path);
            }
        });
    }

    @Override
    public void onStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onStop();
            }
        });
    }
}
