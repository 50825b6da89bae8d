/*
 * Takes update-check callbacks arriving as binder calls and re-posts each one to the main looper
 * of the given context. The wrapped CheckResultListener therefore runs on the main thread, where
 * it can show dialogs. Each binder method returns as soon as its task is queued, before the
 * wrapped listener has run.
 */
package com.lordara.base.version.listener;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.lordara.base.version.bean.AppVInfo;

/**
 * 检查更新结果回调代理，主要用于完成线程切换到主线程。
 */
public final class CheckResultListenerProxy extends ICheckResultListener.Stub {
    private final CheckResultListener mUpdateCheckListener;
    private final Handler mHandler;

    public CheckResultListenerProxy(Context context, CheckResultListener listener) {
        // getMainLooper binds the handler to the main thread whatever thread builds the proxy.
        mHandler = new Handler(context.getMainLooper());
        this.mUpdateCheckListener = listener;
    }

    @Override
    public void onStart() throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateCheckListener.onStart();
            }
        });
    }

    @Override
    public void onProgress() throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateCheckListener.onProgress();
            }
        });
    }

    @Override
    public void onYes(final AppVInfo info) throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateCheckListener.onYes(info);
            }
        });
    }

    @Override
    public void onNo() throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUpdateCheckListener.onNo();
            }
        });
    }
}
