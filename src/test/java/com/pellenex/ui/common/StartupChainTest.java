/*
 * Opens the launcher activity under different device set-ups and follows the start-up chain to
 * where each case stops. A licensed box passes the expired-plan dialog to the channel list or goes
 * to recharge; a box with serial number 0 stops at the licence refusal or, with the hidden code,
 * opens a test screen; other boxes have sign-in refused at start or on a later refresh. Static and
 * config fields are changed by reflection, and backend refusals are set, before the activity opens
 * so that start-up reads them.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.pellenex.stubs.Natives;
import com.pellenex.testing.LicensedBox;
import com.pellenex.tv.TvLauncherActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The launcher's start-up chain, with its licence, token and plan-expiry stops. */
public class StartupChainTest extends ScreenTest {

    @Test
    @Config(application = LicensedBox.class)
    public void licensedBoxStartsToTheChannelList() {
        BaseMainActivity a = open(TvLauncherActivity.class);
        // The expired dialog appears because the backend reports every plan as expired for a box
        // no test has marked paid.
        until(a, () -> dialogs().contains("expired"), 30);
        click(dialog("expired"), "Continue");
        until(a, () -> a.channelListView.getVisibility() == View.VISIBLE, 30);
        assertTrue(a.channelListView.typeAdapter.getCount() > 1);
        // The first token request must carry the box's serial number as p2pSn in its decrypted
        // parameters.
        assertEquals(LicensedBox.sn(), backend.calls("token").get(0).param.get("p2pSn").getAsLong());
        // The chain must also request news and ads; the wait fails if either never arrives.
        until(a, () -> !backend.calls("newInfo").isEmpty() && !backend.calls("adList").isEmpty(), 20);
    }

    @Test
    @Config(application = LicensedBox.class)
    public void unpaidBoxIsOfferedARecharge() throws Exception {
        BaseMainActivity a = open(TvLauncherActivity.class);
        until(a, () -> dialogs().contains("expired"), 30);
        click(dialog("expired"), "Recharge");
        // Recharge starts RechargeActivity, and the launcher still goes on to show its channel
        // list.
        next(a, RechargeActivity.class);
        until(a, () -> a.channelListView.getVisibility() == View.VISIBLE, 30);
    }

    @Test
    public void newDeviceStopsAtTheLicenceRefusal() {
        // With serial 0 the licence request is made and refused, a code 20 dialog with Retry is
        // shown, and no token is ever asked for.
        ReflectionHelpers.setStaticField(Natives.Core.class, "sn", 0L);
        BaseMainActivity a = open(TvLauncherActivity.class);
        until(a, () -> dialogs().contains("code: 20"), 30);
        assertFalse(backend.calls("license").isEmpty());
        assertTrue(dialogs().contains("Retry"));
        assertTrue(backend.calls("token").isEmpty());
    }

    @Test
    public void hiddenCodeOpensTheTestScreen() throws Exception {
        ReflectionHelpers.setStaticField(Natives.Core.class, "sn", 0L);
        // Same serial as the test above, but with isStbApk false the launcher asks for an
        // activation code instead of showing the code 20 refusal.
        ReflectionHelpers.setField(com.pellenex.common.Config.getInstance(), "isStbApk", false);
        BaseMainActivity a = open(TvLauncherActivity.class);
        until(a, () -> dialogs().contains("activation code"), 30);
        View d = dialog("activation code");
        ((EditText) find(d, EditText.class)).setText("896523");
        // The fixed code typed in the box leads to TestActivity rather than to activation.
        click(d, "Activate");
        next(a, TestActivity.class);
    }

    @Test
    @Config(application = LicensedBox.class)
    public void tokenRefusalStopsTheChain() {
        // forbidRegion is set before the launcher opens, so the very first token request fails and
        // the chain stops with code 301.
        backend.setReason(LicensedBox.sn(), "forbidRegion");
        BaseMainActivity a = open(TvLauncherActivity.class);
        until(a, () -> dialogs().contains("code: 301"), 30);
    }

    @Test
    @Config(application = LicensedBox.class)
    public void tokenRefusedLaterOpensTheTokenErrorScreen() throws Exception {
        BaseMainActivity a = ready();
        backend.setReason(LicensedBox.sn(), "disable");
        // With the stored token cleared, the F1 refresh must sign in again, and that new token
        // request meets the disable reason set just above.
        com.pellenex.data.data.TokenManager.getInstance().clearToken(); // the token has expired
        key(a, android.view.KeyEvent.KEYCODE_F1);
        // Waits until any activity has been started, then checks it is TokenErrorActivity carrying
        // the refusal reason as its "param" extra.
        until(a, () -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null, 20);
        assertEquals("disable", next(a, TokenErrorActivity.class).getIntent().getStringExtra("param"));
    }
}
