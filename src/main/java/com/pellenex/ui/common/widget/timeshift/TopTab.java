/*
 * Horizontal strip of tab buttons linked to a NoCacheViewPager. Its width is set to one page of
 * itemsPerPage tabs, and it scrolls by exactly one page width to show the later tabs. Left and
 * right keys move currentPosition, restyle the tabs and turn the pager. Page changes from the
 * pager update the position and the styles, and view focus decides whether the current tab looks
 * focused or selected.
 */
package com.pellenex.ui.common.widget.timeshift;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.tvlayout.TvLinearLayout;
import com.pellenex.ui.common.timeshift.NoCacheViewPager;

/**
 * 顶部时间导航布局容器
 */
public class TopTab extends TvLinearLayout {
    public static final String TAG = "TopTab";
    public static final boolean DEBUG = true;
    private NoCacheViewPager viewPager;
    //当前位置
    private int currentPosition;
    //总的TAB数目
    private int pageCount;
    //每个页面的TAB数目
    private int itemsPerPage;

    private boolean hasFocus;

    /**
     * Defaults are 14 tabs in pages of 7, starting on the last tab (index 13), which is on the
     * second page.
     */
    public TopTab(Context context) {
        super(context);
        this.pageCount = 14;
        this.currentPosition = 13;
        this.itemsPerPage = 7;
        init();
    }

    public TopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pageCount = 14;
        this.currentPosition = 13;
        this.itemsPerPage = 7;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setFocusable(true);
    }

    private void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }


    /**
     * 使子View显示为焦点样式
     */
    private void setChildAsFocus(int position) {
        Log.d(TAG, "setChildAsFocus ... position" + position);
        View childAt = getChildAt(position);
        if (childAt instanceof SelectableTabItem) {
            for (int i = 0; i < getChildCount(); i++) {
                SelectableTabItem focusableTabItem = (SelectableTabItem) getChildAt(i);
                focusableTabItem.clearFocusedStyle();
            }
            ((SelectableTabItem) childAt).setFocusedStyle();
        }
    }

    /**
     * Must be called before left or right keys arrive, because the key handler uses viewPager
     * without a null check. pageCount also limits how far right the cursor can move.
     */
    public void bindViewPager(NoCacheViewPager viewPager, int pageCount) {
        this.viewPager = viewPager;
        this.pageCount = pageCount;

        viewPager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                LogManager.info(TAG, "onPageSelected-------");
                // Indexes outside the current child range are ignored.
                if (i >= 0 && i <= getChildCount() - 1) {
                    currentPosition = i;
                    if (hasFocus) {
                        setChildAsFocus(i);
                    } else {
                        setChildAsSelect(i);
                    }
                    // With the focus elsewhere, the strip jumps to the page holding the new tab:
                    // index 6 or below scrolls to 0, and index 9 scrolls to one page width (7 x
                    // the first tab's width).
                    if (!hasFocus) {
                        if (currentPosition <= itemsPerPage - 1) {
                            scrollTo(0, 0);
                        } else {
                            scrollTo(getChildAt(0).getWidth() * itemsPerPage, 0);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            log("dispatchKeyEvent ... mCurrentPosition = " + currentPosition);
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

                if (currentPosition > 0) {
                    currentPosition--;
                    setChildAsFocus(currentPosition);
                    View childAt = getChildAt(currentPosition);
                    // childAt comes from currentPosition, so this tests the new position. Moving
                    // from 7 to 6 gives (6+1) % 7 == 0 and scrolls back to the first page.
                    if (childAt != null && (indexOfChild(childAt) + 1) % itemsPerPage == 0) {
                        scrollTo(0, 0);
                    }
                    viewPager.setCurrentItem(currentPosition);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Movement is limited by pageCount, not by the number of children.
                if (currentPosition < pageCount - 1) {
                    currentPosition++;
                    setChildAsFocus(currentPosition);
                    View childAt = getChildAt(currentPosition);
                    // Moving from 6 to 7 gives 7 % 7 == 0, so the strip scrolls by one page.
                    // Scroll offsets are only ever 0 or one page width.
                    if (childAt != null && indexOfChild(childAt) % itemsPerPage == 0) {
                        scrollTo(childAt.getWidth() * itemsPerPage, 0);
                    }
                    viewPager.setCurrentItem(currentPosition);
                    return true;
                }
            }
        }
        // Key-ups, other keys, and left or right at either end go to the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        hasFocus = gainFocus;

        log("onFocusChanged ... mCurrentPosition = " + currentPosition + " hasFocus = " + hasFocus);
        // The current tab shows the focused look while the strip has focus and the selected look
        // once it loses focus.
        if (gainFocus) {
            setChildAsFocus(currentPosition);
        } else {
            setChildAsSelect(currentPosition);
        }
    }

    // 布局变化且有子View后置为 false
    boolean firstLayout = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Each time the bounds change, the strip scrolls to the second page if there are children,
        // whatever the current position is. This matches the default start on tab 13.
        if (changed) {
            View childAt = getChildAt(0);
            if (childAt != null) {
                scrollTo(childAt.getWidth() * itemsPerPage, 0);
                firstLayout = false;
            }
        }
        LogManager.info(TAG, "onLayout:" + "CHILD COUNT:" + getChildCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int childWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        View childAt = getChildAt(0);
        if (childAt != null) {
            // Measures the first child against a zero spec, which Android reads as UNSPECIFIED.
            // The child's width then comes from its own params and content rather than from this
            // view's space.
            measureChild(childAt, 0, 0);
            log("onMeasure " + "width = ");
            // Width becomes one page of tabs, all assumed as wide as the first: a 180 px tab gives
            // 1260 px. The parent's measure mode is kept.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childAt.getMeasuredWidth() * itemsPerPage, childWidthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Same pattern as setChildAsFocus, but with the selected looks. Every child must be a
     * SelectableTabItem, and an out-of-range position changes nothing.
     */
    public void setChildAsSelect(int position) {
        View childAt = getChildAt(position);
        if (childAt instanceof SelectableTabItem) {
            for (int i = 0; i < getChildCount(); i++) {
                SelectableTabItem focusableTabItem = (SelectableTabItem) getChildAt(i);
                focusableTabItem.clearSelectedStyle();
            }
            ((SelectableTabItem) childAt).setSelectedStyle();
        }
    }
}
