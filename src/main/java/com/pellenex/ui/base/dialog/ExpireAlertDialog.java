/*
 * Shows an expiry alert whose detail line is filled from a string template with the device serial
 * number, plus a tip text and run-time buttons. initViews sets that detail text once during
 * construction, so a custom layout must contain tvTip, tvDetail and llButton. Buttons added
 * through any addButton overload get a zero-based index tag and share the dialog's focus listener,
 * which scales them up on focus and down when focus leaves. The back key follows the cancelable
 * flag unless an ExpireBackListener decides instead.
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

import com.cyviria.ppcore.PPCore;
import com.pellenex.ui.base.R;

/**
 * 到期提示框窗口, 详情文本中显示设备 SN<p>
 * 通过{@link #addButton(String, int, DialogInterface.OnClickListener)} 方法添加按钮<br/>
 * 通过{@link #setTipText(int)} / {@link #setTipText(String)} 设置弹窗提示文本<br/>
 */
public class ExpireAlertDialog extends Dialog implements View.OnFocusChangeListener {
    protected static final String TAG = "AlertDialog";
    private static final String POSITION_KEY = "position";

    protected TextView tipText;
    protected TextView detailText;
    protected LinearLayout buttonLayout;
    protected ExpireBackListener backListener;
    /**
     * A set backListener's result overrides this value on each back press.
     */
    protected Boolean cancelable = true; // if press back will dismiss dialog
    protected Boolean dismissOnClick = true;
    /**
     * True until the first focus change, which makes the first scale-up instant.
     */
    protected Boolean firstFocus = true;
    protected int animDuration = 300;

    /**
     * Used in the anonymous click listeners, where this would mean the listener rather than the
     * dialog.
     */
    private Dialog self = this;

    public ExpireAlertDialog(Context context) {
        super(context, R.style.Dialog);
        initViews(R.layout.dialog_expire_alert);
    }

    public ExpireAlertDialog(Context context, int resourceId) {
        super(context, R.style.Dialog);
        initViews(resourceId);
    }

    private void initViews(int resourceId){
        setContentView(resourceId);

        tipText = (TextView)findViewById(R.id.tvTip);
        detailText = (TextView)findViewById(R.id.tvDetail);
        String tipsTemplate = getContext().getResources().getString(R.string.expire_dialog_riyadh2_tips);
        // Concatenating with an empty string turns whatever getSN returns into text, so a null
        // prints as "null", before it fills the template placeholder.
        detailText.setText(String.format(tipsTemplate, "" + PPCore.getSN()));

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
        // Zero-based position: the child count before the add, so a second button gets 1.
        button.setTag(buttonLayout.getChildCount());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    int position = (int) v.getTag();
                    listener.onClick(self,position);
                }
                // Checked when clicked, not when added, so a later setDismissOnClick applies to
                // existing buttons.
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
        // Reverses scaleUp, returning from 1.4x to normal size around the centre over animDuration
        // ms.
        ScaleAnimation animation = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animDuration);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void setBackListener(ExpireBackListener alertDialogBackListener) {
        this.backListener = alertDialogBackListener;
    }

    /**
     * A Boolean overload beside Dialog.setCancelable(boolean); passing a primitive boolean picks
     * the Dialog method, not this one.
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
        // Zero duration on the first focus makes the starting button appear enlarged immediately;
        // later focus moves animate over animDuration, 300 ms by default.
        animation.setDuration(firstFocus ? 0 : animDuration);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void setDismissOnClick(Boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }


    @Override
    public void onBackPressed() {
        // Example: with no listener and cancelable true the default Dialog back handling runs;
        // with a listener returning false nothing happens regardless of cancelable.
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
        // Cleared for every view reporting focus, including non-buttons.
        firstFocus = false;
    }

    /**
     * True lets the back press go on to the default Dialog handling; false keeps the dialog shown.
     */
    public interface ExpireBackListener {
        boolean onBack(DialogInterface dialog);
    }
}
