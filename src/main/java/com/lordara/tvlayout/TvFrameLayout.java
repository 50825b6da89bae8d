/*
 * Scales each child just before it joins the frame. Both XML inflation and code reach this method,
 * since ViewGroup's shorter addView forms all end in this three-argument one.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A FrameLayout that scales what it holds by LayoutScaler's factor. */
public class TvFrameLayout extends FrameLayout {
    public TvFrameLayout(Context context) {
        super(context);
    }

    public TvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The params are scaled before super, so the child is attached and measured with the
        // scaled sizes and margins.
        ViewScaler.scaleView(child, params);
        super.addView(child, index, params);
    }
}
