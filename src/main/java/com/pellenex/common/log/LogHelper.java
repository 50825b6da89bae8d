/*
 * Keeps the latest 300 log entries in memory with level, tag, time and a sequence number. When
 * enabled is true, each entry is also written to Android's log under the LogHelper tag as
 * tag:message. info, warn and error differ only in level and log priority.
 */
package com.pellenex.common.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogHelper {
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_ERROR = 3;
    private static final int MAX_ENTRIES = 300;
    public static boolean enabled = false;
    private static List<LogEntry> entries = new ArrayList<LogEntry>();
    /**
     * Incremented before it is assigned, so the first entry gets sequence 2. addEntry changes it
     * only while holding the list lock.
     */
    public static int counter = 1;

    public static final String TAG = "LogHelper";

    /**
     * Returns the live list; addEntry locks on this same object while it changes the list.
     */
    public static List<LogEntry> getEntries() {
        return entries;
    }

    /**
     * Once the size passes 300 the oldest entry is dropped, so the 301st add removes the first one
     * and keeps the count at 300.
     */
    private static void addEntry(LogEntry entry) {
        synchronized (entries) {
            counter++;
            entry.sequence = counter;
            entries.add(entry);
            if (entries.size() > MAX_ENTRIES) {
                entries.remove(0);
            }
        }
    }

    public static void info(String tag, String log) {
        LogEntry entry = new LogEntry(LEVEL_INFO, tag, log);
        addEntry(entry);
        if (enabled) {
            Log.i(TAG, tag + ":" + log);
        }
    }

    public static void warn(String tag, String log) {
        LogEntry entry = new LogEntry(LEVEL_WARN, tag, log);
        addEntry(entry);
        if (enabled) {
            Log.w(TAG, tag + ":" + log);
        }
    }

    public static void error(String tag, String log) {
        LogEntry entry = new LogEntry(LEVEL_ERROR, tag, log);
        addEntry(entry);
        if (enabled) {
            Log.e(TAG, tag + ":" + log);
        }
    }

    public static class LogEntry {
        public int level;
        public long timestamp;
        public String tag;
        public String message;
        public int sequence;

        public LogEntry(int level, String tag, String message) {
            this.level = level;
            this.message = message;
            this.tag = tag;
            this.timestamp = System.currentTimeMillis();
        }

    }
}
