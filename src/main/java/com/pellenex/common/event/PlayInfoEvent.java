/*
 * Standalone event, outside BaseRequestEvent, carrying only a public success flag.
 */
package com.pellenex.common.event;

public class PlayInfoEvent {

    public boolean isSuccess;

    public PlayInfoEvent(boolean success) {
        isSuccess = success;
    }
}
