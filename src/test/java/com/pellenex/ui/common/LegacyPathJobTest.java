/*
 * Follows the older start-up path. BootUpActivity starts TvMainActivity, whose channel list
 * previews a channel in its video view. Clicking the first channel opens TvPanel, which must play
 * the same URI with no DownloadPool downloader set. D-pad up must then switch to another URI.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.pellenex.player.pool.DownloadPool;
import com.pellenex.testing.LicensedBox;
import com.pellenex.tv.TvMainActivity;
import com.pellenex.tv.TvPanel;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The older path, BootUp -> TvMainActivity's list and preview -> TvPanel taking the stream over. */
@Config(application = LicensedBox.class)
public class LegacyPathJobTest extends ScreenTest {

    /**
     * Reads the private uri field of the videoView, which is null until something plays.
     */
    private static Object url(android.app.Activity a) {
        return field(a.findViewById(AppRes.Ids.videoView), "uri");
    }

    @Test
    public void bootUpThenListPreviewThenPlayScreen() throws Exception {
        backend.setPaid(LicensedBox.sn());
        BootUpActivity boot = open(BootUpActivity.class);
        // Idles the main looper for three seconds so BootUpActivity has time to start the next
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ChannelListActivity list = next(boot, TvMainActivity.class);
        until(list, () -> list.channelAdapter.getCount() > 0, 40);
        list.channelListView.requestFocus();
        until(list, () -> url(list) != null, 20);
        String preview = url(list).toString();

        list.channelListView.performItemClick(null, 0, 0);
        TvPanel panel = next(list, TvPanel.class);
        assertNull(DownloadPool.getInstance().getDownloader());
        assertEquals(preview, String.valueOf(url(panel)));
        // D-pad up must change the playing URI away from the preview's.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        until(panel, () -> url(panel) != null && !preview.equals(url(panel).toString()), 20);
    }
}
