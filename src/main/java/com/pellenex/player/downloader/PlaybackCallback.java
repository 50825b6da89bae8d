package com.pellenex.player.downloader;

/**
 * Playback events; elapsed and msec values are milliseconds by name only.
 */
public interface PlaybackCallback {
    void onStart();
    void onStatus(int webStatus);
    void onBuffering(int bufferingStatus, boolean rendering, long timeElapsed);
    void  onProgress(int percent, int speed, long elapsed);
    void  onPosition(long position);
    void onEnd();
    void onSeek(long msec);
    void onDuration(long msec);
}
