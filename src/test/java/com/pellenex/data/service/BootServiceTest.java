/*
 * Runs the boot path. BOOT_COMPLETED reaches the app's receiver, which starts BootService; the
 * test then creates that service by hand. setUp puts the singletons and BootService's static flags
 * back to a known state, because they outlive a single test in this JVM. The tests check the
 * data-update broadcast, the screens opened, and which backend calls follow when the account is
 * not activated.
 */
package com.pellenex.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pellenex.common.Config;
import com.pellenex.data.Events;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.TokenManager;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The boot broadcast starts BootService, whose checks run against the stand-ins, and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BootServiceTest {
    private Backend backend;
    private Application app;
    /**
     * Null until boot() runs; tearDown destroys the service only if it was created.
     */
    private ServiceController<BootService> service;

    @Before
    public void setUp() throws Exception {
        backend = Bench.backend();
        app = RuntimeEnvironment.getApplication();
        Events.licensedBox();
        TokenManager.getInstance().clearToken();
        PlanManager.getInstance().clearPlan();
        // Clears Config and ChannelManager so that each is rebuilt from the current settings when
        // first used.
        ReflectionHelpers.setStaticField(Config.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
        // These static flags persist between tests, so each boot starts as not disabled, not
        // running and with no retries.
        BootService.disabled = false;
        BootService.running = false;
        BootService.retryCount = 0;
    }

    /** Delivers BOOT_COMPLETED and creates the service the receiver asked for, as Android would. */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Gives the receiver 100 ms to run and ask for the service.
        Bench.run(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), started.getComponent().getClassName());
        // Robolectric records startService without creating the service, so it is built from the
        // recorded intent. startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(BootService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    @Test
    public void bootWithEveryPlanExpiredOpensNonActivatedAndReportsTheData() {
        final List<Boolean> updates = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Collects the "result" extra of each data-update broadcast; a missing extra
                // counts as false.
                updates.add(intent.getBooleanExtra("result", false));
            }
        }, new IntentFilter("livetv.data.update"));
        boot();
        Bench.await(() -> !updates.isEmpty(), 20);
        assertEquals(true, updates.get(0));
        assertTrue(PlanManager.getInstance().isAllExpired());
        // the Riyadh2 build also opens the main screen 5 s after boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> shown = new ArrayList<>();
        // Drains every started activity, because both screens must be among them whatever their
        // order.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) shown.add(i.getComponent().getClassName());
        // The list of shown screens is the failure message.
        assertTrue(shown.toString(), shown.contains("com.pellenex.ui.common.NonActivatedActivity")
                && shown.contains("com.pellenex.ui.common.BaseMainActivity"));
    }

    @Test
    public void unregisteredAccountIsSentToRegistration() {
        // The backend answers this serial with the reason "nonActivated", which sends the service
        // to /activeAccount.
        backend.setReason(LicensedBox.sn(), "nonActivated");
        boot();
        Bench.await(() -> !backend.calls("/activeAccount").isEmpty(), 20);
        // Waits 500 ms more, so the check that /snInfo was never called is not made too early.
        Bench.run(500);
        assertTrue(backend.calls("/snInfo").isEmpty());
    }
}
