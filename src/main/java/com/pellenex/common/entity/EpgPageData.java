/*
 * Bundles one page of EPG data through getters and setters: channel entries, the ids of all
 * time-shift channels, and a position.
 */
package com.pellenex.common.entity;

import java.util.List;

public class EpgPageData {
    private List<String> mAllTimeShiftChannelIds;
    private List<Epg.List> mEpgList;
    /**
     * An int that stays 0 until setPosition is called.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    /**
     * The accessors keep the m prefix (getmAllTimeShiftChannelIds, setmEpgList), so callers must
     * use them as spelled.
     */
    public List<String> getmAllTimeShiftChannelIds() {
        return mAllTimeShiftChannelIds;
    }

    public List<Epg.List> getmEpgList() {
        return mEpgList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setmAllTimeShiftChannelIds(List<String> mAllTimeShiftChannelIds) {
        this.mAllTimeShiftChannelIds = mAllTimeShiftChannelIds;
    }

    public void setmEpgList(List<Epg.List> mEpgList) {
        this.mEpgList = mEpgList;
    }

    @Override
    public String toString() {
        return "EpgPageData{" +
                "position=" + position +
                ", mAllTimeShiftChannelIds=" + mAllTimeShiftChannelIds +
                ", mEpgList=" + mEpgList +
                '}';
    }
}
