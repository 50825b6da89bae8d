/*
 * On each broadcast it receives, starts BootService when the network is up and the service flag
 * says it is not running, and for connectivity broadcasts posts a NetConnectChangeEvent with the
 * current availability. Both steps are skipped on a test device running the set-top-box build.
 */
package com.pellenex.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pellenex.common.Config;
import com.pellenex.common.activity.NetworkUtil;
import com.pellenex.common.event.NetConnectChangeEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.device.DeviceChecker;
import com.pellenex.data.service.BootService;

import de.greenrobot.event.EventBus;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断网络状态
        LogHelper.info("boot", "收到网络连接广播");
        // Starting the service depends on the live network check, not on the broadcast action, so
        // any action delivered here can start it.
        if (NetworkUtil.isNetworkAvailable(context)) {
            //启动服务
            if (BootService.running) {
                LogHelper.warn("boot", "服务已经在运行中");
            } else {
                if (!(Config.getInstance().isStbApk() && DeviceChecker.isTestDevice(context))) { //不是返回检
                    LogHelper.info("boot", "网络已联通，开启服务");
                    Intent service = new Intent(context, BootService.class);
                    context.startService(service);
                }
            }
        }
        //发送网络变化事件
        if (!(Config.getInstance().isStbApk() && DeviceChecker.isTestDevice(context))) { //不是返回检
            // Only CONNECTIVITY_ACTION posts the event, and it carries the state checked now, not
            // data taken from the intent.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetConnectChangeEvent netConnectChangeEvent = new NetConnectChangeEvent(NetworkUtil.isNetworkAvailable(context));
                EventBus.getDefault().post(netConnectChangeEvent);
            }
        }
    }
}
