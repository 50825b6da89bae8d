package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.KeyEvent;

import com.pellenex.common.log.AppSettings;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J15: sort by number or name (F4), and refreshing the plan and channel data (F1) with its result. */
@Config(application = LicensedBox.class)
public class SortRefreshJobTest extends ScreenTest {

    @Test
    public void sortThenRefresh() {
        BaseMainActivity a = ready();
        boolean byNumber = AppSettings.getPrefs().getSortNumber();
        key(a, KeyEvent.KEYCODE_F4);
        assertNotEquals(byNumber, AppSettings.getPrefs().getSortNumber());
        assertEquals(byNumber ? "Sorted by name" : "Sorted by number", ShadowToast.getTextOfLatestToast());
        int plans = backend.calls("snInfo").size();
        key(a, KeyEvent.KEYCODE_F1);
        until(a, () -> dialogs().contains("Channel data"), 20);
        assertEquals(plans + 1, backend.calls("snInfo").size());
    }
}
