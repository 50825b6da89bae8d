/*
 * Shared string constants for an intent action, a content provider authority and a log tag.
 */
package com.pellenex.common;

public class AppConstants {
    public static final String ACTION_LIVE_LIST = "com.pellenex.action.LIVELIST";
    public static final String SN_PROVIDER_AUTHORITY = "com.pellenex.provider.SnContentProvider";
    public static final String TAG_REELPLAY = "reelplay";
}
