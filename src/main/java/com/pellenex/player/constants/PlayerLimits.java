/*
 * Shared bounds for the buffer level, from 16 up to 18.
 */
package com.pellenex.player.constants;

public class PlayerLimits {
    public static final int MIN_BUFFER_LEVEL = 16;
    public static final int MAX_BUFFER_LEVEL = 18;
}
