/*
 * Channel list response holding the released channels, the channel types, a time-shift sync value,
 * a flag for showing channel numbers and a live update time, all behind getters and setters.
 * toString nests each Channel's own toString, so one print shows every channel.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;
import java.util.List;

public class ChannelInfo implements RestfulEntity, Serializable {
    boolean isShowChannelNo;
    String timeShiftSync;
    /**
     * Holds Channel objects, whose own getters resolve logo URLs and time-shift availability.
     */
    List<Channel> releaseList;
    List<Type> typeList;
    /**
     * Stored as a long and returned as is, with no unit conversion here.
     */
    long liveUpdateTime;

    public long getLiveUpdateTime() {
        return liveUpdateTime;
    }

    public List<Channel> getReleaseList() {
        return releaseList;
    }

    public String getTimeShiftSync() {
        return timeShiftSync;
    }

    public List<Type> getTypeList() {
        return typeList;
    }

    public boolean isShowChannelNo() {
        return isShowChannelNo;
    }

    /**
     * Named setIsShowChannelNo after the field, while the matching getter is isShowChannelNo().
     */
    public void setIsShowChannelNo(boolean isShowChannelNo) {
        this.isShowChannelNo = isShowChannelNo;
    }

    public void setLiveUpdateTime(long liveUpdateTime) {
        this.liveUpdateTime = liveUpdateTime;
    }

    public void setReleaseList(List<Channel> releaseList) {
        this.releaseList = releaseList;
    }


    public void setTimeShiftSync(String timeShiftSync) {
        this.timeShiftSync = timeShiftSync;
    }

    public void setTypeList(List<Type> typeList) {
        this.typeList = typeList;
    }

    @Override
    public String toString() {
        return "ChannelInfo{" +
                "isShowChannelNo=" + isShowChannelNo +
                ", timeShiftSync='" + timeShiftSync + '\'' +
                ", releaseList=" + releaseList +
                ", typeList=" + typeList +
                ", liveUpdateTime=" + liveUpdateTime +
                '}';
    }
}
