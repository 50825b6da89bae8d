/*
 * Null-tolerant string checks and a random string builder; isNullOrEmpty is the same test as
 * isEmpty.
 */
package com.lordara.base.util;

import java.util.Random;

public final class StringUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        // trim drops characters up to U+0020, so "  \t" counts as blank.
        return s == null || s.toString().trim().length() == 0;
    }

    public static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Random ASCII letters and digits, one byte each (used as the salt of encrypted parameters). */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Picks uniformly among the 62 characters of CHARS; length 0 gives "", and a negative
            // length throws from the StringBuilder constructor.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
