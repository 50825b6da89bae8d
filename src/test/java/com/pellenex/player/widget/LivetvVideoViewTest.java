/*
 * Plays a stream whose picture freezes for a while and follows what LivetvVideoView reports
 * through PlaybackCallback. ShadowMediaPlayer supplies a ten-minute medium that stalls at a chosen
 * offset. The test creates the surface by hand and fires the first-frame event itself. The tests
 * then move the main looper's clock and read the labels the callback records, in order.
 */
package com.pellenex.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.pellenex.player.downloader.PlaybackCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test gets its own events list, because JUnit makes a new instance for every test method.
 */
@RunWith(RobolectricTestRunner.class)
public class LivetvVideoViewTest {
    /**
     * Labels in the order the view invokes the callback methods; the label names are those set in
     * playFreezingAt.
     */
    final List<String> events = new ArrayList<>();

    /** Plays a stream whose picture freezes at {@code at} ms of media time for {@code length} ms. */
    private void playFreezingAt(int at, int length) {
        // Every data source set afterwards gets a 600000 ms (ten-minute) medium with no prepare
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            // Playback stops for `length` ms once the medium reaches `at`; for example, 4000 and
            // 10000 freeze it from 4 s to about 14 s.
            info.scheduleBufferUnderrunAtOffset(at, length);
            return info;
        });
        LivetvVideoView view = new LivetvVideoView(RuntimeEnvironment.getApplication());
        // Each callback method appends a fixed label; onBuffering, onProgress and onPosition
        // record nothing.
        view.setVideoViewListener(new PlaybackCallback() {
            public void onStart() { events.add("stall"); }
            public void onStatus(int what) { events.add("error" + what); }
            public void onBuffering(int what, boolean rendering, long t) { }
            public void onProgress(int width, int height, long t) { }
            public void onPosition(long t) { }
            public void onEnd() { events.add("resumed"); }
            public void onSeek(long t) { events.add("prepared"); }
            public void onDuration(long t) { events.add("frame"); }
        });
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so surfaceCreated is called on each callback the
        // view registered.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        view.play("http://127.0.0.1/live/1.ts");
        // Runs the posted tasks so the player, with no prepare delay, is prepared and playing.
        idle(0);
        MediaPlayer player = ReflectionHelpers.getField(view, "mediaPlayer");
        assertTrue(player.isPlaying());
        // Fires the first-frame info event that a real player sends when video starts rendering.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void frozenPictureIsAStallThenAnErrorAndResumes() {
        playFreezingAt(4000, 10000);
        // At 4.6 s the freeze has begun 0.6 s earlier, and the first three labels are "prepared",
        // "frame", "stall".
        idle(4600);
        assertEquals("[prepared, frame, stall]", events.subList(0, 3).toString());
        idle(3000);
        // About 3.6 s into the freeze there is still no error.
        assertFalse(events.contains("error1"));
        idle(3000);
        // About 6.6 s into the freeze an error with MEDIA_ERROR_UNKNOWN has been reported.
        assertTrue(events.contains("error" + MediaPlayer.MEDIA_ERROR_UNKNOWN));
        idle(5000);
        // At about 15.6 s the 10 s freeze is over, and "resumed" is the latest label.
        assertEquals("resumed", events.get(events.size() - 1));
    }

    @Test
    public void freezeInTheFirstSecondsIsNoError() {
        playFreezingAt(1000, 20000);
        idle(12000);
        // A freeze from 1 s, checked at 12 s with 11 s frozen, brings no error.
        assertFalse(events.contains("error1"));
    }
}
