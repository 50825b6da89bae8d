/*
 * Turns remote-control key codes into actions: digit keys become numbers, and the record key opens
 * an outside recording screen for the given channel.
 */
package com.pellenex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;

import com.pellenex.common.entity.Channel;

public class KeyFilter {

    private static final String TAG = "KeyFilter";

    /**
     * Top-row and keypad digits map to 0–9 by their offset from their own zero key, so
     * KEYCODE_NUMPAD_7 gives 7; any other key gives -1.
     */
    public static int toDigit(final int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return keyCode - KeyEvent.KEYCODE_0;
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return keyCode - KeyEvent.KEYCODE_NUMPAD_0;
        } else {
            return -1;
        }
    }

    /**
     * 录制按键处理
     *
     * @param context
     * @param keyCode
     * @param channel 频道信息
     * @return 是否已处理
     */
    public static boolean handleRecordKey(Context context, int keyCode, Channel channel) {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_RECORD) {
            if (channel == null) {
                Log.i(TAG, "channel is null");
                return false;
            }
            Intent i = new Intent("com.record.setting");
            // With no activity answering the "com.record.setting" action, startActivity would
            // throw, so the key is reported as unhandled instead.
            if (context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                return false;
            }
            // The context may not be an Activity, and starting an activity from such a context
            // requires a new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("channel", channel.getName());
            i.putExtra("play_url", channel.getPlayUrl());
            context.startActivity(i);
            return true;
        }

        return false;
    }
}
