/*
 * Uses the system's once-a-minute time tick to drive periodic refreshes: every tick refreshes
 * NewInfoManager while it is active and not playing, and at minute 1 of each hour the home and EPG
 * banner managers and the normal ad slot are restarted if they are already running.
 */
package com.pellenex.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordara.base.debug.logger.LogManager;
import com.pellenex.data.data.BannerAdListEpgManager;
import com.pellenex.data.data.BannerAdListHomeManager;
import com.pellenex.data.data.NewInfoManager;
import com.pellenex.data.data.NormalAdManager;

import java.util.Calendar;

public class TimeTickReceiver extends BroadcastReceiver {


    /**
     * The system sends TIME_TICK once a minute, and it reaches only receivers registered in code.
     */
    private static final String ACTION_TIME_TICK = "android.intent.action.TIME_TICK";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TIME_TICK.equals(intent.getAction())) {

            //弹幕消息刷新
            boolean active = NewInfoManager.getInstance().active;
            boolean playing = NewInfoManager.getInstance().playing;
            if (active && !playing) {
                NewInfoManager.getInstance().refresh();
                LogManager.error("DSDSDSDSD","刷新:flashNewInfo");
            }


            //广告刷新机制,每个小时1分刷新
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            LogManager.error("BannerAdListHomeManager", "---小时：" + hour + "   ---分钟：" + minute);
            // Minute 1 matches once per hour, e.g. at 09:01 and again at 10:01, since ticks arrive
            // once per minute.
            if (minute == 1) {  //每小时的01分刷新数据
                BannerAdListHomeManager homeManager = BannerAdListHomeManager.getInstance();
                if (null != homeManager && homeManager.started) {
                    homeManager.start();
                    LogManager.info("homeManager", "小时homeManager 刷新--------");
                }

                BannerAdListEpgManager epgmanager = BannerAdListEpgManager.getInstance();
                if (null != epgmanager && epgmanager.started) {
                    epgmanager.start();
                    LogManager.info("homeManager", "小时epgManager 刷新--------");
                }

                // getInstance returns null until the ad slot has been created, and initAd runs
                // only while running is true, so a stopped slot stays stopped.
                NormalAdManager normalAdManager = NormalAdManager.getInstance();
                if (null != normalAdManager && normalAdManager.running) {
                    normalAdManager.initAd();
                    LogManager.info("homeManager", "小时adManager 刷新--------");
                }
            }
        }
    }
}
