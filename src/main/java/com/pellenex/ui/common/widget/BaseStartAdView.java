/*
 * Does all its work from whichever constructor runs: showStartAd loads the stored ad, adds a
 * full-size image for it and queues a hide on the view's own message queue. Creating the view, for
 * example from a layout, is therefore enough to start the countdown.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.common.Config;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.common.event.StartAdDismissEvent;
import com.pellenex.data.data.NewAdListManager;

import de.greenrobot.event.EventBus;

/**
 * Shows the start ad saved by the previous launch for Config's start-ad duration, then hides and
 * posts StartAdDismissEvent so the start-up checks go on. Without a start ad it stays hidden.
 */
public class BaseStartAdView extends TvRelativeLayout {

    public BaseStartAdView(Context context) {
        super(context);
        showStartAd(context);
    }

    public BaseStartAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showStartAd(context);
    }

    public BaseStartAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showStartAd(context);
    }

    private void showStartAd(Context context) {
        // Loads the saved start ad before reading it back with getStartAd.
        NewAdListManager.getInstance().loadStartAd(context);
        NewADListResp.AdBean.MaterialBean material = NewAdListManager.getInstance().getStartAd();
        // A missing ad or an empty picture URL hides the view and returns early, with no delayed
        // task and no StartAdDismissEvent.
        if (material == null || TextUtils.isEmpty(material.getPicURL())) {
            setVisibility(GONE);
            return;
        }
        String url = material.getPicURL();
        // A URL that does not contain "http" is taken as relative to the web root, e.g.
        // "/ad/1.jpg" becomes weburl + "/ad/1.jpg".
        if (!url.contains("http")) {
            url = Config.getInstance().getWeburl() + url;
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Glide.with(context).load(url).into(imageView);
        setVisibility(VISIBLE);
        // The duration is in seconds, and 1000L makes the delay a long, e.g. 5 gives 5000 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                // Drops the ImageView so its image is not kept after the ad is gone.
                removeAllViews();
                EventBus.getDefault().post(new StartAdDismissEvent());
            }
        }, Config.getInstance().getStartAdDuration() * 1000L);
    }
}
