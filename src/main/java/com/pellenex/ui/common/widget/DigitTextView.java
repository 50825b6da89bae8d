/*
 * Shows a single digit that the D-pad and number keys edit, and returns the current value through
 * getValue.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pellenex.common.activity.KeyFilter;

public class DigitTextView extends TextView {

    /**
     * Not displayed until the first key press or setValue call, since no constructor writes the
     * text.
     */
    int value = 0;

    public DigitTextView(Context context) {
        super(context);
    }

    public DigitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateText() {
        setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down wrap around: 9 up gives 0, and 0 down gives 9.
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            value++;
            if (value > 9) {
                value = 0;
            }
            updateText();
            return true;
        }
        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            value--;
            if (value < 0) {
                value = 9;
            }
            updateText();
            return true;
        }
        // A negative result means the key is not a digit, and it goes on to TextView.
        int digit = KeyFilter.toDigit(keyCode);
        if (digit >= 0) {
            value = digit;
            updateText();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setValue(int value) {
        // No range check, so after setValue(15) up gives 0 but down gives 14.
        this.value = value;
        updateText();
    }
}
