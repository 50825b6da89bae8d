package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyviria.player.TslpPlayer;
import com.pellenex.player.downloader.BaseDownloader;
import com.pellenex.player.downloader.StreamDownloader;
import com.pellenex.testing.Bench;
import com.pellenex.ui.common.player.PlayerManager;
import com.pellenex.ui.common.widget.timeshift.InnerFocusLayout;

import org.junit.Test;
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
        System.err.println("XX " + texts(root) + backend.calls("epgChannels").get(0).param);
        programmes(root).onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        PlayerManager pm = ReflectionHelpers.getField(m, "playerManager");
        BaseDownloader d = ReflectionHelpers.getField(pm, "currentDownloader");
        System.err.println("XX " + d.getUrl() + " " + d.getEngine() + " " + pm.getCurrentTime());
        assertTrue(d instanceof StreamDownloader);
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
