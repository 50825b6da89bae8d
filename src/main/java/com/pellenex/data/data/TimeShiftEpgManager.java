/*
 * Fetches and caches programme guides for time shift, one channel per request. requestEpg
 * remembers the channel, sends the last guide version and the configured number of time-shift days
 * to an EpgChannelRequester, and blocks further requests until onEpgChannelResult is called. The
 * result is stored under the remembered channel id, and the lookups read that per-channel map.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.EpgChannel;
import com.pellenex.data.request.EpgChannelRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeShiftEpgManager {

    private static TimeShiftEpgManager instance;

    private boolean requesting = false;

    private String channelId;

    /**
     * Version from the last guide received, sent with the next request; it starts as an empty
     * string.
     */
    String version = "";

    /**
     * Entries for earlier channels stay when new ones are added, so each guide stays cached until
     * that channel is fetched again.
     */
    private Map<String, ArrayList<Epg.Programs>> epgPrograms = new HashMap<String, ArrayList<Epg.Programs>>();

    private Context context;

    public static synchronized TimeShiftEpgManager getInstance() {
        if (instance == null)
            instance = new TimeShiftEpgManager(BaseApplication.getInstance());
        return instance;
    }

    private TimeShiftEpgManager(Context context) {
        this.context = context;
    }

    /**
     * 获取指定频道在指定时间所在的节目
     *
     * @param timeInMillis
     * @return
     */
    public Epg.Programs getCurrentProgram(String channelId, long timeInMillis) {
        // Returns the first programme whose begin and end, in seconds, enclose the time, with both
        // ends inclusive, or null when the channel has no cached list.
        List<Epg.Programs> programses = getPrograms(channelId);
        if (null == programses) {
            return null;
        }
        long ts = timeInMillis / 1000;
        for (int i = 0; i < programses.size(); i++) {
            Epg.Programs programs = programses.get(i);
            if (programs.endTime >= ts && programs.beginTime <= ts) {
                return programs;
            }
        }

        return null;
    }

    public void onEpgChannelResult(Boolean success, EpgChannel epgChannel) {
        requesting = false;
        if (epgChannel != null) {
            // The version is updated even when the result holds no lists.
            version = epgChannel.getVersion();
            ArrayList<Epg.List> lists = epgChannel.getList();
            if (lists != null && !lists.isEmpty()) {
                // Only the first list is kept, stored under the id from the last requestEpg call
                // rather than an id read from the result.
                epgPrograms.put(channelId, lists.get(0).programs);
            }
        }
    }

    /**
     * 请求每一频道节目单
     *
     * @param channelId
     */
    public void requestEpg(String channelId) {
        // A call made while a request is pending is dropped and its channel is not fetched; only
        // onEpgChannelResult clears the flag.
        if (requesting)
            return;

        this.channelId = channelId;
        requesting = true;
        new EpgChannelRequester(version, Config.getInstance().getTimeShiftDays(), channelId).execute();
    }

    public List<Epg.Programs> getPrograms(String channelId) {
        if (!epgPrograms.containsKey(channelId)) {
            return null;
        }
        return epgPrograms.get(channelId);
    }
}
