/*
 * Drives periodic channel-data refresh on a handler. start registers for events and posts the
 * first update message, and onMessage asks ChannelManager for channel info. Each ChannelInfoEvent
 * then schedules the next update five minutes later. While the type list is empty, onMessage skips
 * the request and retries itself every five minutes. The started flag makes start run only once
 * and makes onMessage do nothing after stop.
 */
package com.pellenex.data.cache;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.ChannelManager;

import de.greenrobot.event.EventBus;

/**
 * 定时更新数据。
 */
public class DataUpdateTask extends PeriodicTask {
    private static final String TAG = "DataUpdate";

    private static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    private static final long ONE_MINUTE_MS = 60 * 1000;
    private static final int MSG_UPDATE = 1;

    private boolean started = false;

    public DataUpdateTask(Context context) {
        super(context);
    }

    @Override
    protected void onMessage(Message msg) {
        if (!started) { //没开始时不进入
            return;
        }
        if (msg.what == MSG_UPDATE) {
            if (ChannelManager.getInstance().isTypeListEmpty()) {
                sendEmptyMessageDelayed(MSG_UPDATE, FIVE_MINUTES_MS);//数据为空，5分钟后再试
            } else {
                LogHelper.info("update", "数据更新前版本:"+ChannelManager.getInstance().getLiveUpdateTime());
                // Nothing is rescheduled here; the next message is queued only when the resulting
                // ChannelInfoEvent arrives.
                ChannelManager.getInstance().requestChannelInfo();
            }
        }
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        started = true;
        EventBus.getDefault().register(this);

        long last_update = 0; //恒定0
        long t = SystemClock.uptimeMillis();
        LogHelper.info(TAG, "dur:" + (t - last_update));
        String tip;
        // With last_update fixed at 0, the test compares device uptime against five minutes. For
        // example, an uptime of 400000 ms exceeds 300000, so the update is sent at once.
        if ((t - last_update) > FIVE_MINUTES_MS) {
            sendEmptyMessage(MSG_UPDATE);
            tip = "开启定时更新频道";  //立即开始更新
        } else {
            sendEmptyMessageDelayed(MSG_UPDATE, FIVE_MINUTES_MS); //5分钟后进入onMessage开始更新
            tip = "数据刚更新";
        }
        LogHelper.info("update", tip);
    }

    @Override
    public void stop() {
        if (started) {
            started = false;
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(ChannelInfoEvent event) {
        // Any pending retry is cleared first, so only one update message stays queued whether the
        // update succeeded or failed.
        clearMessages(MSG_UPDATE);
        LogHelper.info("update", "数据更新" + event.isSuccess + "，5分后继续更新当前版本:" + ChannelManager.getInstance().getLiveUpdateTime());
        sendEmptyMessageDelayed(MSG_UPDATE, FIVE_MINUTES_MS);
    }
}
