/*
 * List view that restores its previous selection and screen offset when the list regains focus.
 */
package com.pellenex.ui.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.tvlayout.TvListView;

public class ShowLastSelectedListView extends TvListView {
    public ShowLastSelectedListView(Context context) {
        super(context);
    }

    public ShowLastSelectedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowLastSelectedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // The position is read before the parent handles the focus change, which may move the
        // selection. The top is read afterwards from the selected view, and setSelectionFromTop
        // puts the earlier position back at that offset.
        int position = this.getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        View view = this.getSelectedView();
        // With no selected view, for example in an empty list, nothing is restored. Losing focus
        // changes nothing beyond what the parent does.
        if (view != null) {
            int top = view.getTop();
            if (gainFocus) {
                this.setSelectionFromTop(position, top);
            }
        }
    }

}
