package com.pellenex.ui.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.event.EpgShowEvent;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.ui.common.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BasePlayViewTest {
    public static class EpgShows {
        int count;

        public void onEvent(EpgShowEvent event) {
            count++;
        }
    }

    /** The state tip follows the player; the info strip shows on loading and hides 4 s after play starts. */
    @Test
    public void tipFollowsPlayerAndInfoStripHidesItself() {
        EpgShows shows = new EpgShows();
        EventBus.getDefault().register(shows);
        BasePlayView view = new BasePlayView(RuntimeEnvironment.getApplication());
        TextView tip = (TextView) view.findViewById(R.id.tvPlayerTip);
        View info = view.findViewById(R.id.llPlayInfo);
        Channel channel = new Channel();
        channel.setSort(7);
        channel.setName("News");
        view.setChannel(channel);

        view.showLoading();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(1, shows.count);
        assertEquals("7.News", ((TextView) view.findViewById(R.id.tvChannelName)).getText().toString());
        DownloadInfo download = new DownloadInfo();
        download.setPosition(45);
        download.setDuration(1200);
        view.updateDownloadInfo(download);
        assertEquals("45% 1200kb/s", ((TextView) view.findViewById(R.id.tvDownloadInfo)).getText().toString());

        view.showPlayStart();
        assertEquals(View.GONE, tip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(View.VISIBLE, info.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());

        view.showError();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.play_error), tip.getText().toString());
        view.showResumed();
        assertEquals(View.GONE, tip.getVisibility());
        EventBus.getDefault().unregister(shows);
    }
}
