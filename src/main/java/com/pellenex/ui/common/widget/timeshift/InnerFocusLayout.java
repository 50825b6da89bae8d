/*
 * Draws a horizontal strip of TimeShiftItem cells on one canvas, with no child views. setItems
 * lays the cells side by side and stores their bounds. onDraw shifts the canvas to keep the
 * focused cell in view, then paints each cell as a two-tone bar with a clipped title and subtitle.
 * D-pad left and right move focusIndex, Enter or center reports it to the click listener, and
 * gaining or losing view focus changes the colours of the focused cell.
 */
package com.pellenex.ui.common.widget.timeshift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.ui.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自绘焦点和文字
 */
public class InnerFocusLayout extends View {

    public static final String TAG = "InnerFocusView";

    public static final boolean DEBUG = true;

    public static final String ELLIPSIS = "...";

    /**
     * Text offsets are design values multiplied by LayoutScaler.scale, so they grow with screen
     * size; at scale 1 they are 20 and 50 px.
     */
    public final static int TITLE_X_OFFSET = (int) (20 * LayoutScaler.scale);
    public final static int TITLE_Y_OFFSET = (int) (50 * LayoutScaler.scale);

    public final static int SUBTITLE_X_OFFSET = (int) (20 * LayoutScaler.scale);

    private static final int INITIAL_FOCUS_INDEX = 1;

    private List<TimeShiftItem> items = new ArrayList<>();

    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();

    private Rect focusedTopRect = new Rect();
    private Rect focusedBottomRect = new Rect();

    private Rect normalTopRect = new Rect();
    private Rect normalBottomRect = new Rect();

    private Rect selectedTopRect = new Rect();
    private Rect selectedBottomRect = new Rect();

    private Rect highlightTopRect = new Rect();
    private Rect highlightBottomRect = new Rect();

    private Rect textBoundsRect = new Rect();

    private Rect clipRect = new Rect();

    /**
     * Index of the cell that has the cursor. It starts at 0, is moved only by the D-pad, and
     * setItems clamps it to the new list.
     */
    private int focusIndex;

    /**
     * Mirrors the view's own focus, which onFocusChanged sets. It chooses the focus colours for
     * the cursor cell.
     */
    private boolean hasFocus;

    public final int textSize = (int) (getContext().getResources().getInteger(R.integer.epg_info_text_size) * LayoutScaler.scale);
    /**
     * Colours are used in pairs of top and bottom half: 1 and 2 for the cursor cell while the view
     * has focus, 3 and 4 for normal cells, 7 and 8 for selected, 9 and 10 for highlighted. 5 and 6
     * are the text colours with and without focus.
     */
    public int itemColor1 = getResources().getColor(R.color.time_shift_item_color1);
    public int itemColor2 = getResources().getColor(R.color.time_shift_item_color2);

    public int itemColor3 = getResources().getColor(R.color.time_shift_item_color3);
    public int itemColor4 = getResources().getColor(R.color.time_shift_item_color4);

    public int itemColor5 = getResources().getColor(R.color.time_shift_item_color5);
    public int itemColor6 = getResources().getColor(R.color.time_shift_item_color6);

    public int itemColor7 = getResources().getColor(R.color.time_shift_item_color7);
    public int itemColor8 = getResources().getColor(R.color.time_shift_item_color8);

    public int itemColor9 = getResources().getColor(R.color.time_shift_item_color9);
    public int itemColor10 = getResources().getColor(R.color.time_shift_item_color10);

    public final int infoTopMargin = (int) (getContext().getResources().getInteger(R.integer.epg_info_top_margin) * LayoutScaler.scale);

    public InnerFocusLayout(Context context) {
        super(context);

        this.init();
    }

