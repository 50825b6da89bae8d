/*
 * Lays out run-time buttons in three rows, llButton, llButton2 and llButton3, under a tip text,
 * each row fed by its own add method. Every add method inflates a Button, tags it with the current
 * child count of its row, attaches the shared focus listener for the 1.35x scale effect, and adds
 * a click handler that reports the tag and may dismiss. Because tags count per row, the first
 * button of each row reports position 0, so callers tell rows apart by listener rather than by
 * index. The back key follows the cancelable flag or a MultiBackListener.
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
import android.widget.TextView;

import com.lordara.tvlayout.TvLinearLayout;
import com.pellenex.ui.base.R;

/**
 * 有多个按钮的提示框窗口<p>
 * 通过{@link #addButton(String, int, DialogInterface.OnClickListener)} 方法添加按钮<br/>
 * 通过{@link #setTipText(int)} / {@link #setTipText(String)} 设置弹窗提示文本<br/>
 */
public class MultiButtonDialog extends Dialog implements View.OnFocusChangeListener {
    protected static final String TAG = "AlertDialog2";
    private static final String POSITION_KEY = "position";

    protected TextView tipText;
    /**
     * Each row id must resolve to a TvLinearLayout view or the cast in initViews throws.
     */
    protected TvLinearLayout buttonLayout;
    protected TvLinearLayout buttonLayout2;
    protected TvLinearLayout buttonLayout3;
    protected MultiBackListener backListener;
    /**
     * A set backListener's return value replaces this on each back press.
     */
    protected Boolean cancelable = true; // if press back will dismiss dialog
    protected Boolean dismissOnClick = true;
    /**
     * True until the first focus change, so the first scale-up is instant.
     */
    protected Boolean firstFocus = true;
    protected int animDuration = 300;

    /**
     * Lets the anonymous click listeners pass the dialog, since this inside them is the listener.
     */
    private Dialog self = this;

    public MultiButtonDialog(Context context) {
        super(context, R.style.Dialog);
        initViews(R.layout.dialog_alert2);
    }

    public MultiButtonDialog(Context context, int resourceId) {
        super(context, R.style.Dialog);
        initViews(resourceId);
    }

    private void initViews(int resourceId){
        setContentView(resourceId);
        tipText = (TextView)findViewById(R.id.tvTip);
        buttonLayout =  (TvLinearLayout)findViewById(R.id.llButton);
        buttonLayout2 =  (TvLinearLayout)findViewById(R.id.llButton2);
        buttonLayout3 =  (TvLinearLayout)findViewById(R.id.llButton3);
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
        // Zero-based position within the first row only.
        button.setTag(buttonLayout.getChildCount());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    int position = (int) v.getTag();
                    listener.onClick(self,position);
                }
                // Read at click time, so it applies to buttons already added.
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
        // Shrinks from 1.35x back to normal around the centre, undoing scaleUp.
        ScaleAnimation animation = new ScaleAnimation(1.35f, 1.0f, 1.35f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animDuration);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void setBackListener(MultiBackListener alertDialogBackListener) {
        this.backListener = alertDialogBackListener;
    }

    /**
     * Boolean overload; a primitive boolean argument resolves to Dialog.setCancelable(boolean)
     * instead and leaves this field unchanged.
     */
    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }

    public View addSecondButton(int buttonTextId, int buttonResourceId, final DialogInterface.OnClickListener listener) {
        return addSecondButton(getContext().getString(buttonTextId), buttonResourceId, listener);
    }

    public View addSecondButton(final String buttonText, int buttonResourceId, final DialogInterface.OnClickListener listener) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(buttonResourceId,buttonLayout2,false);
        button.setOnFocusChangeListener(this);
        // Counts only second-row buttons: after two first-row buttons, the first second-row button
        // still gets 0.
        button.setTag(buttonLayout2.getChildCount());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    int position = (int) v.getTag();
                    listener.onClick(self,position);
                }
                if (dismissOnClick){
                    dismiss();
                }
            }
        });
        button.setText(buttonText);
        buttonLayout2.addView(button);
        return button;
    }

    protected void scaleUp(View v) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.35f, 1.0f, 1.35f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Zero duration on the first focus shows the starting button already enlarged; later moves
        // animate over animDuration ms.
        animation.setDuration(firstFocus ? 0 : animDuration);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void setDismissOnClick(Boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public View addThirdButton(int buttonTextId, int buttonResourceId, DialogInterface.OnClickListener listener) {
        return addThirdButton(getContext().getString(buttonTextId), buttonResourceId, listener);
    }

    public View addThirdButton(String buttonText, int buttonResourceId, final DialogInterface.OnClickListener listener) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(buttonResourceId,buttonLayout2,false);
        button.setOnFocusChangeListener(this);
        // Position counts the buttons already in the third row.
        button.setTag(buttonLayout3.getChildCount());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    int position = (int) v.getTag();
                    listener.onClick(self,position);
                }
                if (dismissOnClick){
                    dismiss();
                }
            }
        });
        button.setText(buttonText);
        buttonLayout3.addView(button);
        return button;
    }

    @Override
    public void onBackPressed() {
        // Example: cancelable false with a listener returning true still dismisses, because the
        // listener's answer wins.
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
        // Cleared for any view reporting focus, not only buttons.
        firstFocus = false;
    }

    /**
     * Return true to continue with the default Dialog back handling, false to keep the dialog
     * open.
     */
    public interface MultiBackListener {
        boolean onBack(DialogInterface dialog);
    }
}
