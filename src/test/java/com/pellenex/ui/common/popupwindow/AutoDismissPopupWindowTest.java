/*
 * Checks the popup's dismiss timer on the main looper's fake clock: two 5000 ms waits split by a
 * restart keep it shown, and once suspended a restart lets it close within 1100 ms, calling the
 * listener exactly once.
 */
package com.pellenex.ui.common.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoDismissPopupWindowTest {
    /**
     * Counts listener calls so the test can require exactly one dismissal.
     */
    int dismissed;

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void hidesAfterTheTimeoutCountedFromTheLastRestart() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AutoDismissPopupWindow popup = new AutoDismissPopupWindow(new FrameLayout(activity));
        popup.setDismissListener(new AutoDismissPopupWindow.DismissListener() {
            public void onDismiss() { dismissed++; }
        });
        popup.show();
        popup.restartTimer();
        assertTrue(popup.isShowing());

        idle(5000);
        // Restarting at 5000 ms moves the deadline, so the popup is still shown 10000 ms after
        // show().
        popup.restartTimer();
        idle(5000);
        assertTrue(popup.isShowing());

        // While suspended, a restart gives a timeout shorter than 1100 ms, as the popup is gone
        // after the next idle.
        popup.setSuspended(true);
        popup.restartTimer();
        idle(1100);
        assertFalse(popup.isShowing());
        assertEquals(1, dismissed);
    }
}
