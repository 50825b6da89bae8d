/*
 * Feeds the horizontal ViewPager mirrored input and undoes its horizontal layout with a page
 * transformer. The touch handlers swap the event's axes before calling the superclass.
 * executeKeyEvent replaces ViewPager's arrow-key paging with a check that moves focus first.
 */
package com.pellenex.ui.common.timeshift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The support ViewPager paging vertically: pages are stacked top to bottom, touches are read with
 * x and y swapped, and up/down keys turn the page when no view in that direction can take focus.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // For the next page, position 1 gives translationX of minus the width, which
                // cancels its place to the right, and translationY of plus the height, which puts
                // it below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // For example, on a 1920x1080 pager, the point (100, 540) becomes (960, 56.25). Applying
        // the swap twice gives back the original point.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is changed in place, so it is swapped back so that children that still receive
        // it see their real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || (code != KeyEvent.KEYCODE_DPAD_UP && code != KeyEvent.KEYCODE_DPAD_DOWN)) {
            // Left, right and all other keys return false, so ViewPager's horizontal key paging
            // does not happen here.
            return false;
        }
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : FOCUS_DOWN;
        View focused = findFocus();
        // Focus moves within the page first, and the page turns only when no focusable view lies
        // that way. For example, on item 0, DPAD_UP reaches the bounds check below and returns
        // false.
        if (focused != null && FocusFinder.getInstance().findNextFocus(this, focused, direction) != null) {
            return false;
        }
        int item = getCurrentItem() + (direction == FOCUS_UP ? -1 : 1);
        if (getAdapter() == null || item < 0 || item >= getAdapter().getCount()) {
            return false;
        }
        setCurrentItem(item, true);
        return true;
    }
}
