/*
 * Rotates top banner ads, a 960 by 164 image placed 480 from the container's left edge. A MSG_NEXT
 * message takes the next material from NewAdListManager.getHomeAd and queues MSG_SHOW. MSG_SHOW
 * replaces the container's children with that image, reports an exposure and schedules MSG_NEXT
 * after the material's time length. When no material is available, MSG_NEXT retries after 60
 * seconds. setContainer must precede start. stop cancels pending work at once, and the clear it
 * queues is skipped if start was called again in the meantime.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandler;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.common.entity.NewAdGroupInfoReportBean;
import com.pellenex.common.entity.NewAdReportInfo;
import com.pellenex.common.param.ReportAdInfo;

/**
 * 顶部banner广告
 */
public class BannerAdListHomeManager extends BaseHandler {
    private static BannerAdListHomeManager instance;
    /**
     * Material chosen by the last MSG_NEXT, read by MSG_SHOW for its image and duration.
     */
    NewADListResp.AdBean.MaterialBean currentMaterial;
    /**
     * Holds the most recently shown view; each show replaces it with a newly built one.
     */
    ImageView adView = null;
    private Context viewContext;
    private NewAdListManager materialManager;
    private TvRelativeLayout container;
    private static final int MSG_SHOW = 1;
    private static final int MSG_NEXT = 2;
    private boolean firstRun = true;
    public boolean started = false;
    private static final int DEFAULT_TYPE = 1;
    private static final int MSG_CLEAR = 3;
    private static final String TAG = "BannerAdListHomeManager";

    public BannerAdListHomeManager(Context context) {
        super(context);
        this.viewContext = context;
    }

    /**
     * Null until getOrCreateInstance has created the instance.
     */
    public static BannerAdListHomeManager getInstance() {
        if (instance != null)
            return instance;
        return null;
    }

    /**
     * Only the first call's context is kept; setContext changes it later.
     */
    public static BannerAdListHomeManager getOrCreateInstance(Context context) {
        if (instance == null)
            instance = new BannerAdListHomeManager(context);
        return instance;
    }

    /**
     * Requires a non-null URL because contains is called on it.
     */
    private void showBanner(NewADListResp.AdBean.MaterialBean materialBean) {
        String picURL = materialBean.getPicURL();
         // Paths without "http" get the configured web URL prepended, e.g. "/p.png" becomes base
         // plus "/p.png".
         if (!picURL.contains("http"))
            picURL = Config.getInstance().getWeburl() + picURL;
        LogManager.info(TAG,"type:16843169");
        adView = createImageView(adView);
        if (adView == null) return;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(960, 164);
        // The view spans 480 to 1440 horizontally at the container's top.
        layoutParams.setMargins(480,0,0,0);
        adView.setLayoutParams(layoutParams);
        container.addView(adView);
        if (!TextUtils.isEmpty(picURL) && adView instanceof ImageView) {
               Glide.with(viewContext)
                    .load(picURL).skipMemoryCache(true)
                    .override(960, 164).into(adView);
            LogManager.info(TAG,"加载图片----------");
        }

        reportMaterial(materialBean);
        LogManager.error(TAG, materialBean.getName());
    }

    @NonNull
    private ImageView createImageView(ImageView imageView) {
        imageView = new ImageView(viewContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);//图片充满ImageView,同时填满ImageView
        return imageView;

    }

    public void setContext(Context context) {
        this.viewContext = context;
    }

    @Override
    protected void onMessage(Message msg) {
        long delay;
        switch (msg.what) {
            case MSG_SHOW:
                // Collapses duplicate show requests before displaying.
                removeMessages(MSG_SHOW);
                // Removes the old banner so exactly one banner is attached.
                container.removeAllViews();
                showBanner(currentMaterial);
                // Time length is in seconds: 10 gives a 10000 ms wait before the next fetch.
                delay = currentMaterial.getTimeLength() * 1000;
                sendEmptyMessageDelayed(MSG_NEXT, delay);
                break;
            case MSG_NEXT:
                // Any extra queued MSG_NEXT, e.g. from a restart, is dropped here, leaving one
                // rotation chain.
                removeMessages(MSG_NEXT);
                // Relies on materialManager, assigned in start.
                currentMaterial = materialManager.getHomeAd();
                if (currentMaterial != null) {
                    sendEmptyMessage(MSG_SHOW);
                    LogManager.error(TAG,"materialBean-----" + currentMaterial.getName());
                } else {
                    delay = 60 * 1000;
                    sendEmptyMessageDelayed(MSG_NEXT, delay);
                }
                break;
            case MSG_CLEAR:
                // A start() made after the stop that queued this clear keeps its pending messages.
                if (started) break;
                removeMessages(MSG_SHOW);
                removeMessages(MSG_NEXT);
                container.removeAllViews();
                break;
        }
        super.onMessage(msg);
    }
    public void setContainer(TvRelativeLayout container) {
        this.container = container;
    }
    public void stop() {
        // Pending shows and fetches are dropped immediately, before started is cleared and the
        // clear is queued.
        removeMessages(MSG_SHOW);
        removeMessages(MSG_NEXT);
        started = false;
        sendEmptyMessage(MSG_CLEAR);
    }
    public void start() {
        // Must be set before any MSG_NEXT is handled.
        materialManager = NewAdListManager.getInstance();
        startFirstCountDown();
    }

    /**
     * 上报
     */
    private void reportMaterial(NewADListResp.AdBean.MaterialBean materialBean) {
        if (materialBean == null)
            return;
        int type;
        // Type 2 passes through; any other value is reported as 1.
        type = materialBean.getType() == 2 ? 2 : 1;
        int materialId =materialBean.getID();
        String materialName = materialBean.getName();
        long time = System.currentTimeMillis();
        NewAdGroupInfoReportBean groupInfo = materialBean.getGroupInfo();
        ReportAdInfo reportAdInfo = new ReportAdInfo(groupInfo.groupID,groupInfo.groupName, String.valueOf( groupInfo.id),groupInfo.name,type,materialId,materialName,time);
        LogManager.info(TAG,reportAdInfo.toString());
        // Each displayed material sends an exposure report and a new-ad report.
        AdReporter.getInstance().reportExposure(reportAdInfo);
        NewAdReportInfo newAdReportInfo = new NewAdReportInfo(groupInfo.id, materialId,type,materialBean.getPicModule(),0);
        AdReporter.getInstance().reportNewAd(newAdReportInfo);
    }
    /**
     * 上电开机后首次加载广告
     */
    public void startFirstCountDown() {
        LogManager.info(TAG,"initFirstCountDownAd------    home----------------");
        // Unlike the bottom banner, pending messages are not removed here; a duplicate MSG_NEXT
        // collapses when the first one runs.
        container.removeAllViews();
        // The first run after creation waits 3 seconds; any later start waits 200 ms.
        long delay = firstRun ? 3000 : 200;
        sendEmptyMessageDelayed(MSG_NEXT, delay);
        firstRun = false;
        started = true;
    }
}
