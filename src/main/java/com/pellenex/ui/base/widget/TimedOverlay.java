/*
 * Base class for overlay panels that hide themselves after a delay, driven by a Handler message.
 * Subclasses build their views in initView, which each constructor calls after the handler exists.
 * Subclasses also supply the progress, refresh, reset, release and channel hooks. showTemporarily
 * queues a hide four seconds later. show makes the panel visible, cancels any pending hide and
 * posts an EpgShowEvent on the default event bus. The handler holds the overlay only weakly and
 * forwards messages to dispatchMessage.
 */
package com.pellenex.ui.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.event.EpgShowEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public abstract class TimedOverlay extends RelativeLayout {

    private static final int MSG_HIDE = 1;
    private Handler handler = null;
    private static final long HIDE_DELAY_MS = 4 * 1000L;

    public TimedOverlay(Context context) {
        super(context, null);
        // The handler is created before initView, so subclass setup code can already send
        // messages.
        handler = new OverlayHandler(this);
        initView(context);
    }

    public TimedOverlay(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        handler = new OverlayHandler(this);
        initView(context);
    }

    public TimedOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new OverlayHandler(this);
        initView(context);
    }

    public void show() {
        this.setVisibility(VISIBLE);
        this.cancelMessage(MSG_HIDE);
        EventBus.getDefault().post(new EpgShowEvent());
    }

    protected void cancelMessage(int message) {
        this.handler.removeMessages(message);
    }

    public abstract void updateProgress(int pos, int total);

    protected void sendMessageDelayed(int message, long delay) {
        this.handler.sendEmptyMessageDelayed(message, delay);
    }

    protected abstract void initView(Context context);

    /**
     * Only MSG_HIDE is handled here; other codes are ignored unless a subclass overrides this
     * method.
     */
    protected void dispatchMessage(Message msg) {
        if (msg.what == MSG_HIDE) {
            this.hide();
        }
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public abstract void refresh();

    public abstract void reset();

    public abstract void release();

    public void showTemporarily() {
        // The pending hide is removed first, so repeated calls move the hide to four seconds after
        // the last call.
        this.cancelMessage(MSG_HIDE);
        this.sendMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
    }

    public abstract void setChannel(Channel channel);

    private static class OverlayHandler extends Handler {
        private final WeakReference<TimedOverlay> ownerRef;

        public OverlayHandler(TimedOverlay owner) {
            this.ownerRef = new WeakReference<TimedOverlay>(owner);
        }

        public WeakReference<TimedOverlay> getOwner() {
            return ownerRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the overlay has been collected are dropped.
            if (getOwner() != null && getOwner().get() != null)
                getOwner().get().dispatchMessage(msg);
        }
    }
}
