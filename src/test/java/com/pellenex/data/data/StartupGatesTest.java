/*
 * Walks each manager's step of the start-up chain against the recorded backend: activation, token,
 * plan and channel list, and the five-minute refresh. Events collects what is posted on EventBus.
 * Because await returns the latest matching event, clear() must come before any step whose event
 * type was already posted. Events registers in setUp and unregisters in tearDown.
 */
package com.pellenex.data.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyviria.ppcore.PPCore;
import com.pellenex.common.event.ActivationEvent;
import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.data.Events;
import com.pellenex.data.cache.DataUpdateTask;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The gates of the start-up chain through the managers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupGatesTest {
    private Backend backend;
    private Events events;

    @Before
    public void setUp() throws Exception {
        backend = Bench.backend();
        // Registers on EventBus in its constructor and records every event from here on.
        events = new Events();
    }

    @After
    public void tearDown() {
        // Unregisters, or this recorder would keep collecting events during later tests.
        events.close();
    }

    @Test
    public void newDeviceIsRefusedActivation() {
        // No stored token and a logged-out core is the state of a new device.
        AppSettings.getPrefs().clearToken();
        PPCore.logout();
        ActivationManager.getInstance().activate("896520");
        ActivationEvent activation = events.await(ActivationEvent.class);
        // The backend refuses the number and the event has type 2. Nothing is kept: the serial
        // stays 0 and the token stays empty.
        assertEquals(2, activation.type);
        assertEquals("896520", backend.calls("/activation").get(0).param.get("number").getAsString());
        assertEquals(0, PPCore.getSN());
        assertEquals("", AppSettings.getPrefs().getToken());
    }

    @Test
    public void channelsFollowThePlan() {
        Events.licensedBox();
        // Clears the token and requests it again, so the plan and channel calls below carry a
        // token from this backend.
        TokenManager.getInstance().clearToken();
        TokenManager.getInstance().requestTokenIfNeeded();
        events.await(TokenEvent.class);
        PlanManager plans = PlanManager.getInstance();
        plans.refreshPlan();
        events.await(MyPlayUpdateEvent.class);
        // The backend starts with no paid plan for this serial, so every plan is expired.
        assertTrue(plans.isAllExpired());

        ChannelManager channels = ChannelManager.getInstance();
        channels.requestChannelInfo();
        events.await(ChannelInfoEvent.class);
        // With every plan expired only channel 102 has a play URL; 201 has none.
        assertEquals("http://live.example/102", channels.getPlayUrl("102"));
        assertNull(channels.getPlayUrl("201"));

        // the same version again: 204, the list stays
        events.clear();
        // Asks again with the stored list version. The request succeeds (isRequestSuccess) but
        // isSuccess is false, and the existing list is kept.
        channels.requestChannelInfo();
        ChannelInfoEvent unchanged = events.await(ChannelInfoEvent.class);
        assertTrue(unchanged.isRequestSuccess());
        assertFalse(unchanged.isSuccess);
        List<Backend.Call> lists = backend.calls("/channelList");
        // The version sent is the channel list's stored live update time.
        assertEquals(channels.getLiveUpdateTime(), lists.get(lists.size() - 1).param.get("version").getAsLong());
        assertEquals("http://live.example/102", channels.getPlayUrl("102"));

        // Drops the old MyPlayUpdateEvent, which await would otherwise return at once.
        events.clear();
        backend.setPaid(LicensedBox.sn());
        plans.refreshPlan();
        events.await(MyPlayUpdateEvent.class);
        assertFalse(plans.isAllExpired());
        // Once the plan is paid, channel 201 gets its URL, the one ending in ".ts".
        assertEquals("http://live.example/201.ts", channels.getPlayUrl("201"));
    }

    @Test
    public void channelListIsAskedAgainEveryFiveMinutes() {
        Events.licensedBox();
        TokenManager.getInstance().clearToken();
        TokenManager.getInstance().requestTokenIfNeeded();
        events.await(TokenEvent.class);
        ChannelManager.getInstance().requestChannelInfo();
        events.await(ChannelInfoEvent.class);
        DataUpdateTask task = new DataUpdateTask(RuntimeEnvironment.getApplication());
        // Starts the periodic refresh. The count taken right after it is the baseline, and the
        // backend must see exactly one more /channelList call within five minutes.
        task.start();
        int asked = backend.calls("/channelList").size();
        // After 4 minutes of clock, plus 300 ms for background work, the count must not have
        // changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Bench.run(300);
        assertEquals(asked, backend.calls("/channelList").size());
        events.clear();
        // The fifth minute brings one request, and clear() above makes await wait for its new
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        events.await(ChannelInfoEvent.class);
        assertEquals(asked + 1, backend.calls("/channelList").size());
        // Stops the task's timer so it does not run into later tests.
        task.stop();
    }
}
