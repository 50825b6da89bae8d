/*
 * A popup that closes itself after a delay. startTimer posts a DismissTask on a Handler, and
 * cancelTimer removes it. dismiss cancels any pending task, closes the window and then tells the
 * optional listener. While suspended, startTimer posts nothing, but a task that is already posted
 * still runs. show places the window at the bottom centre of the anchor's activity window, and
 * only if it is not already showing.
 */
package com.pellenex.ui.common.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class AutoDismissPopupWindow extends PopupWindow {

    private static final long DEFAULT_TIMEOUT_MS = 6000;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Created with the no-argument Handler constructor, so the dismiss task runs on the looper of
     * the thread that built this popup.
     */
    private Handler handler;
    private Runnable dismissTask;
    private long timeout ;
    private long pendingDelay;
    private DismissListener dismissListener;
    private ViewGroup anchor;
    private boolean suspended = false;

    public AutoDismissPopupWindow(ViewGroup anchor) {
        super(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeout = DEFAULT_TIMEOUT_MS;
        dismissTask = new DismissTask(this);

        this.anchor = anchor;
        this.handler = new Handler();
        setFocusable(true);
        // A non-null background drawable lets the focusable popup close on a back press or an
        // outside touch on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void restartTimer() {
        startTimer(timeout);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void cancelTimer() {
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    /**
     * Any pending task is removed before the new one is posted, so only the latest delay counts.
     * For example, startTimer(3000) followed by startTimer(6000) closes the popup once, 6000 ms
     * after the second call.
     */
    public void startTimer(long delay) {
        if (suspended) {
            return;
        }

        pendingDelay = delay;

        cancelTimer();
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(dismissTask, this.pendingDelay);
    }

    public void show() {
        if (!isShowing()) {
            // The anchor's context is cast to Activity, so an anchor built from any other context
            // throws ClassCastException here.
            showAtLocation(((Activity) anchor.getContext()).getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // The pending task is cleared first so it cannot call dismiss a second time after a manual
        // close.
        cancelTimer();

        super.dismiss();

        // The listener runs on every dismiss call, whether it comes from the timer or from a
        // caller.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
    }

    // Holds the popup weakly so a pending task does not keep it alive
    private static class DismissTask implements Runnable {
        private final WeakReference<AutoDismissPopupWindow> popupRef;

        public DismissTask(AutoDismissPopupWindow popup) {
            popupRef = new WeakReference<AutoDismissPopupWindow>(popup);
        }
        @Override
        public void run() {
            // If the popup has already been collected, the task does nothing.
            AutoDismissPopupWindow popup = popupRef.get();
            if (popup != null) {
                popup.dismiss();
            }
        }
    }
}
