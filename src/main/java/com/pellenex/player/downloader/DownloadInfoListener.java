/*
 * Callbacks SingleDownloader sends: onReady after the engine opens, onError on failure,
 * onInfoUpdated on each poll below the threshold, and onInfoChanged once it is reached.
 */
package com.pellenex.player.downloader;

public interface DownloadInfoListener {
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;

    void onReady(BaseDownloader downloader);

    void onError(BaseDownloader downloader, int errno);

    void onInfoUpdated(BaseDownloader downloader, DownloadInfo info, long timeElapsed);

    void onInfoChanged(BaseDownloader downloader, DownloadInfo info, String event,  long timeElapsed);

}
