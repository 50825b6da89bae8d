/*
 * Layout container that passes itself to the shared BannerAdListEpgManager, obtained through
 * getOrCreateInstance, as that manager's container. Every lifecycle method forwards to the
 * manager: start and resume call start, while stop, pause and release call stop.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.data.data.BannerAdListEpgManager;

public class EpgAdView extends TvRelativeLayout {

    private Context context;

    private BannerAdListEpgManager manager = null;

    public EpgAdView(Context context) {
        super(context);
        this.context = context;
        initManager();
    }

    public EpgAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initManager();
    }

    public EpgAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initManager();
    }


    public void initManager() {
        manager = BannerAdListEpgManager.getOrCreateInstance(context);
        manager.setContainer(this);
        manager.setContext(context);
    }

    public void stop() {
        manager.stop();
    }

    public void start() {
        manager.start();

    }

    public void pause() {
        manager.stop();
    }

    public void resume() {
        manager.start();
    }

    public void release() {
        manager.stop();
    }

    /**
     * Only the stored field changes; the manager keeps its earlier context until initManager runs
     * again.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
