/*
 * Runs one image ad slot inside a TvRelativeLayout as a message-driven cycle: startAd clears the
 * slot and schedules a load, the load case asks NewAdListManager for a material for adPosition,
 * the show case draws it and schedules a reset after the material's time length, and the reset
 * case clears the slot and schedules the next load after RETRY_INTERVAL. The stop, pause and
 * release cases cancel the pending steps, and pause draws a pause-ad material that stays until the
 * slot is next cleared. Drawn materials and the pending material are reported through AdReporter.
 * setContainer must be called before startAd or any posted message that touches the container.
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
import com.lordara.base.util.SystemProperties;
import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandler;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.common.entity.NewAdGroupInfoReportBean;
import com.pellenex.common.entity.NewAdReportInfo;
import com.pellenex.common.param.ReportAdInfo;

/**
 * 普通广告管理器
 */

public class NormalAdManager extends BaseHandler {


    /**
     * True from startAd until stopAd, and TimeTickReceiver re-initialises the cycle only while it
     * is set; hideAd and releaseAd leave it unchanged.
     */
    public boolean running = false;

    /**
     * Message codes handled in onMessage; each case first removes pending copies of its own code,
     * so earlier duplicates of that step are dropped when it runs.
     */
    private static final int MSG_SHOW = 1;
    private static final int MSG_LOAD = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_RESET = 4;
    private static final int MSG_PAUSE = 5;
    private static final int MSG_RELEASE = 6;

    //banner广告位置
    private static final int POS_ONE = 1;  //顶部
    /**
     * POS_ONE to POS_FOUR are matched against the material's picModule in showMaterial to pick the
     * slot's box size and margins.
     */
    private static final int POS_TWO = 2;      //节目列表左侧
    private static final int POS_THREE = 3;    //节目列表右侧
    private static final int POS_FOUR = 4;    //暂停广告

    private static final String TAG = "NormalAdManager";

    /**
     * Material set by the load or pause case; the show case draws this field, so a load must have
     * set it before a show runs.
     */
    NewADListResp.AdBean.MaterialBean materialBean;

    private NewAdListManager materialManager = NewAdListManager.getInstance();

    //整个平台只有一个广告管理器
    private static NormalAdManager instance;
    /**
     * Position key passed to every NewAdListManager lookup; reportMaterial parses it with
     * Integer.valueOf, so it must hold a decimal integer string.
     */
    private String adPosition = "0";
    /**
     * Context used to create ImageViews and for Glide loads; setContext can replace it after
     * construction.
     */
    private Context viewContext;
    private TvRelativeLayout container;

    /**
     * Material fetched by getCurrentMaterial and reported later by showPendingAd; it is never
     * drawn by this class.
     */
    private NewADListResp.AdBean.MaterialBean pendingBean;

    /**
     * Delay between a reset and the next load: 60000 ms times 1 when the ro.livetv.offline system
     * property equals "true", otherwise times 14, so 1 minute or 14 minutes.
     */
    private static long RETRY_INTERVAL = 60000 * (SystemProperties.getStringProperty("ro.livetv.offline").equals("true") ? 1 : 14); //重试间隔

    public NormalAdManager(Context context) {
        super(context);
        viewContext = context;
    }

    /**
     * Returns the shared manager only if getOrCreateInstance has already made it, otherwise null,
     * so callers such as TimeTickReceiver must check for null.
     */
    public static NormalAdManager getInstance() {
        if (null != instance) {
            return instance;
        }

        return null;
    }

