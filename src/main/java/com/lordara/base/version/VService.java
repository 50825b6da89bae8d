/*
 * Runs an app-update flow inside a Service: it asks VCheckRequest whether a newer version exists,
 * downloads it with FileDownloader, and reports to one IVListener at a time. A start intent with
 * "isV" true runs the whole flow unattended. Bound clients call check, start and setVListener on
 * the shared binder instead. The binder keeps the update state: listener, updating flag and
 * progress. Downloader callbacks are re-posted to mHandler, so that state changes on one thread. A
 * finished or failed download ends by killing the whole process.
 */
package com.lordara.base.version;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.FileDownloader2;
import com.lordara.base.ndownload.error.StorageError;
import com.lordara.base.util.AppUtils;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.listener.IVListener;
import com.lordara.base.version.utils.PathUtils;

import java.io.File;

public class VService extends Service {
    private static final String TAG = VService.class.getSimpleName();

    /**
     * Built along with the service object, so it uses the looper of the constructing thread, which
     * for a Service is the main thread; the success, progress and failure tasks all run there.
     */
    private Handler mHandler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an explicit "isV" true starts the unattended check; a plain start intent does
        // nothing.
        boolean isV = intent.getBooleanExtra("isV", false);
        if (isV) { execute(); }
        // The system will not recreate the service after its process dies, and killSelf ends that
        // process at the end of every download.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets this same binder object, so all of them share its listener, updating
        // flag and progress.
        return mBinder;
    }

    private void execute() {
        try {
            mBinder.execute();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * mVListener is the single client receiving download events, isUpdating blocks a second
     * download, and mProgress is the highest percent delivered so far; they are volatile because
     * binder calls arrive on binder threads while the posted tasks run on mHandler's thread.
     */
    private final IVService.Stub mBinder = new IVService.Stub() {
        private volatile IVListener mVListener;
        private volatile boolean isUpdating;
        private volatile int mProgress;

        @Override
        public void execute() throws RemoteException {
            // Listener for the unattended path: it ignores start and progress, opens the installer
            // with the downloaded file on success and then kills the process, and on failure only
            // kills the process.
            IVListener vListener = new IVListener.Stub() {
                @Override
                public void onStart() throws RemoteException { }
                @Override
                public void onProgress(int progress) throws RemoteException { }
                @Override
                public void onSucceed(String filePath) throws RemoteException {
                    AppUtils.startInstallIntent(VService.this, filePath);
                    killSelf();
                }
                @Override
                public void onStop() throws RemoteException { }
                @Override
                public void onFailed(String msg) throws RemoteException {
                    killSelf();
                }
            };
            // Passes manual as true; only onYes leads anywhere, so a "no update" result leaves the
            // service and its process running.
            check(new ICheckResultListener.Stub() {
                @Override
                public void onStart() throws RemoteException { }
                @Override
                public void onProgress() throws RemoteException { }
                @Override
                public void onYes(AppVInfo info) throws RemoteException {
                    start(vListener, info);
                }
                @Override
                public void onNo() throws RemoteException { }
            }, true);
        }

        @Override
        public void start(IVListener listener, AppVInfo info) throws RemoteException {
            setVListener(listener);
            if(!isUpdating) {
                execute(info);
                // Set after the download is configured; the success and failure tasks set it back
                // to false.
                isUpdating = true;
            }
        }

        @Override
        public void cancel() throws RemoteException {
            //TODO: download cancel
            isUpdating = false;
            LogManager.debug(TAG, "cancel updating, isUpdating = " + isUpdating);
        }

        @Override
        public void check(ICheckResultListener listener, boolean manual) throws RemoteException {
            LogManager.debug(TAG, "isUpdating = " + isUpdating);
            // While a download runs, no new request is made and the caller only gets onProgress;
            // DefaultCheckResultListener answers that by registering itself for progress.
            if(isUpdating) { listener.onProgress(); } else {
                // AppInfo is built from the service's own context, so the package name and channel
                // sent are those of the app hosting this service.
                new VCheckRequest(VService.this, new AppInfo(VService.this), listener, manual).execute();
            }
        }

        @Override
        public void setVListener(IVListener listener) throws RemoteException {
            // The new listener gets onStart and the current progress before the old one gets
            // onStop; these exceptions are caught, so the field is still replaced if one of the
            // calls fails.
            final IVListener instance = listener;
            try {
                instance.onStart();
                instance.onProgress(mProgress);
                if(mVListener != null) { mVListener.onStop(); }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mVListener = instance;
            LogManager.debug(TAG, "mVListener change to " + mVListener);
        }

        private Runnable newUpdateTask(final int progress) {
            return new Runnable() {
                @Override
                public void run() {
                    // Progress only moves forward: with 40 stored, a posted 35 is dropped and a
                    // later 50 is stored and delivered.
                    if(mProgress < progress) {
                        mProgress = progress;
                        if(mVListener != null) {
                            try {
                                LogManager.debug(TAG, "progress = " + mProgress + " | " + mVListener);
                                mVListener.onProgress(mProgress);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }

        private Runnable newSuccessTask(final File file) {
            return new Runnable() {
                @Override
                public void run() {
                    try {
                        // onProgress(100) is sent directly and mProgress is not consulted, so the
                        // bar ends full whatever the last update was.
                        PathUtils.deleteAllExcept(file);
                        if(mVListener != null) {
                            mVListener.onProgress(100);
                            mVListener.onSucceed(file.getAbsolutePath());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    isUpdating = false;
                    mProgress = 0;
                    // Listener calls through the Proxy use flag 0 and block until the client
                    // returns, so a remote client has handled onSucceed before the process dies
                    // here.
                    killSelf();
                }
            };
        }

        private Runnable newFailTask(final String msg) {
            return new Runnable() {
                @Override
                public void run() {
                    if(mVListener != null) {
                        try {
                            mVListener.onFailed(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    isUpdating = false;
                    mProgress = 0;
                    killSelf();
                }
            };
        }

        private void execute(final AppVInfo info) {
            //生成下载路径
            String cachePath = PathUtils.createCachePath(VService.this);
            if(cachePath == null) {
                mHandler.post(newFailTask(new StorageError().getMessage()));
            } else {
                // Configures the downloader with the URL, p2p params, save directory and md5; each
                // callback only posts a task, so nothing is changed on the downloader's thread.
                FileDownloader.obtain(info.download, info.p2p).setSaveDir(cachePath)
                        .setMd5(info.md5)
                        .addListener(new DownloadListener() {
                            @Override
                            public void onUpdate(FileDownloader2 who, int progress) {
                                mHandler.post(newUpdateTask(progress));
                            }
                            @Override
                            public void onSuccess(FileDownloader2 who, File file) {
                                mHandler.post(newSuccessTask(file));
                            }
                            @Override
                            public void onFailure(FileDownloader2 who, String url, Exception e) {
                                mHandler.post(newFailTask(e.getMessage()));
                            }
                        });
            }
        }
    };

    /**
     * Kills the whole process, not just this service, so every other component running in it goes
     * too.
     */
    private void killSelf() {
        LogManager.debug(TAG, "kill myself, pid = " + android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void killSelfDelayed(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                killSelf();
            }
        }, delay);
    }
}
