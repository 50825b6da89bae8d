/*
 * Keeps a TimeTickReceiver registered for the minute-tick broadcast for as long as this started
 * service lives, and unregisters it in onDestroy. Because the system delivers ACTION_TIME_TICK
 * only to receivers registered at run time, the receiver is registered in code rather than in the
 * manifest.
 */
package com.pellenex.data.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.pellenex.data.receiver.TimeTickReceiver;

public class TimeService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private TimeTickReceiver receiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        Log.d("DSDSDSDSD","onStartCommand:::");
        // The null check means repeated start commands register the receiver only once.
        if(receiver == null) {
            receiver = new TimeTickReceiver();

            registerReceiver(receiver, filter);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