    /**
     * Creates the shared manager on the first call with the given context; later calls ignore
     * their context and return the same object.
     */
    public static NormalAdManager getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new NormalAdManager(context);
        }
        return instance;
    }


    /**
     * Draws one material: picModule selects a fixed pixel box and margins, the ImageView is added
     * to the container, Glide loads the picture scaled to that box, and the exposure is reported.
     * An unknown picModule returns before anything is added or reported. A URL without "http" in
     * it is prefixed with the configured web URL, e.g. "/ad/1.jpg" becomes that URL followed by
     * "/ad/1.jpg".
     */
    private void showMaterial(NewADListResp.AdBean.MaterialBean adMaterial) {

        int picModule = adMaterial.getPicModule();
        //主动拼接服务器地址
        String url = adMaterial.getPicURL();
        if (!url.contains("http")) {
            url = Config.getInstance().getWeburl() + url;
        }
        int width = 0;
        int height = 0;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        ImageView view = null;
        ImageView imageView;

        // Example: picModule 3 gives a 300 by 300 box with left margin 1610, top margin 780, right
        // margin 0 and bottom margin 10.
        switch (picModule) {
            case POS_ONE:
                //广告位顶部
                width = 1280;
                height = 65;
                left = 320;
                right = 0;
                top = 10;
                bottom = 0;
                imageView = createImageView(view);
                break;
            case POS_TWO:
                //广告位左侧,使用ImageView
                width = 300;
                height = 300;
                left = 10;
                right = 0;
                top = 780;
                bottom = 10;
                imageView = createImageView(view);
                break;
            case POS_THREE:
                //广告位右侧,使用ImageView
                width = 300;
                height = 300;
                left = 1610;
                right = 0;
                top = 780;
                bottom = 10;
                imageView = createImageView(view);
                break;
            case POS_FOUR:
                width = 800;
                height = 600;

                left = 560;
                right = 0;
                top = 100;
                bottom = 0;
                imageView = createImageView(view);
                LogManager.info(TAG, "暂停广告：" + url);
                break;

            default:
                return;
        }

        if (imageView == null) {
            return;
        }
        // With no alignment rules set, the margins offset the view from the container's top-left
        // corner, in pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(left, top, right, bottom);
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);

        if (!TextUtils.isEmpty(url)) {
            if (imageView instanceof ImageView) {
                // skipMemoryCache keeps Glide from serving the picture from its memory cache, and
                // override decodes it at the box size.
                Glide.with(viewContext).load(url).skipMemoryCache(true).override(width, height).into(imageView);
            }
        }
        // Reported right after the view is added, without waiting for the asynchronous image load
        // to finish.
        reportMaterial(adMaterial);

        LogManager.error(TAG, adMaterial.getName());
    }

    public void setContext(Context context) {
        this.viewContext = context;
    }

    /**
     * State machine for the slot: LOAD goes to SHOW or retries itself after 60 s, SHOW schedules
     * RESET after the material's seconds, RESET schedules LOAD after RETRY_INTERVAL, STOP and
     * PAUSE cancel the cycle, and RELEASE cancels a pending pause and posts STOP.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_RESET:
                removeMessages(MSG_RESET);
                container.removeAllViews();
                // The next lookup waits RETRY_INTERVAL, so on an online device a 10-second ad is
                // followed by 14 minutes of empty slot.
                sendEmptyMessageDelayed(MSG_LOAD, RETRY_INTERVAL);
                break;

            case MSG_LOAD:
                removeMessages(MSG_LOAD);
                materialBean = materialManager.getNormalAd(adPosition);
                if (materialBean != null) {
                    sendEmptyMessage(MSG_SHOW);
                    LogManager.error(TAG, "materialBean-----" + materialBean.getName());
                } else {
                    LogManager.error(TAG, "materialBean---== null");
                    // No material for this position yet: try again in one minute without touching
                    // the container.
                    sendEmptyMessageDelayed(MSG_LOAD, 60 * 1000);
                }
                break;


            case MSG_SHOW:
                removeMessages(MSG_SHOW);
                container.removeAllViews();
                showMaterial(materialBean);
                //延时重置广告容器
                sendEmptyMessageDelayed(MSG_RESET, materialBean.getTimeLength() * 1000);
                break;

            case MSG_STOP:
                removeMessages(MSG_SHOW);
                removeMessages(MSG_LOAD);
                removeMessages(MSG_RESET);
                removeMessages(MSG_STOP);
                container.removeAllViews();
                break;

            case MSG_PAUSE:
                removeMessages(MSG_PAUSE);
                removeMessages(MSG_SHOW);
                removeMessages(MSG_LOAD);
                removeMessages(MSG_RESET);
                container.removeAllViews();

                // The pause ad is drawn with no RESET scheduled, so it stays until a later stop or
                // start clears the container.
                materialBean = materialManager.getPauseAd(adPosition);
                if (null != materialBean) {
                    showMaterial(materialBean);
                    LogManager.error(TAG, "materialBean  PAUSE暂停广告-----" + materialBean);
                }

                break;

            case MSG_RELEASE:
                removeMessages(MSG_RELEASE);
                removeMessages(MSG_PAUSE);
                sendEmptyMessage(MSG_STOP);
                break;

            default:
                break;
        }
        // Every message, including the ad codes, is also passed on to BaseHandler.
        super.onMessage(msg);

    }

    @NonNull
    private ImageView createImageView(ImageView imageView) {
        imageView = new ImageView(viewContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Builds two reports for a material and sends both through AdReporter: an exposure record with
     * group ids, names and the current time, and a new-ad record carrying the picModule and the
     * numeric adPosition. A null material is ignored; its group info must be non-null.
     */
    private void reportMaterial(NewADListResp.AdBean.MaterialBean materialBean) {
        if (null == materialBean) {
            return;
        }
        int positionType = materialBean.getType();

        // Material type sent in both reports: 2 when getType returns 2, otherwise 1, so a type of
        // 0 or 3 reports 1.
        int materialType = positionType == 2 ? 2 : 1;

        int id = materialBean.getID();
        String name = materialBean.getName();
        long timeMillis = System.currentTimeMillis();

        NewAdGroupInfoReportBean groupInfo = materialBean.getGroupInfo();
        ReportAdInfo reportInfo = new ReportAdInfo(groupInfo.groupID,
                groupInfo.groupName,
                String.valueOf(groupInfo.id),
                groupInfo.name,
                materialType, id, name, timeMillis);
        LogManager.info(TAG, reportInfo.toString());

        AdReporter.getInstance().reportExposure(reportInfo);

        NewAdReportInfo newadReportInfo = new NewAdReportInfo(groupInfo.id, id, materialType, materialBean.getPicModule(), Integer.valueOf(adPosition));
        AdReporter.getInstance().reportNewAd(newadReportInfo);


    }


    /**
     * Must be set before startAd; the cycle adds and removes views only in this layout.
     */
    public void setContainer(TvRelativeLayout container) {
        this.container = container;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void stopAd() {
        sendEmptyMessage(MSG_STOP);
        running = false;
    }

    /**
     * Fetches the NewAdListManager reference again and restarts the cycle from a fresh load;
     * TimeTickReceiver calls this once an hour.
     */
    public void initAd() {
        materialManager = NewAdListManager.getInstance();
        startAd();
    }

    /**
     * Cancels pending STOP, SHOW, LOAD and RESET steps, empties the slot and schedules the first
     * load 200 ms later.
     */
    public void startAd() {
        removeMessages(MSG_STOP);
        removeMessages(MSG_SHOW);
        removeMessages(MSG_LOAD);
        removeMessages(MSG_RESET);
        container.removeAllViews();
        sendEmptyMessageDelayed(MSG_LOAD, 200);
        running = true;
    }

    public void restartAd() {
        initAd();
    }

    /**
     * Clears the slot like stopAd but leaves running true, so the hourly refresh can still restart
     * the cycle.
     */
    public void hideAd() {
        sendEmptyMessage(MSG_STOP);
    }

    /**
     * Cancels a pending pause ad, then stops the cycle; running is left as it was.
     */
    public void releaseAd() {
        sendEmptyMessage(MSG_RELEASE);
    }

    /**
     * The pause ad appears 200 ms later and replaces whatever the slot is showing.
     */
    public void pauseAd() {
        sendEmptyMessageDelayed(MSG_PAUSE, 200);
    }

    /**
     * Fetches the position's change ad and keeps it for showPendingAd, which reports only what the
     * latest call stored.
     */
    public NewADListResp.AdBean.MaterialBean getCurrentMaterial() {
        pendingBean = materialManager.getChangeAd(adPosition);
        return pendingBean;
    }

    public void showPendingAd() {
        if (pendingBean != null) {
            reportMaterial(pendingBean);
        }
    }


}
