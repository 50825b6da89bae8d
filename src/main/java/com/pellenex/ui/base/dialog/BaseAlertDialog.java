/*
 * Builds a focus-driven alert dialog with a tip text and a row of buttons added at run time.
 * Construction inflates the layout and looks up tvTip and llButton, so any custom layout passed in
 * must contain both ids. Every addButton overload ends in the one that inflates a Button, tags it
 * with its index and appends it to the row. Focus changes on those buttons drive the scale
 * animations, and the back key consults the cancelable flag or an optional listener.
 */
package com.pellenex.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenex.ui.base.R;

/**
 * 通用提示框样式
 * <p>
 * 通过{@link #addButton(String, int, DialogInterface.OnClickListener)} 方法添加按钮<br/>
 * 通过{@link #setTipText(int)} / {@link #setTipText(String)} 设置弹窗提示文本<br/>
 */
public class BaseAlertDialog extends Dialog implements View.OnFocusChangeListener {
    protected static final String TAG = "AlertDialog";
    private static final String POSITION_KEY = "position";

    protected TextView tipText;
    protected LinearLayout buttonLayout;
    protected BaseBackListener backListener;
    /**
     * Read on each back press, but a set backListener's return value replaces it entirely.
     */
    protected Boolean cancelable = true; // if press back will dismiss dialog
    protected Boolean dismissOnClick = true;
    /**
     * Stays true until the first focus change of any view using this listener, so the first
     * scale-up has zero duration and the initially focused button appears already enlarged.
     */
    protected Boolean firstFocus = true;
    protected int animDuration = 300;

    /**
     * The anonymous click listeners need the dialog itself, because this inside them refers to the
     * listener.
     */
    private Dialog self = this;

    public BaseAlertDialog(Context context) {
        super(context, R.style.Dialog);
        initViews(R.layout.dialog_alert);
    }

    public BaseAlertDialog(Context context, int resourceId) {
        super(context, R.style.Dialog);
        initViews(resourceId);
    }

    private void initViews(int resourceId){
        setContentView(resourceId);
        tipText = (TextView)findViewById(R.id.tvTip);
        buttonLayout =  (LinearLayout)findViewById(R.id.llButton);
    }

    public View addButton(int buttonTextId, int buttonResourceId, final DialogInterface.OnClickListener listener){
        return addButton(getContext().getString(buttonTextId), buttonResourceId, listener);
    }

    public View addButton(int buttonTextId, final DialogInterface.OnClickListener listener) {
        return addButton(getContext().getString(buttonTextId), listener);
    }

    public View addButton(final String buttonText, int buttonResourceId, final DialogInterface.OnClickListener listener) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(buttonResourceId,buttonLayout,false);
        button.setOnFocusChangeListener(this);
        // The index is the child count before adding, so the first button gets 0 and the third
        // gets 2; the listener receives this value as its which argument.
        button.setTag(buttonLayout.getChildCount());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    int position = (int) v.getTag();
                    listener.onClick(self,position);
                }
                // Read at click time, so changing it after buttons are added affects all of them.
                if (dismissOnClick){
                    dismiss();
                }
            }
        });
        button.setText(buttonText);
        buttonLayout.addView(button);
        return button;
    }

    public View addButton(String buttonText, final DialogInterface.OnClickListener listener){
        return addButton(buttonText, R.layout.dialog_button, listener);
    }

    public void setTipText(int id) {
        tipText.setText(id);
    }

    protected void scaleDown(View v) {
        // Shrinks from 1.4x back to normal around the view centre, undoing scaleUp.
        ScaleAnimation animation = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animDuration);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void setBackListener(BaseBackListener alertDialogBackListener) {
        this.backListener = alertDialogBackListener;
    }

    /**
     * Takes a Boolean, so it overloads Dialog.setCancelable(boolean); a call with a primitive
     * boolean resolves to the Dialog method and leaves this field unchanged.
     */
    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }

    protected void scaleUp(View v) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(firstFocus ? 0 : animDuration);
        // Keeps the enlarged scale after the animation ends instead of snapping back.
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void setDismissOnClick(Boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    @Override
    public void onBackPressed() {
        // Example: cancelable false with a listener that returns true still closes the dialog,
        // since the listener's answer wins.
        boolean dismiss = cancelable;
        if (backListener != null) {
            dismiss = backListener.onBack(self);
        }
        if (dismiss) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(TAG, "view:" + v + " focused:" + hasFocus);
        if (v instanceof Button) {
            if (hasFocus) {
                scaleUp(v);
            } else {
                scaleDown(v);
            }
        }
        // Cleared after a focus change on any view, Button or not.
        firstFocus = false;
    }

    /**
     * Return true to let the back press go on to the default Dialog handling, false to keep the
     * dialog open.
     */
    public interface BaseBackListener {
        boolean onBack(DialogInterface dialog);
    }
}
