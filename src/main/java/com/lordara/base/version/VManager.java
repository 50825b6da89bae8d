package com.lordara.base.version;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.CheckResultListener;
import com.lordara.base.version.listener.CheckResultListenerProxy;
import com.lordara.base.version.listener.DefaultCheckResultListener;
import com.lordara.base.version.listener.VListener;
import com.lordara.base.version.listener.VListenerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of VService: binds it (it runs in its own process and ends itself after each job) and
 * hands the calls on, with the listeners wrapped in proxies that answer on the main thread.
 */
public enum VManager {
    INSTANCE;

    private static final String TAG = "VManager";

    /**
     * One deferred call to the service, queued while the binding is under way.
     */
    private interface Call {
        void run(IVService service) throws RemoteException;
    }

    private IVService mService;
    private boolean mBinding;
    /**
     * Calls made before the service connects, run in order once it does; guarded by the enum's
     * lock.
     */
    private final List<Call> mPending = new ArrayList<>();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Call> calls;
            // The queue is copied and cleared under the lock and run outside it, so remote calls
            // don't hold the lock.
            synchronized (INSTANCE) {
                mService = IVService.Stub.asInterface(binder);
                mBinding = false;
                calls = new ArrayList<>(mPending);
                mPending.clear();
            }
            for (Call call : calls) {
                run(call);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (INSTANCE) {
                mService = null;
            }
            // Unbinding after a disconnect makes the next call bind again.
            unbind();
        }
    };

    private Context context() {
        return BaseApplication.getInstance();
    }

    private void unbind() {
        try {
            context().unbindService(mConnection);
        } catch (IllegalArgumentException ignored) {
        }
    }

    private void call(Call call) {
        IVService service;
        synchronized (this) {
            service = mService;
            if (service == null) {
                mPending.add(call);
                if (!mBinding) {
                    // If bindService returns false, mBinding stays false and the next call tries
                    // again; queued calls wait until then.
                    mBinding = context().bindService(new Intent(context(), VService.class), mConnection, Context.BIND_AUTO_CREATE);
                }
                return;
            }
        }
        run(call);
    }

    private void run(Call call) {
        try {
            call.run(mService);
        } catch (RemoteException e) {
            LogManager.error(TAG, "remote call failed: " + e);
            // A failed remote call drops the service and unbinds, so the next call binds again;
            // the failed call is not retried.
            synchronized (this) {
                mService = null;
            }
            unbind();
        }
    }

    /** Checks for a new version; the listener hears the result on the main thread. */
    public void check(CheckResultListener listener) {
        // The proxy is built now, though the call may run later, once bound.
        final CheckResultListenerProxy proxy = new CheckResultListenerProxy(context(), listener);
        call(new Call() {
            @Override
            public void run(IVService service) throws RemoteException {
                service.check(proxy, false);
            }
        });
    }

    /** Checks for a new version and offers it in a VDialog over the activity. */
    public void check(Activity activity) {
        check(new DefaultCheckResultListener(activity));
    }

    /** Downloads the version; the listener follows the download. */
    public void start(VListener listener, final AppVInfo info) {
        final VListenerProxy proxy = new VListenerProxy(context(), listener);
        call(new Call() {
            @Override
            public void run(IVService service) throws RemoteException {
                service.start(proxy, info);
            }
        });
    }

    /** Follows a download that is already running. */
    public void setVListener(VListener listener) {
        final VListenerProxy proxy = new VListenerProxy(context(), listener);
        call(new Call() {
            @Override
            public void run(IVService service) throws RemoteException {
                service.setVListener(proxy);
            }
        });
    }

    /** Lets the service check, download and install a new version by itself. */
    public void execute() {
        Intent intent = new Intent(context(), VService.class);
        intent.putExtra("isV", true);
        context().startService(intent);
    }
}
