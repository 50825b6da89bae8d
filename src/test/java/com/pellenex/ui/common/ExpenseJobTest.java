/*
 * Checks the expense history screen reached from the main screen's menu. A paid box makes one
 * recharge with card 777 and one order of plan 1. The test waits until the backend has recorded
 * each call with status 200, then opens Expenses and reads the rows.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertTrue;

import com.pellenex.data.data.OrderPlanManager;
import com.pellenex.data.data.RechargeManager;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;

/** The expense history from the menu, newest first. */
public class ExpenseJobTest extends MenuScreenTest {

    @Test
    public void historyShowsTheRechargeAndTheOrderNewestFirst() throws Exception {
        backend.setPaid(LicensedBox.sn());
        BaseMainActivity m = started();
        RechargeManager.getInstance().requestRecharge("777");
        // Both the count and the status are checked, so a recorded call that failed does not end
        // the wait.
        until(m, () -> backend.calls("recharge").size() == 1 && backend.calls("recharge").get(0).status == 200, 10);
        OrderPlanManager.getInstance().requestOrderPlan(1);
        until(m, () -> backend.calls("orderPlan").size() == 1 && backend.calls("orderPlan").get(0).status == 200, 10);

        ExpenseActivity e = menu(m, ExpenseActivity.class, "Expenses");
        until(e, () -> texts(e.listView).contains("card 777"), 10);
        String rows = texts(e.listView);
        // Sports is the row for plan 1. It must come before the card 777 row, because the newer
        // entry is listed first. The list must also show 35.0.
        assertTrue(rows, rows.indexOf("Sports") < rows.indexOf("card 777") && rows.contains("35.0"));
    }
}
