package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.util.List;

/**
 * Ad payload with a version number and a list of Ad entries; the list may be null.
 */
public class AdInfo implements RestfulEntity {
    int version;
    List<Ad> ad;

    public List<Ad> getAd() {
        return ad;
    }

    public int getVersion() {
        return version;
    }

    public void setAd(List<Ad> ad) {
        this.ad = ad;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * One ad of the list; its fields are not read here.
     */
    public static class Ad implements RestfulEntity {
    }
}
