/*
 * Receives download events for an update package and logs start, stop, failure and progress. On
 * success it compares the installed version code with the update info's thresholds to decide
 * whether to show an install dialog, and whether that dialog may be dismissed.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppUtils;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.widget.VDialog;

import java.io.File;

public class NoneUIVListener implements VListener {
    private static final String TAG = "NoneUIVListener";

    private Activity mActivity;
    private AppVInfo mInfo;

    public NoneUIVListener(Activity activity, AppVInfo startInfo) {
        mActivity = activity;
        mInfo = startInfo;
    }

    private void showInfoDialog(Activity activity, AppVInfo info, boolean isCancelable, File file) {
        VDialog dialog = VDialog.create(activity, info, isCancelable, file);
        dialog.show();
    }

    @Override
    public void onProgress(int progress) {
        LogManager.debug(TAG, mActivity.getPackageName() + "'s update-apk download progress = " + progress);
    }

    @Override
    public void onStart() {
        LogManager.debug(TAG, "start to download " + mActivity.getPackageName() + "'s update-apk");
    }

    @Override
    public void onStop() {
        LogManager.debug(TAG, "stop to download " + mActivity.getPackageName() + "'s update-apk");
    }

    @Override
    public void onFailed(String exceptionMessage) {
        LogManager.debug(TAG, "fail to download " + mActivity.getPackageName() + "'s update-apk");
    }

    @Override
    public void onSucceed(String apkPath) {
        int versionCode = AppUtils.getVersionCode(mActivity);
        // The force threshold is checked first, so a code at or below it gets a dialog that is not
        // cancelable. For example, with a force threshold of 5 and an update threshold of 8,
        // installed 5 is forced, installed 7 gets a cancelable dialog, and installed 9 gets no
        // dialog, leaving the downloaded file unused.
        if (versionCode <= mInfo.minForceUpdateVersion) {
            showInfoDialog(mActivity, mInfo, false, new File(apkPath));
        } else if (versionCode <= mInfo.minUpdateVersion) {
            showInfoDialog(mActivity, mInfo, true, new File(apkPath));
        }
    }
}
