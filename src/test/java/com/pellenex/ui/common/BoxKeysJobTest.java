package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.pellenex.common.activity.LedDisplay;
import com.pellenex.common.entity.Channel;
import com.pellenex.stubs.Natives;
import com.pellenex.testing.LicensedBox;
import com.pellenex.ui.common.player.PlayerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

/** The front-panel LED, remote keys broadcast by the box, the record key, the sleep timer and exit. */
@Config(application = LicensedBox.class)
public class BoxKeysJobTest extends ScreenTest {

    private static PlayerManager player(BaseMainActivity a) {
        return field(a, "playerManager");
    }

    /** The box model whose front panel the app drives. */
    private static void ledBox() {
        // LedDisplay.instance is cleared so that the next use builds one for the LED model.
        ReflectionHelpers.setField(com.pellenex.common.Config.getInstance(), "isSupportLed", true);
        LedDisplay.instance = null;
    }

    /**
     * Waits for playback, then presses CENTER and waits for the full-screen flag.
     */
    private BaseMainActivity fullScreen() {
        BaseMainActivity a = ready();
        until(a, () -> player(a).getStatus() == PlayerManager.Status.PLAY, 30);
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        until(a, () -> field(a, "isFullPlay"), 5);
        return a;
    }

    /** Runs the step and tells whether the app called System.exit in it. */
    private static boolean exits(Runnable step) {
        // checkPermission is left empty so that setting and clearing the manager is allowed; only
        // exit is refused.
        SecurityManager none = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        };
        System.setSecurityManager(none);
        try {
            step.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void ledShowsTheChannelAndBroadcastKeysAct() {
        ledBox();
        BaseMainActivity a = ready();
        until(a, () -> player(a).getCurrentChannel() != null
                && Natives.Led.number().equals(String.format("%04d", player(a).getCurrentChannel().getSort())), 20);
        until(a, () -> Integer.valueOf(1).equals(Natives.Led.lights.get(0)), 5);
        // The key arrives as a broadcast with a KeyCode extra rather than as a key event, and MENU
        // opens the menu popup.
        a.sendBroadcast(new Intent("com.lordara.keycode.listener").putExtra("KeyCode", KeyEvent.KEYCODE_MENU));
        until(a, () -> popup() != null && popup().isShowing(), 5);
        assertTrue(texts(popup().getContentView()).contains("Account"));
    }

    @Test
    public void recordKeyHandsThePlayingChannelToTheRecorder() {
        // Registers an outside component for the recorder action so that the key's startActivity
        // can resolve.
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new ActivityInfo();
        recorder.activityInfo.packageName = "box.recorder";
        recorder.activityInfo.name = "box.recorder.Record";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("com.record.setting"), recorder);
        BaseMainActivity a = fullScreen();
        Channel c = player(a).getCurrentChannel();
        key(a, KeyEvent.KEYCODE_MEDIA_RECORD);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.record.setting", i.getAction());
        assertEquals(c.getName(), i.getStringExtra("channel"));
        assertEquals(c.getPlayUrl(), i.getStringExtra("play_url"));
    }

    @Test
    public void fourIdleHoursInFullScreenEndTheApp() {
        fullScreen();
        // 239 minutes of idle time gives no notice; 61 more seconds passes the four hours and
        // shows it, and within 16 seconds after that the app exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(239));
        assertFalse(dialogs().contains("4 hours"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(dialogs().contains("4 hours"));
        if (!exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)))) fail("no exit");
    }

    @Test
    public void backTwiceInTheListExits() {
        ledBox();
        BaseMainActivity a = ready();
        // The first BACK in the list doesn't exit but the second does, and the LED light is then
        // turned off.
        assertFalse(exits(() -> key(a, KeyEvent.KEYCODE_BACK)));
        assertTrue(exits(() -> key(a, KeyEvent.KEYCODE_BACK)));
        assertEquals(Integer.valueOf(0), Natives.Led.lights.get(0));
    }
}
