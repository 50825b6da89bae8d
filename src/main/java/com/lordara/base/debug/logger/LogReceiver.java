/*
 * Broadcast receiver that changes this app's log level at runtime. It applies the LOG_LEVEL extra
 * through LogManager.setLevel and then, depending on KEEP, stores or clears the saved level.
 */
package com.lordara.base.debug.logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

public class LogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing level defaults to 0, which is LEVEL_NONE.
            int level = bundle.getInt(LogManager.LOG_LEVEL_KEY, 0);
            String packageName = bundle.getString("PACKAGE_NAME", "");

            if (packageName.equals(context.getPackageName())) {
                Toast.makeText(context, "调整成功　 packageName=" + packageName + " 　level=" + level, Toast.LENGTH_SHORT).show();
                LogManager.setLevel(context, level);

                SharedPreferences p = context.getSharedPreferences("log", Context.MODE_PRIVATE);
                // With KEEP true, the level is saved for LogManager.initLevel to read on the next
                // start; otherwise the prefs are cleared, so initLevel falls back to its
                // test-version check.
                SharedPreferences.Editor edit = bundle.getBoolean("KEEP", false) ? p.edit().putInt(LogManager.LOG_LEVEL_KEY, level) : p.edit().clear();
                edit.apply();
            }
        }
    }
}
