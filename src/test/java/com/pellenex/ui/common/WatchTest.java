/*
 * Exercises watching on a licensed box: the grouped channel list and its play URLs, preview then
 * full screen with OK and Back, zapping with UP, DEL and typed digits, the info and debug
 * overlays, the channel popup and the EPG view. Private state of the main activity, its player
 * manager and full-screen flag, is read by reflection through small helpers, so renaming those
 * fields breaks the tests. Most tests start from fullScreen(), which waits for the preview to play
 * before pressing OK on the list.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.EpgManager;
import com.pellenex.testing.LicensedBox;
import com.pellenex.ui.common.player.PlayerManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The channel list, preview and full-screen play, zapping, overlays and EPG. */
@Config(application = LicensedBox.class)
public class WatchTest extends ScreenTest {

    private static PlayerManager player(BaseMainActivity a) {
        // Reads the activity's private playerManager field by reflection; the name must match the
        // field.
        return field(a, "playerManager");
    }

    private static boolean full(BaseMainActivity a) {
        return field(a, "isFullPlay");
    }

    /** Preview playing, then OK on the list enters full screen. */
    private BaseMainActivity fullScreen() {
        BaseMainActivity a = ready();
        // OK is pressed only once the preview plays, so full screen opens on a channel that is
        // already playing.
        until(a, () -> player(a).getStatus() == PlayerManager.Status.PLAY, 30);
        okOnChannel(a);
        until(a, () -> full(a), 5);
        return a;
    }

    @Test
    public void channelListHasItsGroupsAndPaidUrls() {
        BaseMainActivity a = ready();
        List<Type> types = ChannelManager.getInstance().getTypes();
        String names = "";
        // The joined group names serve only as the failure message of the next assert.
        for (Type t : types) names += t.getName() + ",";
        assertTrue(names, types.size() >= 4);
        Channel c = types.get(0).getChannelList().get(0);
        assertFalse(ChannelManager.getInstance().getPlayUrl(c.getId()).isEmpty());
        // The group adapter must hold exactly one entry per group that ChannelManager returns.
        assertEquals(types.size(), a.channelListView.typeAdapter.getCount());
    }

    @Test
    public void previewThenFullScreenAndBack() {
        BaseMainActivity a = fullScreen();
        assertEquals(View.VISIBLE, a.playView.getVisibility());
        key(a, KeyEvent.KEYCODE_BACK);
        assertFalse(full(a));
        // Leaving full screen hides playView entirely with GONE, not INVISIBLE.
        assertEquals(View.GONE, a.playView.getVisibility());
    }

    @Test
    public void zapUpDownPreviousAndByNumber() {
        BaseMainActivity a = fullScreen();
        Channel first = player(a).getCurrentChannel();
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        Channel second = player(a).getCurrentChannel();
        assertNotEquals(first.getId(), second.getId());
        // DEL returns to the channel played before UP, here the first one.
        key(a, KeyEvent.KEYCODE_DEL);
        assertEquals(first.getId(), player(a).getCurrentChannel().getId());
        Channel target = ChannelManager.getInstance().getTypes().get(0).getChannelList().get(2);
        // Types the channel's number one digit at a time; KEYCODE_0 + ch - '0' works because the
        // digit key codes are consecutive, so a number of 105 sends KEYCODE_1, KEYCODE_0,
        // KEYCODE_5.
        for (char ch : String.valueOf(target.getSort()).toCharArray()) key(a, KeyEvent.KEYCODE_0 + ch - '0');
        // The digits open a pick popup, and choosing its first row must lead to the target channel
        // playing.
        pickFirst(popup().getContentView());
        until(a, () -> target.getId().equals(player(a).getCurrentChannel().getId()), 10);
    }

    @Test
    public void overlaysWhilePlaying() {
        BaseMainActivity a = fullScreen();
        key(a, KeyEvent.KEYCODE_F6);
        assertTrue(texts(a.playView).contains(player(a).getCurrentChannel().getName()));
        // The sequence 898989 typed while playing must add a TvDebugView somewhere in the window.
        for (char ch : "898989".toCharArray()) key(a, KeyEvent.KEYCODE_0 + ch - '0');
        until(a, () -> find(a.getWindow().getDecorView(), com.pellenex.ui.common.widget.TvDebugView.class) != null, 5);
        // ENTER with the overlays up must still open a popup, checked through the popup helper.
        key(a, KeyEvent.KEYCODE_ENTER);
        assertTrue("popup " + popup(), popup() != null && popup().isShowing());
    }

    @Test
    public void channelPopupPlaysTheRowClicked() {
        BaseMainActivity a = fullScreen();
        key(a, KeyEvent.KEYCODE_ENTER);
        // lvChannels is the channel list inside the popup that ENTER opened.
        android.widget.ListView rows = popup().getContentView().findViewById(AppRes.Ids.lvChannels);
        Channel c = (Channel) rows.getItemAtPosition(2);
        // Clicks row 2 with a null view and id 2; the channel read from that row beforehand is the
        // one that must end up playing.
        rows.performItemClick(null, 2, 2);
        until(a, () -> c.getId().equals(player(a).getCurrentChannel().getId()), 10);
    }

    @Test
    public void epgOfTheChannelInTheList() {
        BaseMainActivity a = ready();
        // The EPG request has to be made and its programmes stored for the first channel before
        // the EPG view is expected to show.
        until(a, () -> !backend.calls("epg").isEmpty(), 20);
        Channel c = ChannelManager.getInstance().getTypes().get(0).getChannelList().get(0);
        until(a, () -> EpgManager.getInstance().getProgramsFromNow(c.getId()) != null, 20);
        until(a, () -> a.findViewById(R.id.view_epg).getVisibility() == View.VISIBLE, 5);
    }
}
