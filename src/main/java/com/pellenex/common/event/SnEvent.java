/*
 * Event holding an int type and a long named sn, both set at construction.
 */
package com.pellenex.common.event;

public class SnEvent {

    public int type;

    public long sn;

    public SnEvent(int type, long sn) {
        this.sn = sn;
        this.type = type;
    }
}
