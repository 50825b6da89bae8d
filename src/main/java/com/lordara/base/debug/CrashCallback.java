/*
 * Receives the crashing thread and throwable from CrashHandler before default handling runs.
 */
package com.lordara.base.debug;

public interface CrashCallback {
    void onCrash(Thread thread, Throwable throwable);
}
