package com.pellenex.player.widget;

import android.media.MediaPlayer;

import com.lordara.base.util.Stopwatch;

/**
 * Counts buffering starts as stalls, and only those that come after real playback.
 */
public class StallTracker {

    protected Stopwatch stallTimer = null;
    protected Stopwatch bufferTimer = null;
    protected Stopwatch playTimer = null;
    protected boolean buffering = false;
    protected int lastValue = -1;
    protected int stallCount = 0;

    /**
     * Create stalltracker object and reset data.
     */
    public StallTracker ()
    {
        stallTimer = null;
        bufferTimer = null;
        playTimer = new Stopwatch();
    }

    /**
     * Get current time since start.
     * @return milliseconds since creation
     */
    public long getPlayTime ()
    {
        return playTimer.elapsedMillis();
    }

    /**
     * Get current stall count.
     * @return stall count
     */
    public int getStallCount ()
    {
        return stallCount;
    }

    /**
     * Set stall count to a specific value.
     * @param count stall count
     */
    public void setStallCount (int count)
    {
        stallCount = count;
    }

    /**
     * Handle new event.
     * @param what buffering event
     * @return false when a buffering start is not counted as a stall, otherwise true
     */
    protected boolean handleInfo (int what)
    {
        boolean wasBuffering = buffering;	// state before this event

        // playback running again after buffering or on first frame
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Despite the name, true here means playback is running since the last render or
            // buffering end.
            buffering = true;
            bufferTimer = new Stopwatch();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = false;
        }
        // A buffering start counts as a stall only after at least 1 second of playback
        // and at least 1 second after the previous stall.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (!wasBuffering)
                return false;

            if (bufferTimer == null)
                return false;

            // A stall needs at least 1000 ms of play since playback last resumed; earlier
            // buffering is ignored.
            if (bufferTimer.elapsedMillis() < 1000)
                return false;

            // Stalls under 1000 ms apart are merged into one.
            if (stallTimer != null && stallTimer.elapsedMillis() < 1000)
                return false;

            stallTimer = new Stopwatch();
            stallCount++;
        }
        return true;
    }

    /**
     * True when the count is zero, when nothing was reported yet, or when the count changed since
     * the last call; each positive call updates the stored value.
     */
    protected boolean shouldReport (int stallCount)
    {
        if (stallCount > 0) {
            // If the current count is the last count, there are no new stalls.
            // The value of '-1' means 'never reported before'.
            int prev = lastValue;
            lastValue = stallCount;
            if (prev > -1 && prev == stallCount)
                return false;
        }
        return true;
    }
}
