/*
 * Called by the Tv layouts as each child is added, it rewrites the child's layout params, padding
 * and text size in place. It uses either LayoutScaler's factor or separate x and y factors, and a
 * weak set records the views already done.
 */
package com.lordara.tvlayout;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales a view's size, margins, padding and text size; each view once.
 */
public final class ViewScaler {
    /**
     * Views are held weakly, so a view that is no longer reachable elsewhere can still be
     * collected. The set is not synchronized.
     */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private ViewScaler() {
    }

    /** Scales the view by LayoutScaler's factor. */
    public static void scaleView(View view, ViewGroup.LayoutParams params) {
        // LayoutScaler.scale is read on each call, so a change to it affects only views scaled
        // after the change.
        scaleView(view, params, LayoutScaler.scale, LayoutScaler.scale);
    }

    public static void scaleView(View view, ViewGroup.LayoutParams params, float scaleX, float scaleY) {
        // A factor of 1 on both axes returns before the view is marked, so the view can still be
        // scaled later. add returns false for a view already present, which stops it being scaled
        // twice.
        if (view == null || (scaleX == 1f && scaleY == 1f) || !SCALED.add(view)) {
            return;
        }
        if (params != null) {
            // Only positive sizes are scaled, so MATCH_PARENT, WRAP_CONTENT and 0 keep their
            // meaning. For example, a width of 100 becomes 150 at a factor of 1.5.
            if (params.width > 0) {
                params.width = Math.round(params.width * scaleX);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * scaleY);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                m.leftMargin = Math.round(m.leftMargin * scaleX);
                m.rightMargin = Math.round(m.rightMargin * scaleX);
                m.topMargin = Math.round(m.topMargin * scaleY);
                m.bottomMargin = Math.round(m.bottomMargin * scaleY);
            }
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scaleX), Math.round(view.getPaddingTop() * scaleY),
                Math.round(view.getPaddingRight() * scaleX), Math.round(view.getPaddingBottom() * scaleY));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize is in pixels, hence the PX unit here. The smaller factor is used: 24px
            // at x 1.5 and y 1.0 stays 24px.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * Math.min(scaleX, scaleY));
        }
    }
}
