/*
 * Wraps one ad type value as a request parameter.
 */
package com.pellenex.common.entity;

public class AdParm {
    private int adType;

    public AdParm(int adType) {
        this.adType = adType;
    }
}
