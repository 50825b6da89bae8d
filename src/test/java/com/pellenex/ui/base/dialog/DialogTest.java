/*
 * Robolectric tests of two dialogs shown over a plain activity: the input dialog's key editing,
 * focus chain and button callbacks, and how the alert dialog handles back.
 */
package com.pellenex.ui.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellenex.ui.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** LEFT deletes the last digit; each button reports its position and closes the dialog. */
    @Test
    public void inputDialogEditsWithLeftAndReportsButtonPosition() {
        InputDialog dialog = new InputDialog(activity);
        final int[] clicked = {-1};
        // addButton returns the button view; the first one gets the btnDialogActivate id, which is
        // where the field's focus-down leads.
        View first = dialog.addButton("OK", (d, which) -> clicked[0] = which);
        dialog.addButton("Back", (d, which) -> clicked[0] = which);
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.etContent);
        input.setText("123");
        // A single down event of LEFT removes one character from the end, turning "123" into "12".
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("12", dialog.getInputText());
        assertEquals(R.id.btnDialogActivate, input.getNextFocusDownId());
        assertEquals(R.id.btnDialogActivate, first.getId());

        ((ViewGroup) first.getParent()).getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    /** A back listener overrides the cancelable flag. */
    @Test
    public void backListenerDecidesOverCancelable() {
        BaseAlertDialog dialog = new BaseAlertDialog(activity);
        dialog.setTipText("tip");
        // A listener returning false keeps the dialog open even though it is cancelable by
        // default.
        dialog.setBackListener(d -> false);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // With no listener set, the cancelable flag alone decides what back does.
        dialog.setBackListener(null);
        dialog.setCancelable(Boolean.FALSE);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.setCancelable(Boolean.TRUE);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
