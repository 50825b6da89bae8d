package com.pellenex.player.downloader;

/**
 * Callback for downloader lifecycle; all calls come on the handler's thread.
 */
public interface DownloaderListener {
    /**
     * a run is started
     */
    void onReady(BaseDownloader downloader);

    /**
     * error
     */
    void onError(BaseDownloader downloader, int errno);

    /**
     * Download progress changed
     * @param speed in kb
     */
    void onProgress(BaseDownloader downloader, int percent, int speed, long timeElapsed);

    /**
     * data is available for play
     */
    void onInfo(BaseDownloader downloader, String url, long timeElapsed);
}
