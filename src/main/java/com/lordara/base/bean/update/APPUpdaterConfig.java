/*
 * Fixed settings for the app updater: a log tag, the download folder name, HTTP timeout and retry
 * counts, and a response wait time.
 */
package com.lordara.base.bean.update;

public class APPUpdaterConfig {
    public static final String TAG = "APPUpdater";
    public static final String RELATIVE_PATH = "download"; //相对路径
    public static final int HTTP_TIMEOUT = 1000;
    public static final int HTTP_MAX_RETRY = 3;
    public static final int umengNoResponseTime = 15000;
}
