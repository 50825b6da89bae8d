/*
 * Draws a thumb drawable along a vertical track to show the scroll position within a grid of
 * items. Callers pass the item position and count to updateProgress, which turns the row index
 * into a percentage. onDraw places the thumb that far between the top and bottom, scaled to the
 * view's width. gridColumn and gridRow come from attributes and default to 5 and 4. setTotal shows
 * the bar only when the items exceed one screen of gridColumn times gridRow.
 */
package com.pellenex.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pellenex.ui.base.AppResources;

public class VerticalSeekBar extends View {
    private static final String TAG = "VerticalSeekBar";

    private Drawable thumb;
    private int progress;
    protected int gridColumn = 5;
    protected int gridRow = 4;

    /**
     * Without attributes there is no thumb, so onDraw draws nothing.
     */
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.VerticalSeekBar, 0, 0);
        thumb = a.getDrawable(AppResources.Styleable.VerticalSeekBar_thumb);
        gridRow = a.getInteger(AppResources.Styleable.VerticalSeekBar_gridRow, 4);
        gridColumn = a.getInteger(AppResources.Styleable.VerticalSeekBar_gridColumn, 5);
    }

    public void updateProgress(int pos, int total) {
        // Ignored while the bar is not visible, so a hidden bar keeps its old progress.
        if (getVisibility() == View.VISIBLE) {
            // Example with 5 columns and 23 items: totalLines is 22 / 5 = 4, and position 12 is in
            // row 2, giving 2 * 100 / 4 = 50 percent.
            int lines = (pos / gridColumn);
            int totalLines = (total - 1) / gridColumn;
            // A single row of items gives totalLines 0, which hides the bar instead of dividing by
            // zero.
            if (totalLines > 0) {
                setProgress(lines * 100 / totalLines);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    public int getGridColumn() {
        return gridColumn;
    }

    public int getGridRow() {
        return gridRow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumb != null) {
            int rawW = thumb.getIntrinsicWidth();
            int rawH = thumb.getIntrinsicHeight();
            // The thumb keeps the drawable's aspect ratio at full view width. A 20 by 60 drawable
            // in a view 10 wide is drawn 10 by 30, and x is always 0 because w equals the width.
            int h = getWidth() * rawH / rawW;
            int w = getWidth();
            int x = (getWidth() - w) / 2;
            // Progress 0 puts the thumb at the top and 100 at the bottom edge. A view 200 high
            // with a thumb 30 high at progress 50 gives y 85.
            int y = (getHeight() - h) * progress / 100;

            thumb.setBounds(x, y, x + w, y + h);
            thumb.draw(canvas);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate can be called off the UI thread; the next draw uses the new value.
        postInvalidate();
    }

    public void setTotal(int total) {
        // Example: with the default 5 by 4 grid, the bar shows only for more than 20 items.
        setVisibility(total > gridColumn * gridRow ? VISIBLE : GONE);
    }
}
