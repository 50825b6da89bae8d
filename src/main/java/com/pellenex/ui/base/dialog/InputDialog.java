/*
 * Extends the base alert with a numeric input field: it loads the dialog_input layout, sets the
 * field's input type and key handling, and links the field's downward focus to the first button
 * added. Every base addButton overload ends in the three-argument one overridden here, so the link
 * is set whichever overload a caller uses.
 */
package com.pellenex.ui.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.pellenex.common.Config;
import com.pellenex.ui.base.R;

/**
 * 输入框弹窗
 *
 */
public class InputDialog extends BaseAlertDialog {
    private static final String TAG = "AlertDialog";
    protected EditText inputField;

    public InputDialog(Context context) {
        super(context, R.layout.dialog_input);
        inputField = (EditText)findViewById(R.id.etContent);
        // The field shares the dialog's focus listener; it is not a Button so it is never scaled,
        // but its first focus still clears firstFocus.
        inputField.setOnFocusChangeListener(this);
        inputField.setInputType(Config.getInstance().showKeyboard()?InputType.TYPE_CLASS_NUMBER:InputType.TYPE_NULL);
        // DPAD_LEFT deletes the last character
        inputField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Example: "123" becomes "12" with the cursor at 2; on
                // empty text it returns false so the key's normal navigation runs.
                if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
                    int len = inputField.getText().toString().length();
                    if(len == 0)return false;
                    inputField.setText(inputField.getText().toString().substring(0,len-1));
                    inputField.setSelection(len-1);
                    return true;
                }
                return false;
            }
        });
        // Boxed so that the base setCancelable(Boolean) overload is chosen rather than Dialog's.
        setCancelable(Boolean.valueOf(true));
    }

    @Override
    public View addButton(String buttonText, int buttonResourceId, DialogInterface.OnClickListener listener) {
        View view = super.addButton(buttonText, buttonResourceId, listener);
        // The count is 1 right after the first button is added, so only that button gets the id.
        if(buttonLayout.getChildCount() == 1){
            view.setId(R.id.btnDialogActivate);
            inputField.setNextFocusDownId(R.id.btnDialogActivate);
        }
        return view;
    }

    public String getInputText(){
        return inputField.getText().toString();
    }

    /**
     * Replaces the input type chosen in the constructor.
     */
    public void initViews(int inputType) {
        inputField.setInputType(inputType);
    }

    public void setHint(String hint){
        inputField.setHint(hint);
    }

    public void setHint(int hintId){
        inputField.setHint(hintId);
    }
}
