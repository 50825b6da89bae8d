/*
 * Horizontal, non-focusable row used as a side tab. Its focused look is a resource background
 * colour, and clearing it sets a fully transparent background.
 */
package com.pellenex.ui.common.widget.timeshift;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lordara.tvlayout.TvLinearLayout;
import com.pellenex.ui.common.R;

public class LeftTabItemLayout extends TvLinearLayout implements FocusableTabItem {

    public LeftTabItemLayout(Context context) {
        super(context);
        init();
    }

    public LeftTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // It never takes focus itself; its container switches its look through FocusableTabItem.
        this.setFocusable(false);
    }

    @Override
    public void setFocusedStyle() {
        setBackgroundColor(getResources().getColor(R.color.time_shift_left_item_color));
    }

    @Override
    public void clearFocusedStyle() {
        setBackgroundColor(Color.parseColor("#00000000"));
    }
}
