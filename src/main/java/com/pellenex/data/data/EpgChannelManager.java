/*
 * Holds guide data for a set of channels and passes it on together with the UI position that asked
 * for it. Callers store the channel ids and position through setChannelsAndPosition before the
 * result arrives. onEpgChannelResult then keeps the result and posts an EpgChannelsEvent carrying
 * that position, but only when the result has at least one channel list.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.EpgChannel;
import com.pellenex.common.event.EpgChannelsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道节目单数据, 结果通过EpgChannelsEvent通知.
 */
public class EpgChannelManager {

    public Epg epg;

    public int position;

    private List<String> channelIds;

    private static EpgChannelManager instance;

    private Map<String, ArrayList<Epg.Programs>> programsById = new HashMap<String, ArrayList<Epg.Programs>>();

    private Context context;

    public static EpgChannelManager getInstance() {
        if (instance == null)
            instance = new EpgChannelManager(BaseApplication.getInstance());
        return instance;
    }

    private EpgChannelManager(Context context) {
        this.context = context;
    }

    /**
     * 返回一个频道所有节目.
     *
     * @param id 频道id
     * @return
     */
    public List<Epg.Programs> getPrograms(String id) {
        // Returns null for an id with no entry in programsById, and the stored list itself
        // otherwise.
        if (!programsById.containsKey(id)) {
            return null;
        }
        return programsById.get(id);
    }

    public void onEpgChannelResult(Boolean success, EpgChannel epgChannel) {
        // A null result changes nothing and an empty one only replaces epg; neither posts an
        // event, so subscribers hear nothing about such a result.
        if (epgChannel != null) {
            epg = epgChannel;
            ArrayList<Epg.List> lists = epgChannel.getList();
            if (lists != null && !lists.isEmpty()) {
                EpgChannelsEvent event = new EpgChannelsEvent(success, epg);
                // The position comes from the last setChannelsAndPosition call, so it must precede
                // the result it belongs to.
                event.position = position;
                EventBus.getDefault().post(event);
            }

        }
    }

    public void setChannelsAndPosition(List<String> items, int position) {
        channelIds = items;
        this.position = position;
    }

}
