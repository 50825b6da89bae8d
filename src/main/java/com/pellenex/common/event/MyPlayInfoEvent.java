/*
 * Standalone event, outside BaseRequestEvent, carrying only a public success flag.
 */
package com.pellenex.common.event;

public class MyPlayInfoEvent {

    public boolean isSuccess;

    public MyPlayInfoEvent(boolean success) {
        isSuccess = success;
    }
}
