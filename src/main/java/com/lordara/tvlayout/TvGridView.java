/*
 * Scales each item view as the grid places it. AdapterView adds children through addViewInLayout
 * rather than addView, so the scaling hook sits on that method.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/** A GridView that scales its items by LayoutScaler's factor. */
public class TvGridView extends GridView {
    public TvGridView(Context context) {
        super(context);
    }

    public TvGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // A view that comes through here a second time is left alone by ViewScaler, which scales
        // each view once. Scaling runs before super, so the grid lays out the scaled sizes.
        ViewScaler.scaleView(child, params);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
