/*
 * Logger that passes each level straight to the matching android.util.Log call with the same tag
 * and message; as a stateless enum singleton it needs no setup.
 */
package com.lordara.base.debug.logger;

import android.util.Log;

/** Writes the log to logcat. */
enum ConsoleLogger implements Logger {
    INSTANCE;

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
