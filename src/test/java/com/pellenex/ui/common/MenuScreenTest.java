package com.pellenex.ui.common;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.pellenex.testing.LicensedBox;
import com.pellenex.tv.TvLauncherActivity;

import org.robolectric.annotation.Config;

/** Base of the account and settings screens' job tests: a licensed box's main screen and its menu. */
@Config(application = LicensedBox.class)
public abstract class MenuScreenTest extends ScreenTest {

    /** The main screen once the start-up chain has ended (the expiry notice passed). */
    protected BaseMainActivity started() {
        BaseMainActivity a = open(TvLauncherActivity.class);
        // An expiry notice may show before the list. Continue dismisses it, and the list must
        // still come up.
        until(a, () -> a.channelListView.getVisibility() == View.VISIBLE || dialogs().contains("expired"), 30);
        if (dialogs().contains("expired")) click(dialog("expired"), "Continue");
        until(a, () -> a.channelListView.getVisibility() == View.VISIBLE, 30);
        return a;
    }

    /** MENU on the main screen, then the entries in turn; opens the screen that starts. */
    protected <T extends Activity> T menu(BaseMainActivity a, Class<T> c, String... entries) throws Exception {
        key(a, KeyEvent.KEYCODE_MENU);
        // Read from the settingsPopup field, so the entries are picked in the settings menu
        // itself.
        View menu = ((android.widget.PopupWindow) field(a, "settingsPopup")).getContentView();
        for (String e : entries) {
            pick((ListView) menu.findViewById(R.id.lvMenu), e);
        }
        return next(a, c);
    }
}
