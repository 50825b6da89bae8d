package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyviria.player.TslpPlayer;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.player.downloader.BaseDownloader;
import com.pellenex.player.downloader.PercentDownloader;
import com.pellenex.player.downloader.StreamDownloader;
import com.pellenex.ui.common.player.PlayerManager;
import com.pellenex.ui.common.widget.timeshift.InnerFocusLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** J11: catch-up from the EPG by day: a programme plays time-shifted, LEFT/RIGHT seek, ENTER pauses, Back returns to live. */
public class TimeShiftJobTest extends MenuScreenTest {

    @Test
    public void aProgrammePlaysTimeShiftedSeeksPausesAndReturnsToLive() throws Exception {
        BaseMainActivity m = started();
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6));
        TimeShiftActivity t = next(m, TimeShiftActivity.class);
        View root = t.getWindow().getDecorView();
        until(t, () -> programmes(root) != null, 20);
        assertEquals(ScheduleUtil.getDateKey(13), backend.calls("epgChannels").get(0).param.get("date").getAsString());
        programmes(root).onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        PlayerManager pm = ReflectionHelpers.getField(m, "playerManager");
        BaseDownloader d = ReflectionHelpers.getField(pm, "currentDownloader");
        assertTrue(d instanceof StreamDownloader && d.getEngine() instanceof TslpPlayer);
        until(m, () -> pm.getStatus() == PlayerManager.Status.PLAY, 20);
        long begin = offset(pm);

        // RIGHT shows the time bar, which moves on while the key is held
        key(m, KeyEvent.KEYCODE_DPAD_RIGHT);
        View bar = ReflectionHelpers.getField(m.timeShiftView, "timeBar");
        for (int i = 0; i < 13; i++) bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, i));
        until(m, () -> offset(pm) > begin + 60000, 5);
        until(m, () -> pm.getStatus() == PlayerManager.Status.PLAY, 20);

        key(m, KeyEvent.KEYCODE_ENTER);
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(pm, "videoView"), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());

        key(m, KeyEvent.KEYCODE_BACK);
        assertFalse(pm.isTimeShifting());
        assertTrue(ReflectionHelpers.getField(pm, "currentDownloader") instanceof PercentDownloader);
        next(m, TimeShiftActivity.class);
    }

    private static long offset(PlayerManager pm) {
        return ReflectionHelpers.getField(pm, "timeShiftOffset");
    }

    private static void key(BaseMainActivity m, int code) {
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** The first row of programmes shown. */
    private static InnerFocusLayout programmes(View v) {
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
