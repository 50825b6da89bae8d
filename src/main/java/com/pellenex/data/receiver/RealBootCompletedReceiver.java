/*
 * Opens the main screen 5 seconds after a broadcast, only on builds where isRiyadh2 is true and
 * not on a test device running the set-top-box build.
 */
package com.pellenex.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.Config;
import com.pellenex.data.device.DeviceChecker;

public class RealBootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {

        if (Config.getInstance().isRiyadh2()) {
            //是返回检 不用再启动程序
            if ((Config.getInstance().isStbApk() && DeviceChecker.isTestDevice(context))) {
                return;
            }
            // The Handler is bound to the receiving thread's looper, so the delayed launch runs
            // after onReceive has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchMainActivity(context);
                }
            }, 5000);
        }

    }

    /*打开主页*/
    private void launchMainActivity(Context context) {

        // Skips launching when the app is already in the foreground; the activity class is looked
        // up by name and started with FLAG_ACTIVITY_NEW_TASK, which starting from a non-activity
        // context needs.
        if (!BaseApplication.getInstance().getForeground()) {
            try {
                String packageMainActivity = "com.pellenex.ui.common.BaseMainActivity";
                Intent intent = new Intent(context, Class.forName(packageMainActivity));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
