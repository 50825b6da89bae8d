/*
 * Runs PlayerManager against a real LivetvVideoView under Robolectric's MediaPlayer shadow,
 * recording each listener callback as a word in events so the call order can be compared as one
 * string. One test plays a live channel and checks the URL given to the MediaPlayer, its state,
 * the manager status and a replay after an error; the other checks that an empty URL ends in
 * ERROR. Every wait goes through playing(), which advances the main looper's fake clock before
 * reading the view's current player.
 */
package com.pellenex.ui.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.pellenex.common.entity.Channel;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.player.widget.LivetvVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    final List<String> events = new ArrayList<>();
    LivetvVideoView view;
    PlayerManager manager;

    @Before
    public void setUp() {
        // Every data source is given 600000 ms of media and no preparation delay, so prepare
        // completes at once without a real stream.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Context context = RuntimeEnvironment.getApplication();
        view = new LivetvVideoView(context);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // The fake surface holder does not report a surface on its own, so each registered
        // callback is told surfaceCreated by hand before any play.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        manager = new PlayerManager(context);
        manager.setVideoView(view);
        // Each callback appends one word, so a whole sequence can be checked at once, e.g.
        // "[loading, progress, playing]".
        manager.setListener(new PlayerManager.PlayerListener() {
            public void onLoading() { events.add("loading"); }
            public void onDownloadInfo(DownloadInfo info) { events.add("progress"); }
            public void onPlaying() { events.add("playing"); }
            public void onError() { events.add("error"); }
            public void onBuffering() { events.add("buffering"); }
            public void onResumed() { events.add("resumed"); }
        });
    }

    private Channel channel(String playUrl, int mode) {
        Channel channel = new Channel();
        channel.setId(202);
        channel.setSort(202);
        channel.setPlayUrl(playUrl);
        channel.setMode(mode);
        return channel;
    }

    private MediaPlayer playing() {
        // Runs main-looper tasks due within one second of fake time, then reads whichever
        // MediaPlayer the view holds now; after a replay that can be a new instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ReflectionHelpers.getField(view, "mediaPlayer");
    }

    @Test
    public void liveChannelPlaysTheCoreUrlOfTheEngineItsModeNames() {
        // With mode 8 the URL reaching the MediaPlayer keeps host and path but has its http scheme
        // replaced by m3u8.
        manager.play(channel("http://live.example/202.m3u8", 8));
        MediaPlayer player = playing();
        assertEquals(DataSource.toDataSource("m3u8://live.example/202.m3u8"), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(PlayerManager.Status.PLAY, manager.getStatus());
        assertEquals("[loading, progress, playing]", events.toString());

        // a playback error replays the channel
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // The replay shows as a different MediaPlayer instance given a data source equal to the
        // first one's.
        MediaPlayer replay = playing();
        assertNotSame(player, replay);
        assertEquals(shadowOf(player).getDataSource(), shadowOf(replay).getDataSource());
    }

    @Test
    public void channelWithoutUrlIsAnError() {
        // An empty URL yields the error callback alone, with no loading or progress before it.
        manager.play(channel("", 8));
        playing();
        assertEquals(PlayerManager.Status.ERROR, manager.getStatus());
        assertEquals("[error]", events.toString());
    }
}
