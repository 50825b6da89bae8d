/*
 * Scrolls a line of text horizontally by redrawing itself every 2 s. Each frame translates the
 * canvas by scrollOffset and then steps the offset by speed. With DIRECTION_LEFT the offset grows
 * and the text travels right from beyond the left edge. Otherwise it shrinks and the text travels
 * left from beyond the right edge. The offset wraps to the entry side once the text is fully past
 * the far edge. setDirection requests a one-time off-screen start through resetPending.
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
public class SlowScrollTextView extends View {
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
     * Consumed by the next onDraw after setDirection. While it stays false, the first pass starts
     * from offset 0.
     */
    private boolean resetPending = false;
    /**
     * Pixels per frame. With the 2 s frame delay, speed 1.0 moves the text only 0.5 px per second.
     */
    private float speed = 1.0f;

    
    public SlowScrollTextView(Context context) {
        super(context);
        init();
    }
    
    public SlowScrollTextView(Context context, AttributeSet attrs) {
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
        
        // Null or empty text hides the view and posts no further invalidate, so the animation
        // stops until it is drawn again.
        if (TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
            return;
        }
        
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Measured every frame, so new text or a new size is picked up on the next draw.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();

        if (direction == DIRECTION_LEFT) {
            // Places the text's right edge at the left edge of the view, for example offset -150
            // for a text width of 150.
            if(resetPending) {
                // 第一次滚动清除末尾顺延的文字
                scrollOffset = -textBounds.width();
                resetPending = false;
            }
            
            // For example, with a view width of 800, text width 120 and speed 1, one pass takes
            // 920 frames, about 30.7 minutes at 2 s per frame.
            if (scrollOffset >= getWidth()) {
                scrollOffset = -textBounds.width();
            }
            
            canvas.translate(scrollOffset, 0);
            scrollOffset = scrollOffset + speed;

        } else {
            // Places the text just beyond the right edge, and it wraps after its right edge
            // crosses x = 0.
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
        // Uses integer halves of the view height and text height to place the baseline near the
        // vertical centre.
        canvas.drawText(text, 0, getHeight() / 2 + textBounds.height() / 2, paint);

        canvas.restore();
        // The 2 s delay sets the pace, and speed is the only other lever.
        postInvalidateDelayed(2000);
    }
    
    
    /**
     * Also re-arms the off-screen start for the new direction on the next draw.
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
