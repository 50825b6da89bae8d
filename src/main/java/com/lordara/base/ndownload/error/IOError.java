/*
 * Checked exception that forwards any message and cause to Exception; its no-argument constructor
 * leaves the message null.
 */
package com.lordara.base.ndownload.error;

public class IOError extends Exception{

    public IOError() {
        super();
    }

    public IOError(String s) {
        super(s);
    }

    public IOError(String message, Throwable cause) {
        super(message, cause);
    }

    public IOError(Throwable cause) {
        super(cause);
    }
}
