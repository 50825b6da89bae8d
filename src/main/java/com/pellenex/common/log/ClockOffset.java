/*
 * Holds one process-wide offset value, zero until some caller assigns it.
 */
package com.pellenex.common.log;

public class ClockOffset {
    public static long offset = 0;
}
