/*
 * Opens the account screen from the menu, checks that it lists the box's expiry date and serial,
 * then follows My packages and watches the plan list gain remaining days once the backend marks
 * the box as paid.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellenex.data.data.PlanManager;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;

/** The account overview from the menu, and my plans from its row. */
public class AccountJobTest extends MenuScreenTest {

    @Test
    public void accountShowsTheBoxAndMyPlansFollowThePlan() throws Exception {
        AccountActivity a = menu(started(), AccountActivity.class, "Account");
        until(a, () -> texts(a.listView).contains("Expiry date"), 10);
        // The serial shown is the one the licensed box logged in with.
        assertTrue(texts(a.listView).contains(LicensedBox.sn() + ""));
        pick(a.listView, "My packages");
        MyPackageActivity p = next(a, MyPackageActivity.class);
        until(p, () -> texts(p.listView).contains("Sports") && texts(p.listView).contains("Cinema"), 10);
        assertFalse(texts(p.listView).contains("Days Left"));

        // The plan is refreshed by hand after the backend change, since the screen shows what
        // PlanManager holds.
        backend.setPaid(LicensedBox.sn());
        PlanManager.getInstance().refreshPlan();
        until(p, () -> texts(p.listView).contains("Days Left"), 10);
    }
}
