/*
 * Handles an update-check result without UI of its own: when an update exists, it starts the
 * download through VManager with a listener that later shows the install dialog, and it ignores
 * every other callback.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.version.VManager;
import com.lordara.base.version.bean.AppVInfo;

public class NoneUICheckResultListener implements CheckResultListener {
    private Activity mActivity;

    public NoneUICheckResultListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onNo() {
    }

    @Override
    public void onYes(final AppVInfo info) {
        NoneUIVListener listener = new NoneUIVListener(mActivity, info);
        VManager.INSTANCE.start(listener, info);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress() {
    }
}
