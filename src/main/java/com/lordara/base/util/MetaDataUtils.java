/*
 * Reads typed values from the meta-data bundle of the calling application's own package. Each
 * typed getter passes its default to getMetaOrDefault, which returns the stored value only when
 * its runtime class matches the class of the default, and otherwise returns the default.
 * getDoubleMeta also accepts a stored Float and widens it to a double.
 */
package com.lordara.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    private MetaDataUtils() {
    }

    /**
     * 获取boolean型Metadata 读取失败则返回默认值
     */
    public static Boolean getBooleanMeta(Context context, String metaName, Boolean defaultValue) {
        return getMetaOrDefault(context, metaName, defaultValue);
    }

    /**
     * 获取double型Metadata 读取失败则返回默认值
     */
    public static Double getDoubleMeta(Context context, String metaName, Double defaultValue) {
        Object meta = readMetaData(context, metaName);
        // A stored Float is widened and returned directly; any other value goes through the
        // exact-type check against the Double default.
        if (meta instanceof Float) {
            return ((Float) meta).doubleValue();
        }
        return getMetaOrDefault(context, metaName, defaultValue);
    }

    /**
     * 获取float型Metadata 读取失败则返回默认值
     */
    public static Float getFloatMeta(Context context, String metaName, Float defaultValue) {
        return getMetaOrDefault(context, metaName, defaultValue);
    }

    /**
     * 获取Integer型Metadata 读取失败则返回默认值
     */
    public static Integer getIntMeta(Context context, String metaName, Integer defaultValue) {
        return getMetaOrDefault(context, metaName, defaultValue);
    }

    /**
     * 获取Long型Metadata 读取失败则返回默认值
     */
    public static Long getLongMeta(Context context, String metaName, Long defaultValue) {
        return getMetaOrDefault(context, metaName, defaultValue);
    }


    /**
     * 获取String型Metadata 读取失败则返回默认值
     */
    public static String getStringMeta(Context context, String metaName, String defaultValue) {
        return getMetaOrDefault(context, metaName, defaultValue);
    }


    /**
     * 获取Metadata
     */
    private static Object readMetaData(Context context, String metaName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // A missing application info, a missing bundle or a missing key all yield null, which
            // callers turn into the default.
            return applicationInfo != null && applicationInfo.metaData != null ? applicationInfo.metaData.get(metaName) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static <T> T getMetaOrDefault(Context context, String metaName, T defaultValue) {
        // The default's class drives the type check, so a null default is rejected up front
        // instead of being returned silently.
        if (defaultValue == null) {
            throw new NullPointerException("default value cannot be null!");
        }

        Object meta = readMetaData(context, metaName);
        // The match is exact and without conversion: an Integer entry of 5 read through
        // getLongMeta with default 0L fails the class-name check and returns 0L.
        if (meta != null && meta.getClass().getName().equals(defaultValue.getClass().getName())) {
            return (T) meta;
        } else {
            return defaultValue;
        }
    }

}
