package com.pellenex.player.widget;

import com.lordara.base.util.Stopwatch;

/**
 * Sums the time actually played, built from position deltas, and ignores pauses and jumps.
 */
public class ProgressTracker  {

    /**
     * Marks that no position has been seen yet.
     */
    public static final int UNSET = Integer.MAX_VALUE;

    Stopwatch timer = new Stopwatch();
    int lastPosition = UNSET;
    int accumulated = 0;

    public int getProgress()
    {
        return accumulated;
    }

    public int updatePosition (int position)
    {
        // Time since the previous call; the first interval starts when the object is created.
        int deltaTime = (int)timer.elapsedMillis();
        timer.reset();

        if (lastPosition == UNSET) {
            // first call: only remember the position
            lastPosition = position;
            accumulated = 0;
        } else {
            int newPosition = position;
            int deltaPosition = newPosition - lastPosition;
            if (deltaPosition == 0) {
                // no change since last update
                return accumulated;
            }

            // calculate difference between expected position and measured position
            int delayPosition = deltaPosition - deltaTime;
            // Example: a 200 ms interval in which the position advanced 5000 ms gives 4800, more
            // than 1000, so only 200 is added.
            if (delayPosition < -1000 || delayPosition > 1000) {
                // position skip of more than 1000 milliseconds: count the elapsed time instead
                accumulated += deltaTime;
            } else {
                if (deltaPosition <= 0) {
                    // position has not progressed (or went to earlier time)
                    return accumulated;
                }
                // normal update, add difference between positions
                accumulated += deltaPosition;
            }
            lastPosition = newPosition;
        }

        return accumulated;
    }
}
