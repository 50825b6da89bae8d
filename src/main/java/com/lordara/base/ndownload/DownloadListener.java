/*
 * Callbacks for a FileDownloader2: a finished file, speed updates, and failure with a message and
 * exception.
 */
package com.lordara.base.ndownload;

import java.io.File;

public interface DownloadListener {

    void onSuccess(FileDownloader2 downloader, File file);

    void onUpdate(FileDownloader2 downloader, int speed);

    void onFailure(FileDownloader2 downloader, String msg, Exception e);
}
