/*
 * Opens Password through General in the menu and submits five old/new/confirm triples, checking
 * the toast after each.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;

import com.pellenex.common.log.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from the menu; a wrong old one, a bad length or a mismatch are refused. */
public class PasswordJobTest extends MenuScreenTest {

    @Test
    public void passwordChangesOnlyFromTheOldOneToFourToSixCharacters() throws Exception {
        PasswordActivity p = menu(started(), PasswordActivity.class, "General", "Password");
        // Each row holds the old, new and confirm texts and a toast fragment. The old password is
        // 0000. Lengths 3 and 7 break the 4 to 6 rule, 1234 against 1235 differ, and only the last
        // row succeeds.
        String[][] tries = {{"1111", "1234", "1234", "Wrong old password"}, {"0000", "123", "123", "4 to 6"},
                {"0000", "1234567", "1234567", "4 to 6"}, {"0000", "1234", "1235", "differ"}, {"0000", "1234", "1234", "changed"}};
        for (String[] t : tries) {
            p.oldPasswordEdit.setText(t[0]);
            p.newPasswordEdit.setText(t[1]);
            p.confirmPasswordEdit.setText(t[2]);
            p.saveView.performClick();
            assertEquals(t[3], true, ShadowToast.getTextOfLatestToast().contains(t[3]));
        }
        // The saved password ends as 1234, so none of the refused tries changed it.
        assertEquals("1234", AppSettings.getPrefs().getPassword());
    }
}
