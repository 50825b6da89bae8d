/*
 * Scales each row view as the list places it. Rows arrive through addViewInLayout, since
 * AdapterView does not take children through addView.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/** A ListView that scales its items by LayoutScaler's factor. */
public class TvListView extends ListView {
    public TvListView(Context context) {
        super(context);
    }

    public TvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // A row view that is placed again is skipped by ViewScaler's once-per-view record. Scaling
        // first lets super attach the row with its scaled params.
        ViewScaler.scaleView(child, params);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
