/*
 * Shows the current date and time as text and keeps it updated while the view is attached.
 * Attaching starts a tick that formats the shared Calendar with the current pattern, reschedules
 * itself for the next whole wall-clock second, and stops once the view is detached.
 */
package com.pellenex.ui.common.widget.timeshift;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lordara.base.debug.logger.LogManager;

import java.util.Calendar;

/**
 * Text view that shows the current date and time, refreshed on each second boundary.
 */
public class DigitalClock extends TextView {

    private final static String TAG = "DigitalClock";
    private Calendar calendar;
    /**
     * Pattern given to DateFormat.format on every tick; setFormat replaces it, and the new pattern
     * shows from the next tick onward.
     */
    private String format = "yyyy.MM.dd  h:mm";

    private Runnable tickRunnable;

    /**
     * Set on detach and read by each tick, so a tick that is already posted returns without
     * redrawing or scheduling another one.
     */
    private boolean detached = false;

    private Handler handler;

    public DigitalClock(Context context) {
        super(context);
        init(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only one Calendar is made; each tick resets its time and reuses it.
     */
    private void init(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // The no-argument Handler uses the looper of the thread that attaches the view, which is
        // the UI thread, so the ticks and setText run there.
        handler = new Handler();
        LogManager.info(TAG, "CLOCK onAttachedToWindow1111111");
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (detached) return;
                calendar.setTimeInMillis(System.currentTimeMillis());
                DigitalClock.this.setText(DateFormat.format(format, calendar));
                DigitalClock.this.invalidate();
                LogManager.info(TAG, "CLOCK onAttachedToWindow222222");
                long now = SystemClock.uptimeMillis();
                // Waits until the next whole second of wall time. If currentTimeMillis ends in 250
                // ms, next is uptime now plus 750, so the text changes right on the second
                // boundary.
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                handler.postAtTime(tickRunnable, next);
            }
        };
        // Runs the first tick at once, so the text is filled in on attach and does not wait up to
        // a second.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only sets the flag; the loop ends when the next posted tick sees it and returns.
        detached = true;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
