package com.lordara.base.nhttp.interfaces;

/**
 * Registers observers for a task and starts or stops its work.
 */
public interface TaskController {

    public void addObserver(HttpObserver observer);

    public void start();

    public void stop();

}
