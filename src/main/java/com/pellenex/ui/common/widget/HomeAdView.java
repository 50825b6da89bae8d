/*
 * Layout container that registers itself with the shared BannerAdListHomeManager and forwards
 * start and stop to it. initManager runs in every constructor, so manager is set before start or
 * stop can be called; calling initManager again re-registers this view with its stored context.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.data.data.BannerAdListHomeManager;

public class HomeAdView extends TvRelativeLayout {

    private Context context;

    private BannerAdListHomeManager manager = null;

    public HomeAdView(Context context) {
        super(context);
        this.context = context;
        initManager();
    }

    public HomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initManager();
    }

    public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initManager();
    }


    public void initManager() {
        manager = BannerAdListHomeManager.getOrCreateInstance(context);
        manager.setContainer(this);
        manager.setContext(context);
    }

    public void stop() {
        manager.stop();
    }

    public void start() {
        manager.start();

    }

}
