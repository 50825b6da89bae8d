/*
 * Inflates a layout that holds a ProgressBar and animates it as an endless loop. Each frame adds
 * 10 to the progress and reposts itself 10 ms later through a Handler, wrapping around at the
 * maximum of 1000. The posted runnable holds the widget only weakly. start and stop set the
 * running flag and clear pending frames. Attaching to a window starts frames, and detaching
 * removes pending ones without changing the flag.
 */
package com.pellenex.ui.base.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pellenex.ui.base.AppResources;

import java.lang.ref.WeakReference;

public class AnimProgressBar extends RelativeLayout {
    private static final String TAG = "AnimProgressBar";
    /**
     * With a step of 10 every 10 ms, one sweep to 1000 takes 100 frames, about one second.
     */
    private static final int MAX_PROGRESS = 1000;

    private static final int PROGRESS_STEP = 10;
    private static final int FRAME_DELAY = 10;

    private ProgressBar progressBar;

    private Handler handler = null;
    private Runnable updateTask;

    /**
     * True by default, so frames begin once the view is attached, without a call to start.
     */
    private boolean running = true;

    public AnimProgressBar(Context context) {
        super(context);
        init(context);
    }

    public AnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        Log.i(TAG, "init");
        View.inflate(context, AppResources.Layout.progressbar_anim, this);
        progressBar = (ProgressBar) this.findViewById(AppResources.Id.progress_bar);
        progressBar.setMax(MAX_PROGRESS);
        handler = new Handler();
        updateTask = new ProgressUpdater(this);
    }

    public void stop() {
        running = false;
        // Clearing the flag also stops a frame that has already been dequeued, because advance
        // checks the flag first.
        handler.removeCallbacks(updateTask);
    }

    public void start() {
        running = true;
        // Pending frames are removed first, so start does not add a second loop on top of one
        // already running.
        handler.removeCallbacks(updateTask);
        advance();
    }

    /**
     * Each call posts the next frame, so calling it while a frame is pending, for example from
     * a re-attach, runs two loops at once.
     */
    public void advance() {

        if (!running)
            return;
        // Example: 990 becomes 990 % 1000 + 10 = 1000, then 1000 % 1000 + 10 = 10 on the next
        // frame, so the bar shows full for one frame before it restarts.
        progressBar.setProgress(progressBar.getProgress() % MAX_PROGRESS + PROGRESS_STEP);
        handler.postDelayed(updateTask, FRAME_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        advance();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // running stays true, so a later re-attach resumes the animation.
        handler.removeCallbacks(updateTask);
    }
}

class ProgressUpdater implements Runnable {
    private final WeakReference<AnimProgressBar> ownerRef;

    public ProgressUpdater(AnimProgressBar bar) {
        this.ownerRef = new WeakReference<AnimProgressBar>(bar);
    }

    @Override
    public void run() {
        AnimProgressBar bar = this.ownerRef.get();
        if (bar != null)
            bar.advance();
    }
}
