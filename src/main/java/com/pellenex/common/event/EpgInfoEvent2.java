/*
 * Standalone event, outside BaseRequestEvent, carrying only a public success flag.
 */
package com.pellenex.common.event;

public class EpgInfoEvent2 {

    public boolean isSuccess;

    public EpgInfoEvent2(boolean success) {
        isSuccess = success;
    }

}
