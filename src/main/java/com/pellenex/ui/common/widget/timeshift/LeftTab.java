/*
 * Vertical container for side tabs. It gives the focused look to one child at a time.
 */
package com.pellenex.ui.common.widget.timeshift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.tvlayout.TvLinearLayout;

/**
 * 左侧标签布局容器
 */
public class LeftTab extends TvLinearLayout {

    public LeftTab(Context context) {
        super(context);
        init();

    }

    public LeftTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * 使子View显示为焦点样式
     */
    public void setChildAsFocus(int position) {
        // An out-of-range position gives a null child, which fails the instanceof test, so nothing
        // changes.
        View childAt = getChildAt(position);
        if (childAt instanceof FocusableTabItem) {
            // Every child is cast, so every child must implement FocusableTabItem for the cast to
            // succeed. All looks are cleared before one is set, so only one child ends up styled.
            for (int i = 0; i < getChildCount(); i++) {
                FocusableTabItem focusableTabItem = (FocusableTabItem) getChildAt(i);
                focusableTabItem.clearFocusedStyle();
            }
            ((FocusableTabItem) childAt).setFocusedStyle();
        }
    }
}
