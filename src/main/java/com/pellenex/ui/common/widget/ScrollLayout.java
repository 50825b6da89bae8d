/*
 * Animates the layout's scroll offset with a Scroller and reports each step to an optional
 * listener, along with whether the target has been reached.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

import com.lordara.tvlayout.TvLinearLayout;

public class ScrollLayout extends TvLinearLayout {

    private Scroller scroller;

    /**
     * Target that computeScroll compares against to decide when to report STATE_IDLE.
     */
    private int targetX;

    private int targetY;

    private ScrollListener scrollListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);
    }

    public void smoothScrollTo(int destX, int destY, int duration) {
        targetX = destX;
        targetY = destY;
        // Deltas are measured from the Scroller's final position, not the current scroll, so a
        // call made mid-scroll starts from the previous target; e.g. final 100 and destX 300 give
        // deltaX 200.
        int deltaX = destX - scroller.getFinalX();
        int deltaY = destY - scroller.getFinalY();
        startSmoothScroll(deltaX, deltaY, duration);
    }

    public void startSmoothScroll(int deltaX, int deltaY, int duration) {
        // invalidate leads to computeScroll, which steps the animation frame by frame.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), deltaX, deltaY, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollTo(x, y);
            if (scrollListener != null) {
                scrollListener.onScrolled(x, y);
                // Idle is reported once both axes are within 10 px of the target; scrolling is
                // reported otherwise.
                scrollListener.onScrollStateChanged(Math.abs((x - targetX)) < 10 && Math.abs((y - targetY)) < 10
                        ? ScrollListener.STATE_IDLE : ScrollListener.STATE_SCROLLING);
            }
            // Frames keep being requested until computeScrollOffset reports the scroll finished;
            // after that no more callbacks arrive.
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setOnScrollListener(ScrollListener l) {
        scrollListener = l;
    }

    public interface ScrollListener {

        public static final int STATE_IDLE = 0;
        public static final int STATE_SCROLLING = 1;

        public void onScrolled(int x, int y);

        public void onScrollStateChanged(int state);
    }
}
