/*
 * Checked exception that forwards any message and cause to Exception; the no-argument constructor
 * leaves the message null.
 */
package com.lordara.base.ndownload.error;

public class URLError extends Exception {

    public URLError() {
        super();
    }

    public URLError(String s) {
        super(s);
    }

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }

    public URLError(Throwable cause) {
        super(cause);
    }
}
