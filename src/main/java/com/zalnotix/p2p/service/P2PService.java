/*
 * Bound Android service that exposes the IP2PService AIDL interface and forwards each call, with a
 * debug log, to the P2PDownloader singleton. Binding initializes the downloader with this service
 * as context and returns the same stub to every client. All clients therefore share one downloader
 * and its task list. Task execution, cancellation, share requests and the has-tasks listener pass
 * straight through, and the service keeps no state of its own.
 */
package com.zalnotix.p2p.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.IHasTasksListener;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.IP2PService;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PTask;

import java.util.List;

public class P2PService extends Service {
    /**
     * The tag is the simple name of android.app.Service, so log entries read "Service" rather than
     * this class's name.
     */
    private static final String TAG = Service.class.getSimpleName();

    /**
     * Created once per service instance and returned from every onBind call.
     */
    private Binder binder = new IP2PService.Stub() {


        @Override
        public void cancelAll() {
            LogManager.debug(TAG, "cancelAll");
            P2PDownloader.INSTANCE.cancelAll();
        }

        @Override
        public void setHasTasksListener(IHasTasksListener listener) {
            LogManager.debug(TAG, "setHasTasksListener");
            P2PDownloader.INSTANCE.setHasTasksListener(listener);
        }

        @Override
        public void executeShare(P2PTask task) {
            LogManager.debug(TAG, "executeShare");
            P2PDownloader.INSTANCE.executeShare(task);
        }

        @Override
        public boolean executeTask(P2PTask task, IP2PListener listener) {
            LogManager.debug(TAG, "executeTask");
            return P2PDownloader.INSTANCE.executeTask(task, listener);
        }

        // Releases the downloader through recycle(), which is the name the log entry uses.
        @Override
        public void unbindService() {
            LogManager.debug(TAG, "recycle");
            P2PDownloader.INSTANCE.recycle();
        }

        @Override
        public boolean cancel(P2PTask task) {  //移除任务
            LogManager.debug(TAG, "cancel");
            return P2PDownloader.INSTANCE.cancel(task);
        }

        @Override
        public List<String> getTasksFileId() {
            LogManager.debug(TAG, "getTasksFileId");
            return P2PDownloader.INSTANCE.getTasksFileId();
        }

        @Override
        public int getVersion() {
            return P2PDownloader.INSTANCE.getP2PVersion();
        }

        // Reports whether the downloader has been initialized, which onBind does, rather than
        // tracking client bindings here.
        @Override
        public boolean isBind() {
            return P2PDownloader.INSTANCE.isInit();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Runs before the binder is handed out, and runs again on every later bind.
        P2PDownloader.INSTANCE.init(this);
        Log.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        LogManager.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogManager.debug(TAG, "onDestroy");
        super.onDestroy();
    }
}
