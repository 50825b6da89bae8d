/*
 * Button used as a top tab. It never takes focus and shows its state only through its background
 * colour. Both clear methods go back to the base colour set in init, and the selected colour is a
 * more opaque form of that same base.
 */
package com.pellenex.ui.common.widget.timeshift;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.pellenex.ui.common.R;

/**
 * 自定义tab按钮，处理焦点和选中的时的样式
 */
public class TabButton extends Button implements SelectableTabItem {

    public TabButton(Context context) {
        super(context);
        init();
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setBackgroundColor(Color.parseColor("#1FFFFFFF"));
        //焦点由外部容器处理,按钮本身不获取焦点
        this.setFocusable(false);
    }

    @Override
    public void setFocusedStyle() {
        setBackgroundColor(getResources().getColor(R.color.time_shift_top_tab_focus));
        // postInvalidate is used so these methods can be called from any thread, not only the UI
        // thread.
        postInvalidate();
    }

    @Override
    public void clearFocusedStyle() {
        // Clearing the focused look also removes any selected look, because both share this one
        // background. Callers clear all tabs first and then style one.
        setBackgroundColor(Color.parseColor("#1FFFFFFF"));
        postInvalidate();
    }

    @Override
    public void clearSelectedStyle() {
        setBackgroundColor(Color.parseColor("#1FFFFFFF"));
        postInvalidate();
    }

    @Override
    public void setSelectedStyle() {
        Log.d("onChildHasFocus", "onChildSelect ..... ");
        setBackgroundColor(Color.parseColor("#30FFFFFF"));
        postInvalidate();
    }
}
