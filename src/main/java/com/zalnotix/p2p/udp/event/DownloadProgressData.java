/*
 * Payload for progress and completion events. The single constructor overwrites every default, so
 * the initializers never survive.
 */
package com.zalnotix.p2p.udp.event;

public class DownloadProgressData {
    private String fileId = "";
    private long downloadedSize = 0;
    private int percent = 100;
    private int duration = 0;

    public DownloadProgressData(String fileId, long downloadedSize, int percent, int duration) {
        this.fileId = fileId;
        this.downloadedSize = downloadedSize;
        this.percent = percent;
        this.duration = duration;
    }
}
