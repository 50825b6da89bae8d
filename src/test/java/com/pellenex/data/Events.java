package com.pellenex.data;

import com.cyviria.ppcore.PPCore;
import com.pellenex.common.log.AppSettings;
import com.pellenex.stubs.Natives;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what the app posts on its EventBus while a test runs. */
public class Events {
    /**
     * Copy-on-write, because posts can come from other threads while the test reads the list.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();

    public Events() {
        // Registering happens on construction, so close() must be called or later tests keep
        // feeding this list.
        EventBus.getDefault().register(this);
    }

    /**
     * An onEvent(Object) subscriber receives every event type posted.
     */
    public void onEvent(Object event) {
        posted.add(event);
    }

    /**
     * Gives the device the state of a licensed box, a stored key the core logs in with, whatever
     * an earlier test of this JVM left in the app's singletons.
     */
    public static void licensedBox() {
        Natives.Core.register(LicensedBox.KEY);
        AppSettings.getPrefs().setToken(LicensedBox.KEY);
        // The login happens directly, so there is no wait for the application's start-up.
        PPCore.login5(RuntimeEnvironment.getApplication(), LicensedBox.KEY, 0);
    }

    /** Forgets what was posted so far. */
    public void clear() {
        posted.clear();
    }

    /** Runs the app until an event of the type is posted, and returns the latest one. */
    public <T> T await(Class<T> type) {
        // This returns the latest match, so call clear() first when an older event of the type
        // could satisfy it.
        Bench.await(() -> last(type) != null, 20);
        return last(type);
    }

    public <T> T last(Class<T> type) {
        // The search runs newest first.
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (type.isInstance(posted.get(i))) return type.cast(posted.get(i));
        }
        return null;
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }
}
