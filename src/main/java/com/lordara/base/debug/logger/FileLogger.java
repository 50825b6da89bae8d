/*
 * Logger that appends timestamped lines to the file at savePath; setters, checks and writes all
 * share the singleton's monitor. Nothing is written until setSavePath is called. Each write
 * reopens the file in append mode and is skipped once the file reaches fileSizeKb, while
 * isFileFull reports when less than 50 KB of room is left.
 */
package com.lordara.base.debug.logger;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends the log to a text file (by default on the external storage), up to a size limit. */
enum FileLogger implements Logger {
    INSTANCE;

    private static final long FREE_WARNING_KB = 50;

    private String savePath;
    /**
     * A write is checked before it is made, so the last line written may push the file a little
     * past this limit.
     */
    private long fileSizeKb = 1024;

    public synchronized void setSavePath(String path) {
        savePath = path;
    }

    public synchronized void setFileSize(long sizeKb) {
        fileSizeKb = sizeKb;
    }

    public synchronized void deleteLogFile() {
        if (savePath != null) {
            new File(savePath).delete();
        }
    }

    /**
     * Looks only at external storage, not at savePath, which may point elsewhere.
     */
    public boolean canWriteSDFile() {
        File dir = Environment.getExternalStorageDirectory();
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && dir != null && dir.canWrite();
    }

    /** True when less than 50 KB of the size limit are left. */
    public synchronized boolean isFileFull() {
        // A missing file has length 0. Example: limit 1024 KB, file 990 KB leaves 34, under 50, so
        // full.
        long used = savePath == null ? 0 : new File(savePath).length() / 1024;
        return fileSizeKb - used < FREE_WARNING_KB;
    }

    /** An intent that views the log file, or null when there is none. */
    public synchronized Intent getTextFileIntent() {
        if (savePath == null || !new File(savePath).exists()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(savePath)), "text/plain");
        return intent;
    }

    private synchronized void write(String level, String tag, String msg) {
        if (savePath == null) {
            return;
        }
        File file = new File(savePath);
        // Integer division rounds down: with a 1024 KB limit, a file of 1048575 bytes counts as
        // 1023 KB and still gets another line.
        if (file.length() / 1024 >= fileSizeKb) {
            return;
        }
        // Locale.US keeps the digits ASCII on any device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            // The writer is closed in finally even if write throws; an IOException drops the line
            // without notice.
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void v(String tag, String msg) {
        write("V", tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        write("D", tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        write("I", tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        write("W", tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        write("E", tag, msg);
    }
}
