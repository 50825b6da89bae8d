/*
 * Mutable holder of playback figures with plain accessors and no validation. Every field starts at
 * zero, and the explicit initialisers only repeat Java's defaults. Unlike its sibling entities, it
 * implements neither Serializable nor RestfulEntity.
 */
package com.pellenex.common.entity;

public class PlayInfo {
    /**
     * The only long field, read and written through getS and setS.
     */
    long s;
    int videoInfo;
    int sd = 0;
    int rate = 0;
    int per = 0;
    int vd = 0;

    public int getPer() {
        return this.per;
    }

    public int getRate() {
        return this.rate;
    }

    public long getS() {
        return this.s;
    }

    public int getSd() {
        return this.sd;
    }

    public int getVd() {
        return this.vd;
    }

    public int getVideoInfo() {
        return this.videoInfo;
    }

    public void setPer(int per) {
        this.per = per;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setS(long s) {
        this.s = s;
    }

    public void setSd(int sd) {
        this.sd = sd;
    }

    public void setVd(int vd) {
        this.vd = vd;
    }

    public void setVideoInfo(int videoInfo) {
        this.videoInfo = videoInfo;
    }
}
