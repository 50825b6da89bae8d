package com.pellenex.ui.common;

import android.app.Activity;

import org.junit.Test;

/** Each screen of the manifest builds with its layout. */
public class ScreensSmokeTest extends ScreenTest {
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
                open((Class<Activity>) c);
            } catch (Throwable t) {
                failed.append(c.getSimpleName()).append(": ").append(t).append('\n');
            }
        }
        if (failed.length() > 0) throw new AssertionError(failed.toString());
    }
}
