/*
 * Tests the two screens for a box without a valid plan. NonActivatedActivity starts
 * RechargeActivity and finishes on Recharge, and also finishes on Exit. NonActivatedActivity2
 * stays open after Recharge and finishes only on a resume once a plan is valid again. The second
 * test brings that about by paying the box, getting a token, refreshing the plan and awaiting
 * MyPlayUpdateEvent.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.data.Events;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.TokenManager;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The screens BootService opens when every plan has expired: recharge, or wait for a valid plan. */
public class NonActivatedJobTest extends MenuScreenTest {

    @Test
    public void nonActivatedOffersRechargeOrExit() throws Exception {
        NonActivatedActivity a = open(NonActivatedActivity.class);
        click(a.getWindow().getDecorView(), "Recharge");
        next(a, RechargeActivity.class);
        assertTrue(a.isFinishing());
        NonActivatedActivity b = open(NonActivatedActivity.class);
        click(b.getWindow().getDecorView(), "Exit");
        assertTrue(b.isFinishing());
    }

    @Test
    public void nonActivated2StaysUntilAPlanIsValid() throws Exception {
        // Clears the plan so the screen starts with no valid plan.
        PlanManager.getInstance().clearPlan();
        // Built with its own controller instead of open(), so the test can pause, resume and
        // destroy it itself.
        ActivityController<NonActivatedActivity2> c = Robolectric.buildActivity(NonActivatedActivity2.class).setup();
        NonActivatedActivity2 a = c.get();
        click(a.getWindow().getDecorView(), "Recharge");
        next(a, RechargeActivity.class);
        assertFalse(a.isFinishing());

        backend.setPaid(LicensedBox.sn());
        Events events = new Events();
        TokenManager.getInstance().requestTokenIfNeeded();
        until(a, () -> TokenManager.getInstance().hasValidToken(), 10);
        PlanManager.getInstance().refreshPlan();
        // The screen is paused and resumed only after MyPlayUpdateEvent has arrived. Its finishing
        // on that resume shows it saw the refreshed, valid plan.
        events.await(MyPlayUpdateEvent.class);
        events.close();
        c.pause().resume();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }
}
