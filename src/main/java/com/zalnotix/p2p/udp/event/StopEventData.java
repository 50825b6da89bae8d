package com.zalnotix.p2p.udp.event;

/**
 * Stop payload of a task (download progress or share end); the field names are the serialised keys.
 */
public class StopEventData {
    /**
     * There are no getters. The values leave only through serialisation, so renaming a field
     * changes its key.
     */
    private String fileId;
    private int type;
    private int size;

    public StopEventData(String fileId, int type, int size) {
        this.fileId = fileId;
        this.type = type;
        this.size = size;
    }
}
