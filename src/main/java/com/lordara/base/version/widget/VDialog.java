/*
 * Full-screen dialog that presents an app update and lets the user install it. The layout is
 * scaled from a 1920x1080 design, and the dialog is shown only while its activity is alive and the
 * app is running. OK installs a known or cached package, or else hands the download to VManager
 * and closes. Focus changes swap the buttons for an updating label and back.
 */
package com.lordara.base.version.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.util.AppUtils;
import com.lordara.base.version.VManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.VListener;
import com.lordara.base.version.utils.PathUtils;
import com.lordara.tvlayout.LayoutScaler;
import com.lordara.tvlayout.TvFrameLayout;
import com.lordara.tvlayout.ViewScaler;

import java.io.File;
import java.lang.ref.WeakReference;

public class VDialog extends Dialog {
    /**
     * A weak reference, so the dialog does not keep a destroyed activity reachable; show checks it
     * before displaying.
     */
    private WeakReference<Activity> mActivityRef;
    private boolean mIsCancelable;
    /**
     * Each create method passes null for one of mListener and mFile.
     */
    private VListener mListener;
    private File mFile;
    private AppVInfo mAppVInfo;

    private View mLeftBgView;
    private View mRightBgView;
    private TextView mUpdatingView;
    private Button mOkBtn;
    private Button mCancelBtn;

    private VDialog(Activity activity, AppVInfo info, boolean isCancelable, VListener listener,
                    File file) {
        super(activity);
        mActivityRef = new WeakReference<>(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches never close the dialog, whatever isCancelable says;
        // only the buttons and focus logic dismiss it.
        setCancelable(false);

        mIsCancelable = isCancelable;
        mAppVInfo = info;
        mListener = listener;
        mFile = file;

        TvFrameLayout rootView = (TvFrameLayout) View.inflate(activity, R.layout.dialog_version, null);
        TextView hintText = (TextView) rootView.findViewById(R.id.version_hint);
        TextView version = (TextView) rootView.findViewById(R.id.version_version);
        TextView description = (TextView) rootView.findViewById(R.id.version_description);

        mLeftBgView = rootView.findViewById(R.id.version_bg_left);
        mRightBgView = rootView.findViewById(R.id.version_bg_right);
        mUpdatingView = (TextView) rootView.findViewById(R.id.version_updating);
        mOkBtn = (Button) rootView.findViewById(R.id.version_ok);
        mCancelBtn = (Button) rootView.findViewById(R.id.version_cancel);

        version.setText(info.versionName);
        description.setText(info.descriptions());

        int versionCode = AppUtils.getVersionCode(getContext());
        // Cancel is hidden only when the dialog is not cancelable and the installed code is at or
        // below minForceUpdateVersion. With a threshold of 5, code 5 hides the button, while code
        // 6 keeps it even when isCancelable is false.
        if (mIsCancelable || versionCode > info.minForceUpdateVersion) {
            //dont do anything
        } else {
            mCancelBtn.setVisibility(View.GONE);
            changeBg2Dark();
        }

        setOnPositiveListener();
        setOnNegativeListener();
        resize(hintText, version, description, mUpdatingView, mOkBtn, mCancelBtn);
        setContentView(rootView);
    }

    private void changeBg2Dark() {
        int colorDark = getContext().getResources().getColor(R.color.version_black_dark);
        mLeftBgView.setBackgroundColor(colorDark);
        mRightBgView.setBackgroundResource(R.drawable.version_dialog_bg_dark);
    }

    private void changeBg2Light() {
        int colorLight = getContext().getResources().getColor(R.color.version_black_light);
        mLeftBgView.setBackgroundColor(colorLight);
        mRightBgView.setBackgroundResource(R.drawable.version_dialog_bg_light);
    }

    public static VDialog create(Activity activity, AppVInfo info, boolean isCancelable,
                                 VListener listener) {
        return new VDialog(activity, info, isCancelable, listener, null);
    }

    public static VDialog create(Activity activity, AppVInfo info, boolean isCancelable, File file) {
        return new VDialog(activity, info, isCancelable, null, file);
    }

    private void resize(View... array) {
        // scale from the 1920x1080 design size to the actual screen
        float scaleX = LayoutScaler.screenWidth / 1920.0F;
        float scaleY = LayoutScaler.screenHeight / 1080.0F;
        // Each view's layout params are scaled on both axes; a 1280x720 screen gives about 0.667
        // for each.
        for (View view : array) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            ViewScaler.scaleView(view, layoutParams, scaleX, scaleY);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // A transparent, full-screen and undimmed window, so only the layout's own backgrounds
            // show. These attributes are set even when the checks below skip showing.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
        Activity activity = mActivityRef.get();
        // Returns without showing if the activity has been collected or is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (AppUtils.isAppRunning(activity, activity.getPackageName())) {
            super.show();
        }
    }

    private void onLoseFocus() {
        mOkBtn.setVisibility(View.GONE);
        mCancelBtn.setVisibility(View.GONE);
        mUpdatingView.setVisibility(View.VISIBLE);
    }

    private void onHasFocus() {
        // A cancelable dialog that regains focus with the updating label visible closes after 200
        // ms instead of restoring the buttons. A non-cancelable one hides the label and shows OK
        // again but never cancel.
        if (mIsCancelable) {
            if (mUpdatingView.getVisibility() == View.VISIBLE) {
                // new Handler() binds to the calling thread's looper, which here is the UI thread
                // delivering the focus event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
                return;
            }
            mCancelBtn.setVisibility(View.VISIBLE);
        } else {
            mUpdatingView.setVisibility(View.GONE);
        }

        mOkBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            onHasFocus();
        } else {
            onLoseFocus();
        }
    }

    private void setOnPositiveListener() {
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFile == null) {
                    mFile = PathUtils.ifUpdateDownloaded(getContext(), mAppVInfo);
                }
                if (mFile != null) {
                    // The install starts without dismissing, so the focus handlers decide what the
                    // dialog shows when the user returns.
                    AppUtils.startInstallIntent(getContext(), mFile.getAbsolutePath());
                    return;
                }

                VManager.INSTANCE.start(mListener, mAppVInfo);
                dismiss();
            }
        });
    }

    private void setOnNegativeListener() {
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
