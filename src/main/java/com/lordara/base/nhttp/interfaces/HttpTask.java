/*
 * A handle to a request task that can cancel it, report its id and report whether it was
 * cancelled.
 */
package com.lordara.base.nhttp.interfaces;

public interface HttpTask {

    public void cancel();

    public String getTaskId();

    public boolean isCanceled();

}
