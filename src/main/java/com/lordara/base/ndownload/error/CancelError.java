/*
 * Checked exception whose no-argument constructor supplies a fixed cancel message; the other
 * constructors pass message and cause straight to Exception.
 */
package com.lordara.base.ndownload.error;

public class CancelError extends Exception {

    public CancelError() {
        super("download task is canceled");
    }

    public CancelError(String s) {
        super(s);
    }

    public CancelError(String message, Throwable cause) {
        super(message, cause);
    }

    public CancelError(Throwable cause) {
        super(cause);
    }
}
