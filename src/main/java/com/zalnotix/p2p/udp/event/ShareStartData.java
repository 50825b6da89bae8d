/*
 * Start-event payload for non-download tasks, holding file id, type, size and share time. The
 * constructor always replaces the defaults.
 */
package com.zalnotix.p2p.udp.event;

public class ShareStartData {
    private String fileId = "";
    private int type = 2;
    private long size = 0;
    private int shareTime = 0;

    public ShareStartData(String fileId, int type, long size, int shareTime) {
        this.fileId = fileId;
        this.type = type;
        this.size = size;
        this.shareTime = shareTime;
    }
}
