/*
 * Default UI response to a check, bound to one Activity. If a download is already running, it
 * attaches a DefaultVListener to VManager so progress shows in this activity. If a newer version
 * exists, it shows a VDialog with a cancel option and a fresh DefaultVListener. Start and "no
 * update" are only logged.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.version.VManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.widget.VDialog;

public class DefaultCheckResultListener implements CheckResultListener {

    private final static String TAG = "DefaultCheckResultListener";
    private Activity activity;

    public DefaultCheckResultListener(Activity act){
        activity = act;
    }

    @Override
    public void onStart() {
        LogManager.debug(TAG, "before checking");
    }

    @Override
    public void onProgress() {
        VManager.INSTANCE.setVListener(new DefaultVListener(activity));
    }

    @Override
    public void onYes(AppVInfo info) {
        showInfoDialog(activity, info, true);
    }

    @Override
    public void onNo() {
        LogManager.debug(TAG, "onNo() invoked");
    }

    private void showInfoDialog(final Activity activity, AppVInfo appInfo, boolean withCancel) {
        VDialog vDialog = VDialog.create(activity, appInfo, withCancel, new DefaultVListener(activity));
        vDialog.show();
    }
}
