/*
 * Tests of the diagnostic screens: TestActivity's requests and results, the sample list leading to
 * error info and the input demo, the MAC error screen's exit, and the token error screen retrying
 * until the backend grants a token.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pellenex.data.data.TokenManager;
import com.pellenex.testing.LicensedBox;
import com.pellenex.ui.common.timeshift.ActivityLauncher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The diagnostic screens: TestActivity, the sample list, the error log, the MAC and token error screens. */
public class DiagnosticsJobTest extends MenuScreenTest {

    @Test
    public void testScreenRunsEachRequestAndReports() throws Exception {
        TestActivity t = open(TestActivity.class);
        until(t, () -> "OK".equals(t.reportResult.getText().toString()), 10);
        // The report request is sent with POST.
        assertEquals("POST", backend.calls("/report").get(0).method);
        View root = t.getWindow().getDecorView();
        // The token is cleared first, so the Token button has to fetch a new one.
        TokenManager.getInstance().clearToken();
        click(root, "License");
        click(root, "Token");
        until(t, () -> TokenManager.getInstance().hasValidToken() && t.tokenResult.getText().toString().contains("TOKEN:T"), 10);
        click(root, "MyPlan");
        until(t, () -> t.myPlanResult.getText().toString().contains("Balance:30.0"), 10);
        // License was clicked before Token, and its result shows code 2.
        assertTrue(t.licenseResult.getText().toString().contains("Code:2"));

        LivetvTestActivity l = open(LivetvTestActivity.class);
        pick(l.listView, "Error info");
        ErrorInfoActivity e = next(l, ErrorInfoActivity.class);
        // The error log lists LicenseRequester with code 200, separated by a tab.
        assertTrue(texts(e.getWindow().getDecorView()).contains("LicenseRequester\tCode:200"));
        pick(l.listView, "Input demo");
        next(l, InputDemoActivity.class);
    }

    @Test
    public void macErrorShowsTheTipsAndTheMac() throws Exception {
        // The launcher helper only records the intent, so the screen is opened with it by hand.
        ActivityLauncher.startMacErrorActivity(RuntimeEnvironment.getApplication());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MacErrorActivity m = open(MacErrorActivity.class, i);
        assertTrue(texts(m.getWindow().getDecorView()).contains("Mac:02:"));
        // Exit in the "not allowed" dialog finishes the screen.
        click(dialog("not allowed"), "Exit");
        assertTrue(m.isFinishing());
    }

    @Test
    public void tokenErrorRetriesUntilTheTokenIsGranted() throws Exception {
        backend.setReason(LicensedBox.sn(), "forbidRegion");
        TokenErrorActivity t = open(TokenErrorActivity.class, new Intent(RuntimeEnvironment.getApplication(), TokenErrorActivity.class).putExtra("param", "forbidRegion"));
        click(dialog("301"), "Retry");
        // The first retry while the region is still refused makes one token request and leaves the
        // 301 dialog up.
        until(t, () -> backend.calls("token").size() == 1 && dialogs().contains("301"), 10);
        backend.setReason(LicensedBox.sn(), null);
        // Once the reason is cleared, the next retry gets a token, finishes the screen and starts
        // the live list action.
        click(dialog("301"), "Retry");
        until(t, () -> t.isFinishing(), 10);
        assertEquals("com.pellenex.action.LIVELIST", shadowOf(t).getNextStartedActivity().getAction());
    }
}
