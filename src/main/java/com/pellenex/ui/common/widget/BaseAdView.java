/*
 * Turns the play screen's state changes into NormalAdManager calls. Live play and EPG display
 * restart the ads, the small window stops them, time-shift show and resume hide them, and
 * time-shift pause calls pauseAd. The view keeps no ad state of its own.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.data.data.NormalAdManager;

/**
 * Hosts the ads shown over full-screen play (normal, channel-change and pause ads); each
 * constructor binds the shared NormalAdManager to this view as its container.
 */
public class BaseAdView extends TvRelativeLayout {

    private NormalAdManager manager = null;

    public BaseAdView(Context context) {
        super(context);
        initManager(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initManager(context);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initManager(context);
    }

    /**
     * Every constructor runs this, so each new BaseAdView passes itself and its context to the
     * manager that getOrCreateInstance returns.
     */
    private void initManager(Context context) {
        manager = NormalAdManager.getOrCreateInstance(context);
        manager.setContainer(this);
        manager.setContext(context);
    }

    /**
     * The ads are chosen for the playing channel.
     */
    public void setChannelId(String channelId) {
        manager.setAdPosition(channelId);
    }

    public NewADListResp.AdBean.MaterialBean getChangeAdMaterial() {
        return manager.getCurrentMaterial();
    }

    public void onLivePlay() {
        manager.restartAd();
    }

    public void onEpgShow() {
        manager.restartAd();
    }

    public void onSmallWindow() {
        manager.stopAd();
    }

    public void onTimeShiftShow() {
        manager.hideAd();
    }

    public void onTimeShiftPause() {
        manager.pauseAd();
    }

    /**
     * Resuming time-shift hides the ad, the same as showing time-shift; it does not restart it.
     */
    public void onTimeShiftResume() {
        manager.hideAd();
    }
}
