/*
 * Nine public static final String constants with identical values. As compile-time constants they
 * are inlined at each use site, so changing one requires recompiling the code that uses it.
 */
package com.pellenex.data;

public class StringConstants {
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final String EMPTY_C = "";
    public static final String EMPTY_D = "";
    public static final String EMPTY_E = "";
    public static final String EMPTY_F = "";
    public static final String EMPTY_G = "";
    public static final String EMPTY_H = "";
    public static final String EMPTY_I = "";
}
