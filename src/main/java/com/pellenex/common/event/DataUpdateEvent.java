/*
 * Event whose public isNeedRefresh flag is true unless a sender clears it.
 */
package com.pellenex.common.event;

public class DataUpdateEvent {
    public boolean isNeedRefresh = true;
}
