/*
 * Request-result event with no fields beyond those of BaseRequestEvent.
 */
package com.pellenex.common.event;

public class ChannelIssueListEvent extends BaseRequestEvent {


    public ChannelIssueListEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
