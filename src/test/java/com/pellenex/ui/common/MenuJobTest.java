/*
 * Presses MENU on a paid box's main screen and, for each entry path, picks the rows in turn. After
 * each path it checks that the popup has closed and that the expected activity was started. It
 * then checks that the menu shows the box's SN and version, and that General then Check for
 * updates brings up a new VDialog.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.lordara.base.version.widget.VDialog;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** MENU opens the settings menu, which shows the box and opens the screen or list of each pop_menu entry. */
public class MenuJobTest extends MenuScreenTest {

    @Test
    public void menuShowsTheBoxAndOpensEachEntry() {
        BaseMainActivity a = ready();
        // Each row holds the menu texts to pick, then the activity's simple class name as its last
        // element. General followed by Password is a two-level path.
        String[][] entries = {{"Account", "AccountActivity"}, {"Order a plan", "OrderActivity"}, {"Recharge", "RechargeActivity"},
                {"Expenses", "ExpenseActivity"}, {"General", "Password", "PasswordActivity"}};
        for (String[] e : entries) {
            key(a, KeyEvent.KEYCODE_MENU);
            ListView list = popup().getContentView().findViewById(R.id.lvMenu);
            // Picks every element except the last, which is the expected class name.
            for (int i = 0; i < e.length - 1; i++) {
                pick(list, e[i]);
                Bench.run(100);
            }
            assertFalse(e[0], popup().isShowing());
            assertEquals(e[0], "com.pellenex.ui.common." + e[e.length - 1], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        key(a, KeyEvent.KEYCODE_MENU);
        View menu = popup().getContentView();
        String shown = texts(menu);
        assertTrue(shown, shown.contains("SN:" + LicensedBox.sn()) && shown.contains("Version:1.0") && !shown.contains("1970"));
        ListView list = menu.findViewById(R.id.lvMenu);
        // Remembers the latest dialog, so the wait below needs a VDialog different from any shown
        // earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        pick(list, "General");
        Bench.run(100);
        pick(list, "Check for updates");
        until(a, () -> ShadowDialog.getLatestDialog() instanceof VDialog && ShadowDialog.getLatestDialog() != before, 20);
    }
}
