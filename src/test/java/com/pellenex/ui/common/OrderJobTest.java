/*
 * Opens the account screen, follows Package list to OrderActivity and picks Sports twice. While
 * unpaid, the pick ends in an Insufficient balance toast. After setPaid, the order succeeds and
 * View account opens MyPackageActivity.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;

import com.pellenex.testing.LicensedBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Ordering a plan from the account screen's package list, refused until the box is paid. */
public class OrderJobTest extends MenuScreenTest {

    @Test
    public void orderIsRefusedWhileUnpaidAndGoesThroughOncePaid() throws Exception {
        AccountActivity a = open(AccountActivity.class);
        until(a, () -> texts(a.listView).contains("Expiry date"), 20);
        pick(a.listView, "Package list");
        OrderActivity o = next(a, OrderActivity.class);
        until(o, () -> texts(o.listView).contains("Cinema"), 10);
        pick(o.listView, "Sports");
        until(o, () -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()), 10);

        backend.setPaid(LicensedBox.sn());
        pick(o.listView, "Sports");
        until(o, () -> dialogs().contains("Order succeeded"), 10);
        // get(1) is the second orderPlan call, the paid one. It must send Sports as id 1.
        assertEquals(1, backend.calls("orderPlan").get(1).param.get("id").getAsInt());
        click(dialog("Order succeeded"), "View account");
        next(o, MyPackageActivity.class);
    }
}
