package com.lordara.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.volley.VolleyHelper;
import com.lordara.base.version.utils.VHost;
import com.zalnotix.p2p.P2PDownloader;

/**
 * Base application of the library: keeps the instance, whether an activity of the app is in the
 * foreground and the debug flag, and starts the library's own parts.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, so static helpers that read it earlier get null.
     */
    private static BaseApplication sInstance;

    private int mStartedActivities;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Registered first in onCreate, so every activity the app starts is counted.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Started minus stopped activities; getForeground reads it, so each start has to
                // be matched by a stop.
                mStartedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        LogManager.initLevel(this);
        VolleyHelper.INSTANCE.init(this);
        // VHost is initialised only when nothing is stored yet, so an existing value is kept.
        if (VHost.get(this) == null) {
            VHost.init(this);
        }
        P2PDownloader.INSTANCE.init(this);
    }

    /** True while an activity of the app is started. */
    public boolean getForeground() {
        return mStartedActivities > 0;
    }

    /** True for a debuggable build. */
    public boolean getDebugMode() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