    public InnerFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    /**
     * Finds the horizontal canvas shift that centres the focused cell, clamped at both ends of the
     * strip. With a view 1000 wide and a strip 3000 wide, a centre at 300 gives 0, at 1400 gives
     * 500 - 1400 = -900, and at 2800 gives 1000 - 3000 = -2000, so the right edge lines up.
     */
    private int computeScrollOffset(int focusIndex) {
        if (focusIndex < 0 || focusIndex >= items.size())
            return 0;

        int ret = 0;

        Rect bound = items.get(focusIndex).bounds;

        int center = bound.left + items.get(focusIndex).getWidth() / 2;

        // The strip width is the last cell's right edge. This depends on setItems having placed
        // the cells end to end starting at 0.
        int width = items.get(items.size() - 1).bounds.right;

        // When all cells fit inside the view, there is no scrolling.
        if (width <= getMeasuredWidth())
            return 0;

        if (center > getMeasuredWidth() / 2 && center < (width - getMeasuredWidth() / 2))
            ret = getMeasuredWidth() / 2 - center;
        else if (center > (width - getMeasuredWidth() / 2))
            ret = getMeasuredWidth() - width;

        return ret;
    }

    private void init() {
        this.setFocusable(true);

        fillPaint.setAntiAlias(true);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        textPaint.setTextSize(textSize);
    }

    /**
     * 带省略号的显示
     */
    private void drawTextClipped(int right, Canvas canvas, String text, int left, int baseline, Paint paint) {
        // Bounds are always measured with textPaint, which is the paint onDraw passes. A null text
        // would throw here, so titles and subtitles must be set.
        textPaint.getTextBounds(text, 0, text.length(), textBoundsRect);

        // Room for the text ends three offsets before the cell's right edge. For a cell spanning 0
        // to 300 at scale 1, left is 20 and maxWidth is 300 - 40 - 40 = 220.
        int maxWidth = right - SUBTITLE_X_OFFSET * 2 - (SUBTITLE_X_OFFSET + left);
        if (textBoundsRect.width() > maxWidth) {
            // Clips the text at right - 2 offsets (x 260 in the example) and to a band from one
            // text height above the baseline to 2 px below it.
            clipRect.set(left,
                    baseline - textBoundsRect.height(),
                    right - SUBTITLE_X_OFFSET * 2,
                    baseline + 2);
            // Save and restore keep the clip from cutting off the ellipsis, which is drawn after
            // it, and from affecting the cells drawn later.
            canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawText(text, left, baseline, paint);
            canvas.restore();
            canvas.drawText(ELLIPSIS, right - SUBTITLE_X_OFFSET * 2, baseline, paint);
        } else {
            canvas.drawText(text, left, baseline, paint);
        }
    }

