/*
 * Value holder for a share event's type, file id, file path and size, set once through the
 * constructor.
 */
package com.zalnotix.p2p.udp.event;

public class ShareEventData {
    private int type;
    private String fileId;
    private String filePath;
    private int size;

    public ShareEventData(int type, String fileId, String filePath, int size) {
        this.type = type;
        this.fileId = fileId;
        this.filePath = filePath;
        this.size = size;
    }
}
