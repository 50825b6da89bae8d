package com.pellenex.data.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.event.AliveEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.event.player.StartPlayEvent;
import com.pellenex.data.Events;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J27: the /alive heartbeat and its offline answer, and /chReport after a minute on one channel. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private Backend backend;
    private Events events;

    @Before
    public void setUp() throws Exception {
        backend = Bench.backend();
        Events.licensedBox();
        events = new Events();
        TokenManager.getInstance().clearToken();
        TokenManager.getInstance().requestTokenIfNeeded();
        events.await(TokenEvent.class);
    }

    @After
    public void tearDown() {
        PlanRefresher.getInstance().stop();
        events.close();
    }

    @Test
    public void aliveEchoesItsKeyAndReportsOffline() {
        PlanRefresher refresher = PlanRefresher.getInstance();
        // the 60 s of the timer, shortened to run here
        ReflectionHelpers.setField(refresher, "initialDelay", 50L);
        ReflectionHelpers.setField(refresher, "period", 300L);
        refresher.start();
        Bench.await(() -> backend.calls("/alive").size() >= 2, 20);
        List<Backend.Call> alive = backend.calls("/alive");
        assertEquals(String.valueOf(LicensedBox.sn()), alive.get(0).param.get("sn").getAsString());
        assertEquals("", alive.get(0).param.get("md5Key").getAsString());
        assertEquals(32, alive.get(1).param.get("md5Key").getAsString().length());

        backend.setReason(LicensedBox.sn(), "disable");
        events.await(AliveEvent.class);
    }

    @Test
    public void playReportAfterOneMinuteOnAChannel() {
        PlayerReportManager reports = new PlayerReportManager(RuntimeEnvironment.getApplication());
        reports.register2();
        Channel channel = new Channel();
        channel.setId(102);
        EventBus.getDefault().post(new StartPlayEvent(channel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Bench.run(300);
        assertTrue(backend.calls("/chReport").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bench.await(() -> !backend.calls("/chReport").isEmpty(), 20);
        assertEquals("102", backend.calls("/chReport").get(0).param.get("channelId").getAsString());
        reports.unregister2();
    }
}
