/*
 * Holds the numeric resource identifier used for the app name string.
 */
package com.cyviria;

public final class AppResources {
    public static final class Strings {
        public static final int app_name                                = 0x7F0D0049;
    }
}
