/*
 * Plays a stream through VideoView and checks when and how often it reports a stall through
 * VideoListener. A buffer underrun with no progress is reported as type 16. A picture that stands
 * still while paused is reported as type 18. Each test sets up playback with play() and then moves
 * the main looper's clock.
 */
package com.pellenex.player.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;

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

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    /**
     * One entry per onStall call, as "stall" followed by its type.
     */
    final List<String> stalls = new ArrayList<>();

    private MediaPlayer play(int underrunAt) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            // An offset of 0 schedules no underrun, so the stream plays on until it is paused.
            if (underrunAt > 0) info.scheduleBufferUnderrunAtOffset(underrunAt, 60000);
            return info;
        });
        VideoView view = new VideoView(RuntimeEnvironment.getApplication(), null);
        view.setVideoViewListener(new VideoView.VideoListener() {
            public void onPrepared2(long time) { }
            public void onVideoSizeChanged2(int width, int height, long time) { }
            public void onRenderStateChanged(int what, boolean rendering, long time) { }
            public void onStall(int type, long time) { stalls.add("stall" + type); }
            public void onReleased(long duration) { }
        });
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // VideoView registers exactly one surface callback, and that one is fired by hand below.
        assertEquals(1, holder.getCallbacks().size());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        view.setPlayUrl("http://127.0.0.1/live/2.ts");
        idle(0);
        MediaPlayer player = ReflectionHelpers.getField(view, "mediaPlayer");
        // Fires the first-frame info event by hand.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return player;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bufferingWithoutProgressIsReportedOnceAsType16() {
        play(3000);
        // The underrun starts at 3 s; at 11 s, after 8 s of buffering, nothing is reported yet.
        idle(11000);
        assertEquals("[]", stalls.toString());
        idle(5000);
        // At 16 s, after 13 s without progress, exactly one stall of type 16 has been reported.
        assertEquals("[stall16]", stalls.toString());
        idle(20000);
        // Twenty more seconds of the same underrun add no second report.
        assertEquals("[stall16]", stalls.toString());
    }

    @Test
    public void pictureStandingStillIsReportedAsType18() {
        MediaPlayer player = play(0);
        idle(3000);
        // Pauses at 3 s, so the picture stands still from here on with no underrun.
        player.pause();
        idle(9000);
        assertEquals("[]", stalls.toString());
        idle(4000);
        // After 9 s paused nothing is reported; by 13 s one stall of type 18 has been reported.
        assertEquals("[stall18]", stalls.toString());
    }
}
