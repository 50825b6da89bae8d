/*
 * Checked exception whose no-argument constructor supplies a fixed MD5-check message; the other
 * constructors forward to Exception unchanged.
 */
package com.lordara.base.ndownload.error;

public class MD5Error extends Exception {
    public MD5Error() {
        super("md5 check fail");
    }

    public MD5Error(String s) {
        super(s);
    }

    public MD5Error(String message, Throwable cause) {
        super(message, cause);
    }

    public MD5Error(Throwable cause) {
        super(cause);
    }
}
