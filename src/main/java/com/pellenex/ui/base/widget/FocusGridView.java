/*
 * Grid view that reports touch mode whenever it does not hold focus, and its real touch mode only
 * while focused. List and grid views use this value to decide whether to draw their selection.
 */
package com.pellenex.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.TvGridView;

public class FocusGridView extends TvGridView {

    public FocusGridView(Context context) {
        super(context);
    }

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInTouchMode() {
        if (hasFocus()) {
            return super.isInTouchMode();
        } else {
            return true;
        }
    }
}
