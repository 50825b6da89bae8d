/*
 * Five-level sink that LogManager forwards its verbose-to-error calls to.
 */
package com.lordara.base.debug.logger;

interface Logger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
