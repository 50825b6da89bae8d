/*
 * Request-result event with no fields beyond those of BaseRequestEvent.
 */
package com.pellenex.common.event;

public class NewInfoEvent extends BaseRequestEvent {
    public NewInfoEvent(boolean isSuccess, Object object) {
        super(isSuccess, object);
    }
}
