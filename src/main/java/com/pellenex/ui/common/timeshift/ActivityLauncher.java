/*
 * Static helpers that build an explicit intent for a target screen and start it from the supplied
 * context: the time-shift screen, the main screen, the MAC error screen, or any class with a
 * bundle of extras.
 */
package com.pellenex.ui.common.timeshift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pellenex.ui.common.BaseMainActivity;
import com.pellenex.ui.common.MacErrorActivity;
import com.pellenex.ui.common.TimeShiftActivity;

public class ActivityLauncher {

    public static void startTimeShiftActivity(Context context) {
        Intent intent = new Intent(context, TimeShiftActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityWithExtras(Context context, Class targetClass , Bundle extras) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtras(extras);
        // The new-task flag lets the start work from a context that is not an activity, so the two
        // helpers without it should be given an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context){
        Intent intent= new Intent(context,BaseMainActivity.class);
        context.startActivity(intent);
    }

    public static void startMacErrorActivity(Context context){
        Intent intent = new Intent(context, MacErrorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
