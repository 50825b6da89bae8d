package com.pellenex.ui.common;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each declared screen builds with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeTest {
    private static final Class<?>[] SCREENS = {
            com.pellenex.tv.TvLauncherActivity.class, com.pellenex.tv.TvMainActivity.class, com.pellenex.tv.TvPanel.class,
            AccountActivity.class, ActiveActivity.class, BootUpActivity.class, ComboActivity.class, ErrorInfoActivity.class,
            ExpenseActivity.class, InputDemoActivity.class, LivetvTestActivity.class, MacErrorActivity.class,
            MyPackageActivity.class, NonActivatedActivity.class, NonActivatedActivity2.class, OrderActivity.class,
            PasswordActivity.class, RechargeActivity.class, SortFavActivity.class, TestActivity.class,
            TimeShiftActivity.class, TokenErrorActivity.class};

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpens() {
        StringBuilder failed = new StringBuilder();
        for (Class<?> c : SCREENS) {
            try {
                Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
                assertNotNull(a.getWindow().getDecorView());
            } catch (Throwable t) {
                failed.append(c.getSimpleName()).append(": ").append(t).append('\n');
                t.printStackTrace();
            }
        }
        if (failed.length() > 0) throw new AssertionError(failed.toString());
    }
}
