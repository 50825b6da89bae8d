package com.pellenex.player.pool;

import com.pellenex.player.downloader.SingleDownloader;

/**
 * Keeps the downloader the channel list was playing, so the play screen takes its stream over.
 */
public class DownloadPool {
    private static DownloadPool instance;

    private SingleDownloader downloader;

    /**
     * Created on first use; synchronized so two threads cannot create two pools.
     */
    public static synchronized DownloadPool getInstance() {
        if (instance == null) {
            instance = new DownloadPool();
        }
        return instance;
    }

    public SingleDownloader getDownloader() {
        return downloader;
    }

    public void setDownloader(SingleDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Keeps the given downloader; one kept before that nobody took is released.
     */
    public void recycle(SingleDownloader downloader) {
        // Passing the kept downloader again does not release it; passing null releases the kept
        // one and clears the slot.
        if (this.downloader != null && this.downloader != downloader) {
            this.downloader.release();
        }
        this.downloader = downloader;
    }
}
