/*
 * Draws text that scrolls horizontally by animating itself. Each onDraw translates the canvas by
 * scrollOffset, steps the offset by speed and posts another invalidate 500 ms later. With
 * DIRECTION_LEFT the offset grows, so the text enters from the left edge and moves right. With any
 * other value the offset shrinks and the text enters from the right. When the text fully leaves
 * the far edge, the offset wraps to just outside the entry edge. setDirection arms a one-time
 * reset that places the text fully off-screen on the entry side.
 */
package com.pellenex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * description：轮播的文字控件
 */
public class ScrollTextView extends View {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private String text;
    private Paint paint;
    private Rect textBounds;
    private float scrollOffset;
    private int direction = DIRECTION_LEFT;
    private int textSize = 20;
    private int textColor = 0xFFFFFFFF;
    /**
     * Set by setDirection and cleared by the next onDraw. It starts false, so without a
     * setDirection call the first pass starts at offset 0 with the text already visible.
     */
    private boolean resetPending = false;
    /**
     * Pixels moved per frame. At 1.0 with the 500 ms frame delay, that is 2 px per second.
     */
    private float speed = 1.0f;

    
    public ScrollTextView(Context context) {
        super(context);
        init();
    }
    
    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        textBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Null or empty text hides the view and ends the redraw loop, because no further
        // invalidate is posted. setText alone does not make the view visible again.
        if (TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
            return;
        }
        
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Bounds are recomputed every frame, so a change to the text or its size takes effect on
        // the next draw.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();

        if (direction == DIRECTION_LEFT) {
            // One-time placement puts the text's right edge at the view's left edge; for example,
            // a text width of 120 gives offset -120.
            if(resetPending) {
                // 第一次滚动清除末尾顺延的文字
                scrollOffset = -textBounds.width();
                resetPending = false;
            }
            
            // Wraps once the text has fully passed the right edge. For example, with a view width
            // of 800, text width 120 and speed 1, the offset runs -120, -119 … 800 and then jumps
            // back to -120.
            if (scrollOffset >= getWidth()) {
                scrollOffset = -textBounds.width();
            }
            
            canvas.translate(scrollOffset, 0);
            // The offset advances after the translate, so this frame draws at the previous value.
            scrollOffset = scrollOffset + speed;

        } else {
            // Starts just beyond the right edge, and wraps when the text's right edge has crossed
            // the left edge.
            if(resetPending) {
                // 第一次滚动清除末尾顺延的文字
                scrollOffset = getWidth();
                resetPending = false;
            }
            
            if(scrollOffset <= -textBounds.width()) {
                scrollOffset = getWidth();
            }

            canvas.translate(scrollOffset, 0);
            scrollOffset = scrollOffset - speed;
        }

        paint.setShadowLayer(8, 3, 0, Color.BLACK);
        // The baseline at half the view height plus half the text bounds height roughly centres
        // the text vertically; both halves use integer division.
        canvas.drawText(text, 0, getHeight() / 2 + textBounds.height() / 2, paint);

        canvas.restore();
        // Schedules the next frame, so the loop keeps going for as long as the view is drawn with
        // non-empty text.
        postInvalidateDelayed(500);
    }
    
    
    /**
     * Changing direction also repositions the text on the next draw through resetPending.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        this.resetPending = true;
    }
    
    
    public void setSpeedLevel(float speedLevel) {
        this.speed = speedLevel;
    }
    
    
    public void setText(String text) {
        this.text = text;
    }
    
    
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    
    
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
