package com.zalnotix.p2p.udp.event;

/**
 * Payload of a task the user stopped; the field names are the serialised keys.
 */
public class UserStopData {
    /**
     * No getters. Renaming a field changes the serialised key.
     */
    private String fileId;
    private int type;
    private int shareTime;

    public UserStopData(String fileId, int type, int shareTime) {
        this.fileId = fileId;
        this.type = type;
        this.shareTime = shareTime;
    }
}
