package com.pellenex.testing;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pellenex.stubs.Backend;
import com.pellenex.stubs.Natives;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the backend stand-in, media that plays, and the host's looper and network.
 */
public final class Bench {
    private Bench() {
    }

    /**
     * Starts the backend stand-in (once a JVM) with the JVM's HTTP proxy pointed at it, clears what
     * it holds, blanks the LED panel and lets MediaPlayer play any source.
     */
    public static Backend backend() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        Natives.Led.reset();
        // A 2 h source never reaches its end during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2 * 3600 * 1000, 0));
        return backend;
    }

    /** Creates the service, as Android would on a bind, so that binding to it reaches its binder. */
    public static <T extends Service> T bindable(Class<T> type) {
        // Created but not bound; onBind is called once below for the component intent.
        T service = Robolectric.buildService(type).create().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        // Only binds with an intent equal to this component-only one reach the binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, while the network works, until
     * the condition holds; fails after the given seconds.
     */
    public static void await(BooleanSupplier until, int seconds) {
        // The long multiply keeps large second counts from overflowing.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!until.getAsBoolean()) {
            // The condition is checked before each wait, so one already met returns at once.
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in " + seconds + " s");
            run(20);
        }
    }

    /** Runs the main looper and its clock for about the given real time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs at least one 10 ms slice, even for 0.
        do {
            // Advancing the looper 10 ms and sleeping 10 ms keeps its clock near real time and
            // gives network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
