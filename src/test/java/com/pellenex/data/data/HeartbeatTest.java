/*
 * Runs the /alive heartbeat and the per-channel play report against the recorded backend that
 * MenuScreenTest provides. PlanRefresher is a singleton timer: its delay and period are cut by
 * reflection before the main screen starts it, and it is stopped after each test.
 * PlayerReportManager listens on EventBus for StartPlayEvent and posts /chReport after a minute on
 * one channel.
 */
package com.pellenex.data.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.event.player.StartPlayEvent;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;
import com.pellenex.ui.common.BaseMainActivity;
import com.pellenex.ui.common.MacErrorActivity;
import com.pellenex.ui.common.MenuScreenTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The /alive heartbeat and its offline answer, and /chReport after a minute on one channel. */
public class HeartbeatTest extends MenuScreenTest {

    @After
    public void tearDown() {
        // PlanRefresher is a singleton, so its timer is stopped here or it keeps firing into the
        // next test.
        PlanRefresher.getInstance().stop();
    }

    @Test
    public void aliveEchoesItsKeyAndReportsOffline() throws Exception {
        PlanRefresher refresher = PlanRefresher.getInstance();
        // the 60 s of the timer, shortened to run here; the start-up chain starts it
        ReflectionHelpers.setField(refresher, "initialDelay", 50L);
        // With a 50 ms initial delay and a 300 ms period, two /alive calls come within about 350
        // ms of the start.
        ReflectionHelpers.setField(refresher, "period", 300L);
        BaseMainActivity a = started();
        until(a, () -> backend.calls("/alive").size() >= 2, 20);
        List<Backend.Call> alive = backend.calls("/alive");
        // The serial goes out as a decimal string.
        assertEquals(String.valueOf(LicensedBox.sn()), alive.get(0).param.get("sn").getAsString());
        assertEquals("", alive.get(0).param.get("md5Key").getAsString());
        // The first call sends an empty md5Key and the second sends 32 characters, the length of a
        // hex MD5 digest.
        assertEquals(32, alive.get(1).param.get("md5Key").getAsString().length());

        // From now on the backend answers this serial with the reason "disable", and the heartbeat
        // that follows opens MacErrorActivity.
        backend.setReason(LicensedBox.sn(), "disable");
        until(a, () -> shadowOf(a).peekNextStartedActivity() != null, 20);
        next(a, MacErrorActivity.class);
    }

    @Test
    public void playReportAfterOneMinuteOnAChannel() {
        PlayerReportManager reports = new PlayerReportManager(RuntimeEnvironment.getApplication());
        reports.register();
        Channel channel = new Channel();
        channel.setId(102);
        EventBus.getDefault().post(new StartPlayEvent(channel));
        // Moves the clock 59 s and lets background work run for 300 ms. No report may exist yet,
        // because one more second is still needed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Bench.run(300);
        assertTrue(backend.calls("/chReport").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At 60 s the report is sent; channel 102 goes out as the string "102".
        Bench.await(() -> !backend.calls("/chReport").isEmpty(), 20);
        assertEquals("102", backend.calls("/chReport").get(0).param.get("channelId").getAsString());
        reports.unregister();
    }
}
