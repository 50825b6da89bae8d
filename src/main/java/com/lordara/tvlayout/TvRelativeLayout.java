/*
 * Scales each child before it joins the relative layout. This covers inflated and code-added views
 * alike, because ViewGroup's other addView overloads call this one.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** A RelativeLayout that scales what it holds by LayoutScaler's factor. */
public class TvRelativeLayout extends RelativeLayout {
    public TvRelativeLayout(Context context) {
        super(context);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Sizes and margins are scaled in the params before super stores them with the child.
        ViewScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
