/*
 * Measures elapsed time with uptimeMillis, which pauses during deep sleep. setElapsed moves the
 * start back so that elapsedMillis continues from the given value, and reset starts again from
 * zero.
 */
package com.lordara.base.util;

import android.os.SystemClock;

/**
 * 类似于秒表,用来计算耗时的对象
 */
public class Stopwatch {

    long startTime;

    public Stopwatch() {
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * 得到已经流逝的毫秒值
     */
    public long elapsedMillis() {
        return (SystemClock.uptimeMillis() - startTime);
    }

    public void setElapsed(long elapsedTime) {
        startTime = SystemClock.uptimeMillis() - elapsedTime;
    }

    public void reset() {
        setElapsed(0);
    }
}
