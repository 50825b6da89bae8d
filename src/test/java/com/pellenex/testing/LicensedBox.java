package com.pellenex.testing;

import com.pellenex.common.TvApplication;
import com.pellenex.common.log.AppSettings;
import com.pellenex.stubs.Natives;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application as it starts on a licensed box: a key stored in AppSettings, which the PPCore
 * stand-in logs in with once registered there. Tests of the jobs behind the licence use it with
 * {@code @Config(application = LicensedBox.class)}.
 */
public class LicensedBox extends TvApplication {
    public static final String KEY = "test-box-key-0001";

    /** The SN the box has once logged in. */
    public static long sn() {
        // Valid once onCreate has registered KEY.
        return Natives.Core.snOf(KEY);
    }

    @Override
    public void onCreate() {
        // Registered first, so logging in with the stored key succeeds.
        Natives.Core.register(KEY);
        getSharedPreferences(AppSettings.PREFS_NAME, MODE_PRIVATE).edit()
                .putString(AppSettings.PrefKeys.KEY_TOKEN, KEY).commit();
        // an AppSettings left from an earlier test of this JVM is what the app reads through
        AppSettings kept = ReflectionHelpers.getStaticField(AppSettings.class, "instance");
        if (kept != null) kept.setToken(KEY);
        // Runs last, so the app starts with the key already stored.
        super.onCreate();
    }
}
