/*
 * Tests of the home ad with its exposure report, the start ad that the next launch shows before
 * anything else, an empty ad list, and the news ticker in full screen, all on a licensed box.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.base.util.SerializeUtils;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.data.data.NewAdListManager;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;
import com.pellenex.tv.TvLauncherActivity;
import com.pellenex.ui.common.player.PlayerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Ads (home ad and its exposure report, the start ad of the next start) and the news ticker. */
@Config(application = LicensedBox.class)
public class AdsNewsJobTest extends ScreenTest {

    @Test
    public void homeAdIsShownAndReportedAndTheStartAdHoldsTheNextStart() {
        // A paid box, so the launcher goes on to load its ads.
        backend.setPaid(LicensedBox.sn());
        ActivityController<TvLauncherActivity> first = Robolectric.buildActivity(TvLauncherActivity.class).setup();
        BaseMainActivity a = first.get();
        ViewGroup home = a.findViewById(AppRes.Ids.homeAdView);
        until(a, () -> home.getChildCount() > 0 && !backend.calls("/v2/common/reported").isEmpty(), 40);
        // The report names the shown ad by its fodderId.
        assertEquals(214, backend.calls("/v2/common/reported").get(0).param.get("fodderId").getAsInt());
        // Waits until the start ad has been stored for the next launch.
        until(a, () -> SerializeUtils.hasObject(a, "startAD"), 10);
        first.pause().stop().destroy();

        // Cleared so that only the second launch's requests are counted.
        backend.calls.clear();
        BaseMainActivity b = open(TvLauncherActivity.class);
        View startAd = b.findViewById(AppRes.Ids.adStartView);
        // Two seconds in, the start ad is still showing and no token has been asked for, so the ad
        // holds the start-up back.
        Bench.run(2000);
        assertEquals(View.VISIBLE, startAd.getVisibility());
        assertTrue(backend.calls("token").isEmpty());
        until(b, () -> startAd.getVisibility() == View.GONE, 10);
        until(b, () -> b.channelListView.getVisibility() == View.VISIBLE, 30);
    }

    @Test
    public void anAdListWithoutAdsGivesNoAd() {
        NewAdListManager ads = NewAdListManager.getInstance();
        // An empty response gives null for a position rather than an error.
        ads.setAdResp(new NewADListResp());
        assertNull(ads.getNormalAd("1"));
    }

    @Test
    public void newsTickerRunsInFullScreen() {
        BaseMainActivity a = ready();
        PlayerManager player = field(a, "playerManager");
        until(a, () -> player.getStatus() == PlayerManager.Status.PLAY && !backend.calls("newInfo").isEmpty(), 30);
        // CENTER while playing switches to full screen, where the ticker runs.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        ViewGroup news = a.findViewById(AppRes.Ids.new_info);
        until(a, () -> news.getChildCount() > 0, 10);
        // The first ticker item's text field holds the backend's news text.
        assertEquals("Welcome", field(news.getChildAt(0), "text"));
    }
}
