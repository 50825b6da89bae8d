package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyviria.player.TslpPlayer;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.player.downloader.BaseDownloader;
import com.pellenex.player.downloader.PercentDownloader;
import com.pellenex.player.downloader.StreamDownloader;
import com.pellenex.testing.Bench;
import com.pellenex.ui.common.player.PlayerManager;
import com.pellenex.ui.common.widget.timeshift.InnerFocusLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Catch-up from the EPG by day: a programme plays time-shifted, LEFT/RIGHT seek, ENTER pauses, Back returns to live. */
public class TimeShiftJobTest extends MenuScreenTest {

    @Test
    public void aProgrammePlaysTimeShiftedSeeksPausesAndReturnsToLive() throws Exception {
        BaseMainActivity m = started();
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6));
        TimeShiftActivity t = next(m, TimeShiftActivity.class);
        View root = t.getWindow().getDecorView();
        // Programmes load asynchronously, so the test waits for the first focusable row to exist.
        until(t, () -> programmes(root) != null, 20);
        assertEquals(ScheduleUtil.getDateKey(13), backend.calls("epgChannels").get(0).param.get("date").getAsString());
        // ENTER on a programme row starts playback of that programme, time-shifted.
        programmes(root).onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        PlayerManager pm = field(m, "playerManager");
        BaseDownloader d = field(pm, "currentDownloader");
        // Time-shifted play uses a StreamDownloader over a TslpPlayer; live play uses a
        // PercentDownloader.
        assertTrue(d instanceof StreamDownloader && d.getEngine() instanceof TslpPlayer);
        until(m, () -> pm.getStatus() == PlayerManager.Status.PLAY, 20);
        long begin = offset(pm);

        // RIGHT held on the time bar of the control shown over the picture seeks, after a second
        press(m, KeyEvent.KEYCODE_DPAD_RIGHT, 13);
        // Holding RIGHT must move the offset by more than 60000 ms, one minute.
        until(m, () -> offset(pm) > begin + 60000, 5);
        until(m, () -> pm.getStatus() == PlayerManager.Status.PLAY, 20);

        // ENTER closes the control, ENTER again pauses; Back closes the paused control and resumes
        press(m, KeyEvent.KEYCODE_ENTER, 1);
        press(m, KeyEvent.KEYCODE_ENTER, 1);
        // The player is inside the video view, so the test reads it through two fields.
        MediaPlayer player = field(field(pm, "videoView"), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        press(m, KeyEvent.KEYCODE_BACK, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // Back again returns to live, and to the EPG
        press(m, KeyEvent.KEYCODE_BACK, 1);
        // Leaving time-shift must restore the live downloader and reopen the EPG screen.
        assertFalse(pm.isTimeShifting());
        assertTrue(field(pm, "currentDownloader") instanceof PercentDownloader);
        next(m, TimeShiftActivity.class);
    }

    private static long offset(PlayerManager pm) {
        return field(pm, "timeShiftOffset");
    }

    /** A remote key held for the presses, sent where Android sends it: the focused popup shown, else the screen. */
    private static void press(Activity a, int code, int presses) {
        PopupWindow p = popup();
        // A focused popup takes the keys, as its window has focus; otherwise the activity gets
        // them.
        View popup = p != null && p.isShowing() && p.isFocusable() ? p.getContentView().getRootView() : null;
        // Sends presses DOWN events with repeat counts 0 to presses-1, then one UP. For presses =
        // 1 that is DOWN (repeat 0), then UP (repeat 1).
        for (int i = 0; i <= presses; i++) {
            KeyEvent e = new KeyEvent(0, 0, i < presses ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code, i);
            if (popup != null) popup.dispatchKeyEvent(e);
            else a.dispatchKeyEvent(e);
        }
        // Lets work posted by the key handlers run.
        Bench.run(100);
    }

    /** The first row of programmes shown. */
    private static InnerFocusLayout programmes(View v) {
        // Depth-first search that returns the first focusable InnerFocusLayout, or null if there
        // is none.
        if (v instanceof InnerFocusLayout && v.isFocusable()) return (InnerFocusLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                InnerFocusLayout f = programmes(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
