/*
 * Request-result event with no fields beyond those of BaseRequestEvent.
 */
package com.pellenex.common.event;

public class ReportEvent extends BaseRequestEvent {

    public ReportEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
