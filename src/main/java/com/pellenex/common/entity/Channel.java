/*
 * Describes one live channel: play and time-shift URLs, logo, name, sort number, type ids, and
 * lock, free and P2P flags. Several getters derive values instead of returning fields. The id
 * comes back as text, and the logo is made absolute against the configured web URL. Whether a
 * time-shift or play URL exists is read through StringUtils emptiness checks.
 */
package com.pellenex.common.entity;

import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;

import java.io.Serializable;
import java.util.Arrays;

public class Channel implements Serializable{
    String adPicUrl;
    boolean isFree;
    int id;
    /**
     * Boxed so that a channel may have no sort number, in which case getSort returns null.
     */
    Integer no;
    int mode;
    String playUrl;
    boolean isLock;
    int[] typeIdList;
    String logo;
    String name;
    boolean isP2p;
    String timeShiftUrl;

    public String getAdPicUrl() {
        return adPicUrl;
    }

    /**
     * Turns the int id into a String by concatenation, so id 7 gives "7"; setId still takes an
     * int.
     */
    public String getId() {
        return id + "";
    }
    public String getLogo() {
        // Returns a null or empty logo unchanged, so no base URL is returned with nothing
        // appended.
        if(StringUtils.isEmpty(logo)) return logo;
        // Keeps a value starting with "http", which also covers "https". Anything else is appended
        // to the web URL, so "/img/a.png" becomes the web URL followed by "/img/a.png".
        return logo.startsWith("http")?logo:Config.getInstance().getWeburl()+logo;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public Integer getSort() {
        return no;
    }

    public String getTimeShiftUrl() {
        return timeShiftUrl;
    }

    public int[] getTypeIdList() {
        return typeIdList;
    }

    /**
     * True only when timeShiftUrl is non-empty by StringUtils.
     */
    public boolean hasTimeShift(){
        return !StringUtils.isEmpty(timeShiftUrl);
    }

    /**
     * True when playUrl is null or empty by StringUtils.
     */
    public boolean isError() {
        return StringUtils.isEmpty(playUrl);
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isP2p() {
        return isP2p;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public void setIsP2p(boolean isP2p) {
        this.isP2p = isP2p;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setSort(Integer no) {
        this.no = no;
    }

    public void setTimeShiftUrl(String timeShiftUrl) {
        this.timeShiftUrl = timeShiftUrl;
    }

    public void setTypeIdList(int[] typeIdList) {
        this.typeIdList = typeIdList;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "adPicUrl='" + adPicUrl + '\'' +
                ", isFree=" + isFree +
                ", id=" + id +
                ", no=" + no +
                ", mode=" + mode +
                ", playUrl='" + playUrl + '\'' +
                ", isLock=" + isLock +
                ", typeIdList=" + Arrays.toString(typeIdList) +
                ", logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", isP2p=" + isP2p +
                ", timeShiftUrl='" + timeShiftUrl + '\'' +
                '}';
    }
}
