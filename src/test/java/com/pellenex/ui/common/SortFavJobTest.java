/*
 * Makes the playing channel and further channels from the first type favourites until there are
 * three. It opens SortFavActivity through Change sort in the long-press dialog, moves the first
 * favourite to position 2 and leaves with BACK. It then checks the new order in ChannelManager's
 * favourites group and that favoriteStore holds the same id list.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.pellenex.common.entity.Channel;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.testing.Bench;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The favourites reordered in SortFavActivity, opened by "Change sort" while a favourite plays. */
public class SortFavJobTest extends MenuScreenTest {

    @Test
    public void aPickedFavouriteMovesAndTheOrderIsKept() throws Exception {
        BaseMainActivity m = started();
        // Waits for the private currentChannel field, since the playing channel is the first
        // favourite added.
        until(m, () -> field(m, "currentChannel") != null, 10);
        ChannelManager cm = ChannelManager.getInstance();
        Channel current = field(m, "currentChannel");
        cm.addFavorite(current);
        // Stops adding once the favourites group holds three channels.
        for (Channel c : cm.getTypes().get(0).getChannelList()) {
            if (cm.getFavoriteType().getChannelList().size() < 3) cm.addFavorite(c);
        }
        List<String> before = ids(cm.getFavoriteType().getChannelList());

        AbsListView channels = field(m.channelListView, "channelView");
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        click(dialog("Change sort"), "Change sort");
        SortFavActivity s = next(m, SortFavActivity.class);
        GridView grid = (GridView) s.findViewById(R.id.otherGridView);
        // The long press picks up the first favourite, and setSelection(2) moves it to the third
        // place.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.setSelection(2);
        Bench.run(100);
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        List<String> after = ids(cm.getFavoriteType().getChannelList());
        // With before = [A, B, C], moving A to index 2 gives [B, C, A], so after[0] is B and
        // after[2] is A.
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(0), after.get(2));
        // BACK must have saved the order, because favoriteStore must equal the group's new order.
        assertEquals(after, cm.favoriteStore.getFavoriteList());
    }

    private static List<String> ids(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        for (Channel c : channels) ids.add(c.getId());
        return ids;
    }
}
