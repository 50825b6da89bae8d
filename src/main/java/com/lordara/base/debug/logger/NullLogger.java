package com.lordara.base.debug.logger;

/**
 * Selected for LEVEL_NONE; it discards everything, so callers need no level checks.
 */
enum NullLogger implements Logger {
    INSTANCE;

    @Override
    public void v(String tag, String msg) {
        // Do nothing
    }

    @Override
    public void d(String tag, String msg) {
        // Do nothing
    }

    @Override
    public void i(String tag, String msg) {
        // Do nothing

    }

    @Override
    public void w(String tag, String msg) {
        // Do nothing

    }

    @Override
    public void e(String tag, String msg) {
        // Do nothing
    }
}
