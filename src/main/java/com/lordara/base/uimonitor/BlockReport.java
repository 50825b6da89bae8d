/*
 * Collects one detected UI block into a report. newInstance fills in the package name, version
 * name and device model from the context that BlockMonitor stores, and the setters add the
 * measured time and the sampled stack. build then renders these as "key = value" lines ending in
 * CRLF, and toString joins them in info, time, stack order.
 */
package com.lordara.base.uimonitor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lordara.base.util.StringUtils;

public final class BlockReport {

    public static final String NEW_LINE = "\r\n";
    public static final String KEY_VALUE_SEPARATOR = " = ";
    public static final String KEY_MODEL = "model";
    public static final String KEY_TIME_COST = "timecost";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_VERSION_NAME = "versionName";
    public static final String NEW_INSTANCE_PREFIX = "newInstance: ";

    private static final String LOG_TAG = "Block";

    public String packageName;
    public String  versionName = "";
    public String  model;
    public String  stack;
    public long    timeCost;

    private StringBuilder infoBuilder;
    private StringBuilder timeBuilder;
    private StringBuilder stackBuilder;

    private BlockReport() {
        infoBuilder = new StringBuilder();
        timeBuilder = new StringBuilder();
        stackBuilder = new StringBuilder();
    }

    /**
     * BlockMonitor.init must have run, because the stored context is dereferenced here. A failure
     * while reading the version is only logged and leaves versionName empty.
     */
    public static BlockReport newInstance() {
        BlockReport blockInfo = new BlockReport();
        Context context = BlockMonitor.getContext();
        // versionName starts as an empty string, so this branch runs for every new instance.
        if (null == blockInfo.versionName || blockInfo.versionName.length() == 0) {
            //versionName is empty, use packageManager for compat
            try {
                blockInfo.versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (Throwable t) {
                Log.e(LOG_TAG, NEW_INSTANCE_PREFIX ,t);
            }
        }
        blockInfo.model = Build.MODEL;
        blockInfo.packageName = BlockMonitor.getContext().getPackageName();
        return blockInfo;
    }

    public BlockReport setTimeCost(long timeCost) {
        this.timeCost = timeCost;
        return this;
    }

    public BlockReport setStack(String stack) {
        this.stack = stack;
        return this;
    }

    /**
     * Appends to the builders without clearing them, so calling build twice repeats every line in
     * toString.
     */
    public BlockReport build() {
        infoBuilder.append(KEY_PACKAGE_NAME)
                .append(KEY_VALUE_SEPARATOR)
                .append(packageName)
                .append(NEW_LINE);

        infoBuilder.append(KEY_VERSION_NAME)
                .append(KEY_VALUE_SEPARATOR)
                .append(versionName)
                .append(NEW_LINE);

        // Reads Build.MODEL directly rather than the model field, so a value assigned to the field
        // does not appear here.
        infoBuilder.append(KEY_MODEL)
                .append(KEY_VALUE_SEPARATOR)
                .append(Build.MODEL)
                .append(NEW_LINE);

        // A 950 ms block adds "timecost = 950" followed by CRLF.
        timeBuilder.append(KEY_TIME_COST)
                   .append(KEY_VALUE_SEPARATOR)
                   .append(timeCost)
                   .append(NEW_LINE);

        // A null or empty stack adds nothing, so toString ends after the timecost line.
        if (!StringUtils.isEmpty(stack)) {
            stackBuilder.append(stack)
                        .append(NEW_LINE);
        }

        return this;
    }

    public String getStack() {
        return stack;
    }

    @Override
    public String toString() {
        String temp = "";
        temp += infoBuilder;
        temp += timeBuilder;
        temp += stackBuilder;
        return temp;
    }
}
