/*
 * Makes the backend refuse the box's token as not activated, lets the launcher start
 * ActiveActivity, fills its form past the validation toasts and checks that closing the screen
 * resumes the start-up.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pellenex.common.Config;
import com.pellenex.testing.LicensedBox;
import com.pellenex.tv.TvLauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A box whose token is refused as not activated registers its account in ActiveActivity, and the start-up goes on. */
public class ActiveAccountJobTest extends MenuScreenTest {

    @Test
    public void registrationRefusesEmptyFieldsAndSendsTheForm() throws Exception {
        backend.setReason(LicensedBox.sn(), "nonActivated");
        // With automatic account activation switched off, the launcher is expected to hand the box
        // to the registration screen.
        ReflectionHelpers.setField(Config.getInstance(), "autoActiveAccount", false);
        BaseMainActivity m = open(TvLauncherActivity.class);
        until(m, () -> shadowOf(m).peekNextStartedActivity() != null, 30);
        // Robolectric only records the start, so the screen is built by hand from the intent the
        // launcher sent.
        ActivityController<ActiveActivity> c = Robolectric.buildActivity(ActiveActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        ActiveActivity a = c.get();

        // Validation runs field by field: an empty name is refused first, and later "ann@" fails
        // the email check.
        a.activateButton.performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        a.nameInput.setText("Ann");
        a.countryInput.setText("NZ");
        a.emailInput.setText("ann@");
        a.activateButton.performClick();
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        a.emailInput.setText("ann@example.com");
        a.phoneInput.setText("5550123");
        a.activateButton.performClick();
        until(a, () -> "Activation succeeded".equals(a.stateText.getText().toString()), 10);
        // The first activeAccount request carries the name typed in the form.
        assertEquals("Ann", backend.calls("activeAccount").get(0).param.get("userName").getAsString());

        // closing the screen takes the start-up chain on: registered, a token, the plan
        a.confirmButton.performClick();
        // The lifecycle is driven to destroy by hand, which is what lets the launcher carry on
        // until it asks for snInfo.
        c.pause().stop().destroy();
        until(m, () -> !backend.calls("snInfo").isEmpty(), 20);
    }
}
