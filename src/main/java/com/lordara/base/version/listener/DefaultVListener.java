/*
 * Shows a small progress view in the bottom-right corner of the activity window during a download.
 * It updates that view on progress and removes it on success, stop or failure; success also starts
 * the install intent for the downloaded file.
 */
package com.lordara.base.version.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordara.base.util.AppUtils;
import com.lordara.base.version.widget.VProgressView;

public class DefaultVListener implements VListener {

    private final Activity mActivity;
    private final VProgressView mProgressView;

    public DefaultVListener(Activity act){
        mActivity = act;
        mProgressView = new VProgressView(act);
    }

    @Override
    public void onStart() {
        // A view may have only one parent, so the view is detached first; a second onStart then
        // re-adds it instead of throwing.
        ViewGroup viewGroup = (ViewGroup) mProgressView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mProgressView);
        }
        // LayoutParams sizes and margins are raw pixels, so the 80-pixel view and 48-pixel margins
        // look different on screens of different density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 80);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.bottomMargin = 48;
        params.rightMargin = 48;
        // Nothing is added when the activity is finishing; the later remove calls then find no
        // parent and do nothing.
        if (!mActivity.isFinishing()) {
            mActivity.getWindow().addContentView(mProgressView, params);
        }
    }

    @Override
    public void onProgress(int progress) {
        mProgressView.updateProgress(progress);
    }

    @Override
    public void onSucceed(String filePath) {
        removeProgressView();
        AppUtils.startInstallIntent(mActivity, filePath);
    }

    @Override
    public void onStop() {
        removeProgressView();
    }

    @Override
    public void onFailed(String msg) {
        removeProgressView();
    }

    private void removeProgressView() {
        ViewGroup viewGroup = (ViewGroup) mProgressView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mProgressView);
        }
    }
}
