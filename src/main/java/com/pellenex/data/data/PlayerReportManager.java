/*
 * Sends a play report for the channel being watched. On a StartPlayEvent for a new channel it
 * forgets any earlier channel and schedules one MSG_REPORT a minute later, which reports that
 * channel's id. StopPlayEvent and unregister cancel the pending report. register must be called
 * for either event to arrive.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pellenex.common.activity.BaseHandler;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.event.player.StartPlayEvent;
import com.pellenex.common.event.player.StopPlayEvent;
import com.pellenex.data.request.PlayReportRequester;

import de.greenrobot.event.EventBus;

public class PlayerReportManager extends BaseHandler {
    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000.
     */
    private static final long REPORT_INTERVAL_MS = 1 * 60 * 1000;
    private static final int MSG_REPORT = 1;
    private Channel playingChannel;

    public PlayerReportManager(Context context) {
        super(context);
    }

    private void clearChannel() {
        // Cancels a pending report so a stopped or replaced channel is not reported.
        clearMessages(MSG_REPORT);
        playingChannel = null;
    }

    private void reportPlaying() {
        if (playingChannel == null) return;

        Log.i("PlayerReport","report");
        PlayReportRequester playReportRequester = new PlayReportRequester(playingChannel.getId());
        playReportRequester.execute();
    }

    @Override
    protected void onMessage(Message msg) {
        // The message does not reschedule itself, so each channel start yields at most one report.
        if (msg.what == MSG_REPORT && playingChannel != null)
            reportPlaying();
    }

    public void register() {
        EventBus.getDefault().register(this);
    }


    public void unregister() {
        EventBus.getDefault().unregister(this);
        clearChannel();
    }


    public void onEvent(StartPlayEvent event) {
        if (event.channel == null) return;
        // Restarting the same channel id leaves the existing countdown running instead of
        // resetting it.
        if (playingChannel != null && playingChannel.getId().equals(event.channel.getId())) return;

        clearChannel();
        playingChannel = event.channel;
        sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL_MS);
    }


    public void onEvent(StopPlayEvent event) {
        clearChannel();
    }
}
