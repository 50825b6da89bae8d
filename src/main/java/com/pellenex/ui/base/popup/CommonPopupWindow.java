/*
 * Wraps the platform PopupWindow as a focusable popup that is full height and as wide as its
 * content, shown at the top-start corner of an anchor view group, with an optional auto-hide
 * timer. scheduleHide posts a shared HideTask to a Handler. When the task fires, executeHide
 * dismisses the popup and then calls the onScheduledHide hook with the delay last scheduled. The
 * task holds the popup only weakly. dismiss cancels any pending hide, and setSuppressed(true)
 * turns scheduleHide into a no-op.
 */
package com.pellenex.ui.base.popup;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pellenex.ui.base.AppResources;

import java.lang.ref.WeakReference;

public class CommonPopupWindow extends PopupWindow {
    public static final int ANIM_STYLE_DEFAULT = AppResources.Style.pop_anim_default;
    private static final long DEFAULT_DELAY_MS = 1000;

    private ViewGroup anchor;
    private Handler handler;
    private boolean suppressed;
    private long defaultDelay = DEFAULT_DELAY_MS;
    private long lastDelay;

    /**
     * One task instance is reused so that removeCallbacks in cancelHide can find and drop any
     * earlier post of it.
     */
    private Runnable hideTask = new HideTask(this);

    public CommonPopupWindow(ViewGroup anchor) {
        super();
        this.suppressed = false;
        this.anchor = anchor;
        handler = new Handler();
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(ANIM_STYLE_DEFAULT);
    }

    public void setDefaultDelay(long defaultDelay) {
        this.defaultDelay = defaultDelay;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Rescheduling restarts the timer because the pending hide is removed before the new post.
     * Calling this at 0 ms with 3000 and again at 2000 ms with 3000 hides the popup at 5000 ms.
     */
    public void scheduleHide(long millisecs) {
        if (suppressed)
            return;
        this.lastDelay = millisecs;
        this.cancelHide();
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(hideTask, lastDelay);
    }

    public void scheduleHide() {
        this.scheduleHide(defaultDelay);
    }

    /**
     * Empty hook for subclasses, called after the scheduled dismiss with the delay that was
     * requested.
     */
    protected void onScheduledHide(long millisecs) {
    }

    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideTask);
        }
    }

    @Override
    public void dismiss() {
        this.cancelHide();
        super.dismiss();
    }

    public void show() {
        if (!this.isShowing()) {
            this.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, 0);
        }
    }

    public void hide() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Runs on the Handler's thread when the hide task fires. The cancel inside dismiss has nothing
     * left to remove at this point.
     */
    public void executeHide() {
        dismiss();
        onScheduledHide(lastDelay);
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
    }
}

class HideTask implements Runnable {
    private final WeakReference<CommonPopupWindow> ownerRef;

    public HideTask(CommonPopupWindow owner) {
        this.ownerRef = new WeakReference<CommonPopupWindow>(owner);
    }

    @Override
    public void run() {
        CommonPopupWindow owner = this.ownerRef.get();
        if (owner != null)
            owner.executeHide();
    }
}
