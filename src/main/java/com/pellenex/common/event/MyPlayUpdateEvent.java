/*
 * Request-result event; isRequestSuccess() returns the constructor's flag, which is kept in the
 * base class.
 */
package com.pellenex.common.event;

public class MyPlayUpdateEvent extends BaseRequestEvent {
    public boolean isSuccess;

    public MyPlayUpdateEvent(boolean isSuccess, Object object) {
        super(isSuccess, object);
    }
}
