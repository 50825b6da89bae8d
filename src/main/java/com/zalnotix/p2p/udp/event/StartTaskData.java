/*
 * Start-event payload for download tasks (type 1). It holds file id, type, size and share time,
 * plus timeout and noData from the task parameters, all set by the constructor.
 */
package com.zalnotix.p2p.udp.event;

public class StartTaskData {
    private String fileId = "";
    private int type = 1;
    private long size = 0;
    private int shareTime = 0;
    private int timeout= 0;
    private int noData = 0;

    public StartTaskData(String fileId, int type, long size, int shareTime, int timeout, int noData) {
        this.fileId = fileId;
        this.type = type;
        this.size = size;
        this.shareTime = shareTime;
        this.timeout = timeout;
        this.noData = noData;
    }
}