    private void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public void setItems(List<TimeShiftItem> items) {
        // An empty list is ignored, and the previous items stay on screen.
        if (items.size() <= 0) {
            return;
        }
        TimeShiftItem item = null;
        int widthSum = 0;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // indexOf returns the first match, so an item object that appears twice in the list
            // gets the earlier index.
            item.index = items.indexOf(item);

            // Cells are placed left to right with no gaps. Widths 200 and 300 give bounds [0,200)
            // and [200,500), all with top 0 and bottom equal to each item's height. The caller's
            // item objects are changed in place.
            item.bounds.left = widthSum;
            item.bounds.top = 0;

            item.bounds.right = item.bounds.left + item.getWidth();
            item.bounds.bottom = item.getHeight();
            widthSum = widthSum + item.getWidth();
        }
        // focusIndex is clamped to the last item when the new list is shorter.
        this.items = items;
        if (focusIndex >= items.size()) {
            focusIndex = items.size() - 1;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shift is recomputed on every draw, so moving focusIndex and invalidating is enough
        // to scroll.
        canvas.translate(computeScrollOffset(focusIndex), 0);
        for (int i = 0; i < items.size(); i++) {

            // The cursor cell's colour order is view focus, then selected, then highlighted, then
            // normal. Only this cell can get the focus colours.
            if (i == focusIndex) {
                Rect bar = items.get(i).bounds;
                if (hasFocus) {
                    fillPaint.setColor(itemColor1);
                } else if (items.get(i).isSelected()) {
                    fillPaint.setColor(itemColor7);
                } else if (items.get(i).isHighlighted()) {
                    fillPaint.setColor(itemColor9);
                } else {
                    fillPaint.setColor(itemColor3);
                }
                // The bar is split at half its height. Because top is always 0, that value is also
                // the absolute y of the split. right - 1 leaves a 1 px gap between neighbouring
                // cells.
                focusedTopRect.set(bar.left, bar.top, bar.right - 1, bar.height() / 2);
                canvas.drawRect(focusedTopRect, fillPaint);
                if (hasFocus) {
                    fillPaint.setColor(itemColor2);
                } else if (items.get(i).isSelected()) {
                    fillPaint.setColor(itemColor8);
                } else if (items.get(i).isHighlighted()) {
                    fillPaint.setColor(itemColor10);
                } else {
                    fillPaint.setColor(itemColor4);
                }
                focusedBottomRect.set(bar.left, bar.height() / 2, bar.right - 1, bar.bottom);
                canvas.drawRect(focusedBottomRect, fillPaint);
                if (hasFocus) {
                    textPaint.setColor(itemColor5);
                } else {
                    textPaint.setColor(itemColor6);
                }

            } else {
                Rect bar = items.get(i).bounds;
                // For the other cells, selected takes precedence over highlighted, and their text
                // always uses colour 6.
                if (items.get(i).isSelected()) {
                    fillPaint.setColor(itemColor7);
                    selectedTopRect.set(bar.left, bar.top, bar.right - 1, bar.height() / 2);
                    canvas.drawRect(selectedTopRect, fillPaint);
                    fillPaint.setColor(itemColor8);
                    selectedBottomRect.set(bar.left, bar.height() / 2, bar.right - 1, bar.bottom);
                    canvas.drawRect(selectedBottomRect, fillPaint);
                } else if (items.get(i).isHighlighted()) {
                    fillPaint.setColor(itemColor9);
                    highlightTopRect.set(bar.left, bar.top, bar.right - 1, bar.height() / 2);
                    canvas.drawRect(highlightTopRect, fillPaint);
                    fillPaint.setColor(itemColor10);
                    highlightBottomRect.set(bar.left, bar.height() / 2, bar.right - 1, bar.bottom);
                    canvas.drawRect(highlightBottomRect, fillPaint);
                } else {
                    fillPaint.setColor(itemColor3);
                    normalTopRect.set(bar.left, bar.top, bar.right - 1, bar.height() / 2);
                    canvas.drawRect(normalTopRect, fillPaint);
                    fillPaint.setColor(itemColor4);
                    normalBottomRect.set(bar.left, bar.height() / 2, bar.right - 1, bar.bottom);
                    canvas.drawRect(normalBottomRect, fillPaint);
                }
                textPaint.setColor(itemColor6);
            }

            // The title baseline sits TITLE_Y_OFFSET below the top. The subtitle baseline sits
            // infoTopMargin below the top, which is a scaled resource value.
            drawTextClipped(items.get(i).bounds.right,
                    canvas,
                    items.get(i).getTitle(),
                    items.get(i).bounds.left + TITLE_X_OFFSET,
                    items.get(i).bounds.top + TITLE_Y_OFFSET,
                    textPaint);

            drawTextClipped(items.get(i).bounds.right,
                    canvas,
                    items.get(i).getSubtitle(),
                    items.get(i).bounds.left + SUBTITLE_X_OFFSET,
                    items.get(i).bounds.top + infoTopMargin,
                    textPaint);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        hasFocus = gainFocus;

        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // At either end the key is not consumed here and goes to super, so the view stays
            // where it is.
            if (focusIndex > 0) {
                focusIndex--;

                invalidate();

                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (focusIndex < (items.size() - 1)) {
                focusIndex++;

                invalidate();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Reports the cursor index to the listener, if one is set. The key still goes on to
            // super rather than being marked handled.
            if (layoutClickListener != null) {
                layoutClickListener.onLayoutClick(focusIndex);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    OnLayoutClickListener layoutClickListener;

    public void setOnLayoutClickListener(OnLayoutClickListener layoutClickListener) {
        this.layoutClickListener = layoutClickListener;
    }

    public interface OnLayoutClickListener {
        public void onLayoutClick(int position);
    }

}
