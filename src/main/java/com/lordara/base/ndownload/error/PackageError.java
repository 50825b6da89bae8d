/*
 * Checked exception whose no-argument constructor supplies a fixed package-check message; the
 * other constructors forward message and cause to Exception.
 */
package com.lordara.base.ndownload.error;

public class PackageError extends Exception {

    public PackageError() {
        super("package check fail");
    }

    public PackageError(String s) {
        super(s);
    }

    public PackageError(String message, Throwable cause) {
        super(message, cause);
    }

    public PackageError(Throwable cause) {
        super(cause);
    }
}
