/*
 * Keeps EPG data refreshed. start requests EPG at once, and every EpgInfoEvent schedules the next
 * request. After a failure the next request comes five minutes later; after a success the delay is
 * derived from the last update time. Pending messages are cleared before each reschedule and on
 * stop, so at most one request stays queued.
 */
package com.pellenex.data.cache;

import android.content.Context;
import android.os.Message;

import com.pellenex.common.event.EpgInfoEvent;
import com.pellenex.data.data.EpgManager;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * 定时更新EPG。
 *
 * 更新策略：如果当前更新失败，5分钟后重新请求。
 *         如果当前更新成功，按上次更新时间在当天的时刻计算下次请求的延时。
 */
public class EpgUpdateTask extends PeriodicTask {
    private static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    private static final long ONE_MINUTE_MS = 60 * 1000;
    private static final int MSG_UPDATE = 1;

    private EpgManager epgManager;

    public EpgUpdateTask(Context context) {
        super(context);
        epgManager = EpgManager.getInstance();
    }

    /**
     * Turns a timestamp into milliseconds from its Calendar.HOUR, MINUTE and SECOND fields in the
     * default time zone. For example, 3:25:10 gives (3*3600+25*60+10)*1000 = 12310000.
     */
    private long toMillisOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int sec = calendar.get(Calendar.HOUR) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        return sec * 1000;
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == MSG_UPDATE) {
            epgManager.requestEpg();
        }
    }

    @Override
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } //防止多次调用start()时重复注册
        epgManager.requestEpg();
    }

    @Override
    public void stop() {
        clearMessages(MSG_UPDATE);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EpgInfoEvent event) {
        clearMessages(MSG_UPDATE);
        if (event.isRequestSuccess()) {
            // On success, the delay is the time-of-day value of the last update time, as computed
            // by toMillisOfDay.
            sendEmptyMessageDelayed(MSG_UPDATE, toMillisOfDay(epgManager.getLastUpdateTime()));
        } else {
            sendEmptyMessageDelayed(MSG_UPDATE, FIVE_MINUTES_MS);
        }
    }
}
