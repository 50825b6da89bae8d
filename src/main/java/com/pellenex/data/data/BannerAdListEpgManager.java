/*
 * Rotates bottom banner ads in a container. A MSG_NEXT message asks NewAdListManager for the next
 * EPG-list material; if there is one, MSG_SHOW replaces the container's children with a 1920 by
 * 376 image and reports an exposure. MSG_SHOW then schedules the next MSG_NEXT after that
 * material's time length; when no material is available, MSG_NEXT retries every 60 seconds.
 * setContainer must be called before start, because start and every message touch the container.
 * stop queues MSG_CLEAR, which cancels pending shows and fetches and empties the container.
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
 * 底部banner广告
 */
public class BannerAdListEpgManager extends BaseHandler {
    private static BannerAdListEpgManager instance;
    /**
     * Material fetched by the last MSG_NEXT; MSG_SHOW reads it for both the image and its display
     * time.
     */
    NewADListResp.AdBean.MaterialBean currentMaterial;
    private Context viewContext;
    private NewAdListManager materialManager;
    private TvRelativeLayout container;
    private static final int MSG_SHOW = 1;
    private static final int MSG_NEXT = 2;
    private boolean firstRun = true;
    /**
     * Set by startFirstCountDown and cleared by stop.
     */
    public boolean started = false;
    private static final int MSG_CLEAR = 3;
    private static final String TAG = "BannerAdListEpgManager";

    public BannerAdListEpgManager(Context context) {
        super(context);
        this.viewContext = context;
    }

    /**
     * Returns null until getOrCreateInstance has run once.
     */
    public static BannerAdListEpgManager getInstance() {
        if (instance != null)
            return instance;
        return null;
    }

    /**
     * The context is used only on the first call; later callers must use setContext to change it.
     */
    public static BannerAdListEpgManager getOrCreateInstance(Context context) {
        if (instance == null)
            instance = new BannerAdListEpgManager(context);
        return instance;
    }

    /**
     * Expects a non-null picture URL, since contains is called on it.
     */
    private void showBanner(NewADListResp.AdBean.MaterialBean materialBean) {
        String picURL = materialBean.getPicURL();

        // A relative path is joined to the configured web URL, e.g. "/ad/a.jpg" becomes that base
        // plus "/ad/a.jpg"; any string containing "http" is used as it is.
        if (!picURL.contains("http"))
            picURL = Config.getInstance().getWeburl() + picURL;

        LogManager.info(TAG,"type:16843169");
        ImageView imageView = createImageView(null);
        if (imageView == null) return;

        // With a 704 top margin, the 376-high banner's bottom edge lands at 1080 in the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1920, 376);
        layoutParams.setMargins(0,704,0,0);
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);
        if (!TextUtils.isEmpty(picURL) && imageView instanceof ImageView)
            Glide.with(viewContext)
                    .load(picURL).skipMemoryCache(true)
                    .override(1920, 376).into(imageView);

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
                // Drops queued duplicates, so one material is shown once per fetch.
                removeMessages(MSG_SHOW);
                // Clears the previous banner, so only one image is in the container at a time.
                container.removeAllViews();
                showBanner(currentMaterial);
                // Display time is in seconds, e.g. a time length of 15 schedules the next fetch in
                // 15000 ms.
                delay = currentMaterial.getTimeLength() * 1000;
                sendEmptyMessageDelayed(MSG_NEXT, delay);
                break;
            case MSG_NEXT:
                // Keeps a single fetch chain alive even if MSG_NEXT was queued more than once.
                removeMessages(MSG_NEXT);
                // Needs materialManager, which start sets, so messages must not run before start.
                currentMaterial = materialManager.getEpgListAd();
                if (currentMaterial != null) {
                    sendEmptyMessage(MSG_SHOW);
                    LogManager.error(TAG,"materialBean-----" + currentMaterial.getName());
                } else {
                    delay = 60 * 1000;
                    sendEmptyMessageDelayed(MSG_NEXT, delay);
                }
                break;
            case MSG_CLEAR:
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
        // started drops at once, but the views go only when the queued MSG_CLEAR is handled.
        sendEmptyMessage(MSG_CLEAR);
        started = false;
    }
    public void start() {
        // Must run before the first MSG_NEXT is handled, because onMessage dereferences
        // materialManager.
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
        // Only type 2 is kept; every other value, e.g. 0 or 3, is reported as 1.
        type = materialBean.getType() == 2 ? 2 : 1;
        int materialId =materialBean.getID();
        String materialName = materialBean.getName();
        long time = System.currentTimeMillis();
        NewAdGroupInfoReportBean groupInfo = materialBean.getGroupInfo();
        // The group info's numeric id is sent as a string next to the group ID and names, stamped
        // with the current wall-clock time.
        ReportAdInfo reportAdInfo = new ReportAdInfo(groupInfo.groupID,groupInfo.groupName, String.valueOf( groupInfo.id),groupInfo.name,type,materialId,materialName,time);
        LogManager.info(TAG,reportAdInfo.toString());
        // Each shown material triggers two reports: this exposure and the new-ad record below.
        AdReporter.getInstance().reportExposure(reportAdInfo);
        NewAdReportInfo newAdReportInfo = new NewAdReportInfo(groupInfo.id, materialId,type,materialBean.getPicModule(),0);
        AdReporter.getInstance().reportNewAd(newAdReportInfo);
    }
    /**
     * 上电开机后首次加载广告
     */
    public void startFirstCountDown() {
        // Calling this directly rather than through start needs materialManager to be set already.
        LogManager.info(TAG,"initFirstCountDownAd----------------------");
        container.removeAllViews();
        removeMessages(MSG_CLEAR);
        removeMessages(MSG_SHOW);
        removeMessages(MSG_NEXT);
        // The first start fetches immediately; later restarts wait 200 ms. Any clear still pending
        // from stop() is dropped above, since the container has just been emptied here.
        long delay = firstRun ? 0 : 200;
        sendEmptyMessageDelayed(MSG_NEXT, delay);
        firstRun = false;
        started = true;
    }
}
