/*
 * Checked exception whose no-argument constructor reports insufficient storage; the other
 * constructors forward message and cause unchanged to Exception.
 */
package com.lordara.base.ndownload.error;

public class StorageError extends Exception {

    public StorageError() {
        super("no enough storage for saving");
    }

    public StorageError(String s) {
        super(s);
    }

    public StorageError(String message, Throwable cause) {
        super(message, cause);
    }

    public StorageError(Throwable cause) {
        super(cause);
    }
}
