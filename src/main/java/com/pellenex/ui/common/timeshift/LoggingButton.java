/*
 * Button whose only addition is an info log line after each layout pass; both constructors simply
 * forward to Button.
 */
package com.pellenex.ui.common.timeshift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lordara.base.debug.logger.LogManager;

public class LoggingButton extends Button {

    public LoggingButton(Context context) {
        super(context);
    }

    public LoggingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The base layout runs first, so the log line marks a finished layout pass.
        super.onLayout(changed, left, top, right, bottom);

        LogManager.info("HAHAHA","MyButton  onLayout------");

    }
}
