/*
 * Fills ChannelManager with four free channels numbered 1, 12, 105 and 21, opens the pick popup on
 * a plain activity and checks that the typed number filters the list by prefix, while DPAD_LEFT
 * deletes the last digit and widens it again.
 */
package com.pellenex.ui.common.popupwindow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.ChannelInfo;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.AppRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickChannelPopupWindowTest {

    private static void press(EditText box, int keyCode) {
        // Sends a full press, down then up, straight to the box, so its own key handling runs
        // without focus being needed.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void digitsNarrowTheListAndLeftDeletesOne() {
        List<Channel> channels = new ArrayList<>();
        for (int sort : new int[]{1, 12, 105, 21}) {
            Channel c = new Channel();
            c.setId(sort);
            c.setSort(sort);
            c.setName("ch" + sort);
            // Each channel is marked free through its private isFree field, set by reflection.
            ReflectionHelpers.setField(c, "isFree", true);
            channels.add(c);
        }
        ChannelInfo info = new ChannelInfo();
        info.setReleaseList(channels);
        // The channels go into the shared ChannelManager singleton before the popup is built, so
        // the popup lists these four.
        ChannelManager.getInstance().updateChannelInfo(info);

        Activity activity = Robolectric.setupActivity(Activity.class);
        PickChannelPopupWindow popup = new PickChannelPopupWindow(activity, (ViewGroup) activity.getWindow().getDecorView());
        EditText box = (EditText) popup.getContentView().findViewById(AppRes.Ids.etChannelNum);
        ListView list = (ListView) popup.getContentView().findViewById(AppRes.Ids.lvChannels);

        popup.showWithChannelNumber(1);
        // Number 1 leaves 3 rows: 1, 12 and 105 start with 1, while 21 only contains it.
        assertEquals(3, list.getAdapter().getCount());
        press(box, KeyEvent.KEYCODE_2);
        assertEquals("12", box.getText().toString());
        // Appending 2 gives "12", which only channel 12 starts with.
        assertEquals(1, list.getAdapter().getCount());
        press(box, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("1", box.getText().toString());
        // Deleting the 2 restores "1" and with it the same three rows.
        assertEquals(3, list.getAdapter().getCount());
    }
}
