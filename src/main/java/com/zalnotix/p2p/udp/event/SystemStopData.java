package com.zalnotix.p2p.udp.event;

/**
 * Payload of a task the system stopped (timeout, no data or share time over); the field names are the serialised keys.
 */
public class SystemStopData {
    /**
     * Private with no getters. A field rename changes the serialised key the receiver reads.
     */
    private String fileId;
    private int type;
    private int shareTime;

    public SystemStopData(String fileId, int type, int shareTime) {
        this.fileId = fileId;
        this.type = type;
        this.shareTime = shareTime;
    }
}
