/*
 * Relative layout whose show and hide methods toggle visibility, with empty hooks for subclasses.
 * show calls onShowEnd after becoming visible, and hide calls onHideStart before going away. show
 * and hide never call onShowStart, onHideEnd or setTip.
 */
package com.pellenex.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TipLayout extends RelativeLayout {
    public TipLayout(Context context) {
        super(context, null);
    }

    public TipLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void show() {
        this.setVisibility(VISIBLE);
        onShowEnd();
    }

    public void hide() {
        onHideStart();
        this.setVisibility(GONE);
    }

    public void onShowStart() {
    }

    public void onHideStart() {
    }

    public void onShowEnd() {

    }

    public void onHideEnd() {

    }

    public void setTip(int resId) {

    }
}
