/*
 * Drives favourites and channel locks on a paid licensed box's main screen through hot keys,
 * long-press dialogs and the password box. Each change is checked in ChannelManager's groups and,
 * for favourites, also in FavoriteManager's store. freshChannelData clears the ChannelManager
 * singleton before each test, and defaultBuild restores the isRiyadh2 flag after it. Tests that
 * need ChannelOptionsDialog call optionsDialogBuild before the long press. Before that call, the
 * same long press opens a different dialog, as the first test shows.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.pellenex.common.Config;
import com.pellenex.common.db.FavoriteManager;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Favourites and locks on the main screen: hot keys, long-press dialogs, their groups, the password. */
@org.robolectric.annotation.Config(application = LicensedBox.class)
public class FavouritesLocksJobTest extends ScreenTest {

    /** Long press on the selected channel; the dialog it opens. */
    private static View longPress(BaseMainActivity a, Channel c) {
        // Reads the private channelView list by reflection and calls its long-click listener
        // directly on the selected row. It then runs Bench for 100 so the dialog is shown. The
        // dialog is found by the channel's name, so it must display that name.
        AbsListView list = field(a.channelListView, "channelView");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getSelectedView(), list.getSelectedItemPosition(), 0);
        Bench.run(100);
        return dialog(c.getName());
    }

    /** The group of the id shown in the type list, or null. */
    private static Type group(BaseMainActivity a, int id) {
        // Scans the type adapter in order. The tests use id -1 for the favourites group and -2 for
        // the locked group, as their assertions show.
        for (int i = 0; i < a.channelListView.typeAdapter.getCount(); i++) {
            Type t = (Type) a.channelListView.typeAdapter.getItem(i);
            if (t.getId() == id) return t;
        }
        return null;
    }

    /** The build whose long press opens ChannelOptionsDialog. */
    private static void optionsDialogBuild() {
        // Sets the private isRiyadh2 flag on the Config singleton to false. defaultBuild sets it
        // back to true after every test, so the change cannot reach the next test.
        ReflectionHelpers.setField(Config.getInstance(), "isRiyadh2", false);
    }

    /** The channel data of an earlier test's box isn't this box's. */
    @Before
    public void freshChannelData() {
        // Nulls the static instance field, so ChannelManager.getInstance() builds a new manager
        // instead of reusing one filled by an earlier test.
        ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
    }

    @After
    public void defaultBuild() {
        ReflectionHelpers.setField(Config.getInstance(), "isRiyadh2", true);
    }

    @Test
    public void favouriteByF2TheChannelMenuAndTheOptionsDialogKeptInTvDb() {
        BaseMainActivity a = ready();
        Channel c = a.channelListView.getCurSelectChannel();
        key(a, KeyEvent.KEYCODE_F2);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // The in-memory favourites group and the FavoriteManager store are checked separately, so
        // both must be updated by F2.
        assertTrue(group(a, -1).getChannelList().contains(c));
        assertTrue(new FavoriteManager(a).isFavorite(c.getId()));

        // With isRiyadh2 still true, the long press offers Remove from favourites because the
        // channel is already a favourite.
        click(longPress(a, c), "Remove from favourites");
        Bench.run(100);
        assertFalse(group(a, -1).getChannelList().contains(c));
        assertFalse(new FavoriteManager(a).isFavorite(c.getId()));

        optionsDialogBuild();
        // After optionsDialogBuild, the same long press opens ChannelOptionsDialog. This time the
        // result is checked through ChannelManager.isFavorite and the stored id list.
        click(longPress(a, c), "Add to favourites");
        assertTrue(ChannelManager.getInstance().isFavorite(c));
        assertTrue(new FavoriteManager(a).getFavoriteList().contains(c.getId()));
    }

    @Test
    public void lockAsksThePasswordThenShowsTheLockedGroupAndF3Unlocks() {
        BaseMainActivity a = ready();
        Channel c = a.channelListView.getCurSelectChannel();
        optionsDialogBuild();
        click(longPress(a, c), "Lock channel");
        // Locking first asks for the password. The wrong value 1234 shows Wrong password and
        // leaves the channel unlocked, and the dialog is looked up again before the second try.
        View d = dialog("Please enter the password");
        ((EditText) find(d, EditText.class)).setText("1234");
        click(d, "Unlock");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(ChannelManager.getInstance().isLocked(c));
        d = dialog("Please enter the password");
        ((EditText) find(d, EditText.class)).setText(Config.getInstance().getPassword());
        click(d, "Unlock");
        Bench.run(100);
        assertTrue(ChannelManager.getInstance().isLocked(c));
        // A locked channel appears in group -2 of the type list.
        assertTrue(group(a, -2).getChannelList().contains(c));

        // F3 on the selected locked channel unlocks it, with no password prompt handled in
        // between.
        key(a, KeyEvent.KEYCODE_F3);
        assertEquals("Channel unlocked", ShadowToast.getTextOfLatestToast());
        assertFalse(ChannelManager.getInstance().isLocked(c));
    }

    @Test
    public void theLockedGroupOpensOnlyWithThePasswordInTheList() {
        BaseMainActivity a = ready();
        AbsListView types = field(a.channelListView, "typeView");
        // Selecting the locked group (-2) in the type list shows the rlPasswordInput box instead
        // of opening the group.
        int locked = a.channelListView.typeList.indexOf(group(a, -2));
        types.setSelection(locked);
        View box = a.findViewById(R.id.rlPasswordInput);
        until(a, () -> box.getVisibility() == View.VISIBLE, 5);
        EditText password = a.findViewById(R.id.etPassword);
        // 12345 is wrong, so the box stays visible. Only Config's password hides it and turns on
        // isShowLocked.
        password.setText("12345");
        a.findViewById(R.id.btnUnlock).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, box.getVisibility());
        password.setText(Config.getInstance().getPassword());
        a.findViewById(R.id.btnUnlock).performClick();
        Bench.run(100);
        // Here Config's password is the default one, so a successful unlock also shows the
        // reminder to change it.
        assertEquals("You are using the default password; please change it.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, box.getVisibility());
        assertTrue(ChannelManager.getInstance().isShowLocked());
    }

    @Test
    public void f3WhileLocksAreHiddenAsksThePassword() {
        BaseMainActivity a = ready();
        // Runs two passes, first the wrong 1234 and then Config's password. isShowLocked must be
        // false at the start of each pass, which proves the wrong try did not reveal the locked
        // channels.
        for (String password : new String[]{"1234", Config.getInstance().getPassword()}) {
            assertFalse(ChannelManager.getInstance().isShowLocked());
            key(a, KeyEvent.KEYCODE_F3);
            View d = dialog("Please enter the password");
            ((EditText) find(d, EditText.class)).setText(password);
            click(d, "Unlock");
            Bench.run(100);
            // Only the wrong try is checked inside the loop. The right one is checked after the
            // loop through the reminder toast and isShowLocked.
            if (password.equals("1234")) assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("You are using the default password; please change it.", ShadowToast.getTextOfLatestToast());
        assertTrue(ChannelManager.getInstance().isShowLocked());
    }
}
