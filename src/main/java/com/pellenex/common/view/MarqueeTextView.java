/*
 * Scrolls one line of text leftward by drawing it at a shifting x offset, driven by a Handler loop
 * of what=0 messages. setText measures the text and schedules the first step 2 s later. Each step
 * moves the offset one pixel and redraws, every 0.5 s, until the text has travelled more than its
 * width plus 100 px; then it snaps back to 0 and waits 2 s. Attaching restarts the loop and
 * detaching removes pending steps, and the detached flag stops a step from rescheduling itself.
 */
package com.pellenex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lordara.base.util.StringUtils;

/**
 * description：跑马灯TextView
 */

public class MarqueeTextView extends AppCompatTextView {
    private String text;
    private float textWidth;
    private float scrollOffset;
    private boolean detached;
    /**
     * Handler bound to the looper of the thread that creates the view, so steps and drawing share
     * that thread and scrollOffset needs no locking.
     */
    private Handler scrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                // Resets once the offset has passed the width plus 100. For example, with
                // textWidth 300 the reset happens after 401 one-pixel steps, about 200 s at 0.5 s
                // per step.
                if(Math.abs(scrollOffset) > textWidth+100) {
                    // 超出边界，复位
                    scrollOffset = 0;
                    invalidate();
                    // 停留2s
                    if (!detached) {
                        sendEmptyMessageDelayed(0, 2000);
                    }
                } else {
                    // Scroll speed is fixed by this 1 px step and the 500 ms delay below, which
                    // gives 2 px per second.
                    scrollOffset = scrollOffset - 1;
                    invalidate();
                    // 停留0.5s
                    if(!detached){
                        sendEmptyMessageDelayed(0, 500);
                    }
                }
            }
            
            super.handleMessage(msg);
        }
    };
    
    
    /**
     * Only the two-argument constructor used for layout inflation is provided.
     */
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    @Override
    protected void onAttachedToWindow() {
        detached = false;
        // 2s后开始
        if(!StringUtils.isEmpty(text)){
            // Clearing pending steps first keeps a reattach from running two loops at once.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 2000);
        }
        super.onAttachedToWindow();
    }
    
    
    @Override
    protected void onDetachedFromWindow() {
        // Set before removing messages, so any step that still runs will not schedule another.
        detached = true;
        if(scrollHandler.hasMessages(0)){
            scrollHandler.removeMessages(0);
        }
        
        super.onDetachedFromWindow();
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!StringUtils.isEmpty(text)){
            // Draws at x = scrollOffset with the baseline at the absolute font-metrics top, which
            // puts the tallest glyphs' top at the view's top edge.
            canvas.drawText(text, scrollOffset, Math.abs(getPaint().getFontMetrics().top), getPaint());
        }
    }
    
    public void setText(String text) {
        this.text = text;
        // 初始化绘制宽度
        textWidth = getPaint().measureText(this.text);

        if (scrollHandler.hasMessages(0)) {
            scrollHandler.removeMessages(0);
        }
        // The offset keeps its current value, so new text continues from wherever the previous
        // text had scrolled.
        scrollHandler.sendEmptyMessageDelayed(0,2000);
    }
}
