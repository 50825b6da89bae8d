/*
 * Loads the account screen, then checks ComboActivity's plan list and balance and moves on to
 * RechargeActivity. There, an empty code, an unpaid box and a paid box each lead to a different
 * dialog.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellenex.testing.LicensedBox;

import org.junit.Test;

/** ComboActivity's plans and balance, and recharging with a card code from there. */
public class RechargeJobTest extends MenuScreenTest {

    @Test
    public void rechargeIsRefusedWithoutACodeOrWhileUnpaid() throws Exception {
        // The account screen is loaded and waited on first. ComboActivity's plans and balance are
        // then asserted at once, with no wait.
        AccountActivity a = open(AccountActivity.class);
        until(a, () -> texts(a.listView).contains("Expiry date"), 20);
        ComboActivity c = open(ComboActivity.class);
        assertTrue(texts(c.planListView).contains("Cinema"));
        assertEquals("30.0", c.balanceText.getText().toString());
        c.rechargeButton.performClick();
        RechargeActivity r = next(c, RechargeActivity.class);

        r.rechargeView.performClick();
        until(r, () -> dialogs().contains("Please enter the card code"), 5);
        r.cardCodeEdit.setText("12345678");
        r.rechargeView.performClick();
        // The backend reports the code as not existing while the box is unpaid.
        until(r, () -> dialogs().contains("does not exist"), 10);

        backend.setPaid(LicensedBox.sn());
        r.rechargeView.performClick();
        until(r, () -> dialogs().contains("Recharge succeeded"), 10);
        // The first recharge call is the refused, unpaid one, so get(1) is the paid call that must
        // carry the card code as id.
        assertEquals("12345678", backend.calls("recharge").get(1).param.get("id").getAsString());
    }
}
