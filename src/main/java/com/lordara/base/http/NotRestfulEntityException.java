/*
 * Checked exception with a fixed message about objects not implementing RestfulEntity.
 */
package com.lordara.base.http;

public class NotRestfulEntityException extends Exception {
    public NotRestfulEntityException() {
        super("NotRestfulEntityException : object should be implement RestfulEntity!");
    }
}
