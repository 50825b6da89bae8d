package com.pellenex.player.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.ChannelInfo;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.player.downloader.SingleDownloader;
import com.pellenex.player.widget.VideoView;
import com.pellenex.tv.TvPanel;
import com.pellenex.ui.common.AppRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadPoolTest {

    @Test
    public void theListsDownloaderPlaysOnInThePlayScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        List<Channel> channels = new ArrayList<>();
        for (int sort : new int[]{201, 202}) {
            Channel c = new Channel();
            c.setId(sort);
            c.setSort(sort);
            c.setMode(5);
            c.setPlayUrl("http://live.example/" + sort + ".ts");
            ReflectionHelpers.setField(c, "isFree", true);
            channels.add(c);
        }
        ChannelInfo info = new ChannelInfo();
        info.setReleaseList(channels);
        ChannelManager.getInstance().updateChannelInfo(info);

        // the list screen hands its loading downloader on as it opens the play screen
        SingleDownloader listDownloader = new SingleDownloader(RuntimeEnvironment.getApplication());
        listDownloader.load("http://live.example/201.ts", 5);
        DownloadPool.getInstance().recycle(listDownloader);

        TvPanel panel = Robolectric.buildActivity(TvPanel.class).setup().get();
        assertNull(DownloadPool.getInstance().getDownloader());
        VideoView view = (VideoView) panel.findViewById(AppRes.Ids.videoView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertSame(listDownloader, ReflectionHelpers.getField(panel, "currentDownloader"));
        MediaPlayer player = ReflectionHelpers.getField(view, "mediaPlayer");
        assertEquals(DataSource.toDataSource("http://live.example/201.ts"), shadowOf(player).getDataSource());
    }
}
