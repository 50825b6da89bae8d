/*
 * Drives the main screen's sort toggle from the F4 key and from the long-press menu's "Change
 * sort", checking the toast and the list order after each. It then starts a refresh from F1 and
 * from the menu's "Refresh" and counts the backend calls each one makes. The order check is
 * relative: the list as first shown is taken as the by-number order, and the by-name order must
 * equal that list sorted as strings.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.AbsListView;

import com.pellenex.common.entity.Channel;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Sort by name or number (F4, "Change sort"), and refreshing plan and channel data (F1, "Refresh") with its result. */
@Config(application = LicensedBox.class)
public class SortRefreshJobTest extends ScreenTest {

    /** The names in the channel list, in its order. */
    private static List<String> names(BaseMainActivity a) {
        List<String> names = new ArrayList<>();
        // Walks the adapter rather than the child views, so the result covers every item the
        // adapter holds, not only the rows laid out on screen.
        for (int i = 0; i < a.channelListView.channelAdapter.getCount(); i++) names.add(((Channel) a.channelListView.channelAdapter.getItem(i)).getName());
        return names;
    }

    /** A button of the long-press menu on the selected channel. */
    private static void channelMenu(BaseMainActivity a, String button) {
        AbsListView list = field(a.channelListView, "channelView");
        // Calls the list's long-click listener directly with the selected row and its position, so
        // the menu opens for whichever channel currently has selection.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getSelectedView(), list.getSelectedItemPosition(), 0);
        Bench.run(100);
        click(dialog(button), button);
        Bench.run(100);
    }

    @Test
    public void sortByNameAndBackThenRefreshShowsItsResult() {
        BaseMainActivity a = ready();
        List<String> byNumber = names(a);
        key(a, KeyEvent.KEYCODE_F4);
        assertEquals("Sorted by name", ShadowToast.getTextOfLatestToast());
        // The expected by-name order is the first list sorted by String.compareTo, which puts
        // upper case first, e.g. "Zed" before "abc".
        List<String> sorted = new ArrayList<>(byNumber);
        Collections.sort(sorted);
        assertEquals(sorted, names(a));
        channelMenu(a, "Change sort");
        assertEquals("Sorted by number", ShadowToast.getTextOfLatestToast());
        assertEquals(byNumber, names(a));

        // Counts are taken before the refresh so the asserts check the increase, one snInfo and
        // one channelList call for F1, whatever start-up already requested.
        int plans = backend.calls("snInfo").size(), lists = backend.calls("channelList").size();
        key(a, KeyEvent.KEYCODE_F1);
        until(a, () -> dialogs().contains("Channel data is up to date."), 20);
        assertEquals(plans + 1, backend.calls("snInfo").size());
        assertEquals(lists + 1, backend.calls("channelList").size());
        // The first result dialog is closed before the menu refresh, so the second wait is not met
        // by the dialog of the first refresh.
        click(dialog("Channel data"), "Done");
        channelMenu(a, "Refresh");
        until(a, () -> dialogs().contains("Channel data is up to date."), 20);
        // Only channelList is counted for the menu refresh; its snInfo count is not asserted.
        assertEquals(lists + 2, backend.calls("channelList").size());
    }
}
