package com.lordara.base.util;

/**
 * Object common utilities.
 */
public class ObjectUtils {

    /**
     * Determine whether object equals another.
     *
     * @return whether equal
     */
    public static boolean equal(Object objectA, Object objectB) {
        if (objectA == null) {
            return objectB == null;
        } else {
            // Delegates to objectA.equals, so the result follows its own equality rules.
            return objectA.equals(objectB);
        }
    }

    /**
     * Converts Integer object array to int array.
     */
    public static int[] toIntArray(Integer[] list) {
        int[] array = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            // Unboxing throws NullPointerException if any element is null.
            array[i] = list[i];
        }
        return array;
    }

    /**
     * Converts Long Object array to long array.
     */
    public static long[] toLongArray(Long[] list) {
        long[] array = new long[list.length];
        for (int i = 0; i < list.length; i++) {
            array[i] = list[i];
        }
        return array;
    }

    public static Integer[] toIntegerArray(int[] list) {
        Integer[] array = new Integer[list.length];
        for (int i = 0; i < list.length; i++) {
            array[i] = list[i];
        }
        return array;
    }

    public static Long[] toLongObjectArray(long[] list) {
        Long[] array = new Long[list.length];
        for (int i = 0; i < list.length; i++) {
            array[i] = list[i];
        }
        return array;
    }

    /**
     * Null-safe equivalent of {@code a.compareTo(b)}.
     */
    public static <V> int compareNullable(V a, V b) {

        //   null = null
        //   null < anything else
        if (a == null) {
            // Null sorts before any non-null value, and two nulls compare equal.
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }

        // A non-Comparable value throws ClassCastException here.
        Comparable<V> aComparable = (Comparable<V>) a;
        return aComparable.compareTo(b);
    }


}
