/*
 * Request-result event with no fields beyond those of BaseRequestEvent.
 */
package com.pellenex.common.event;

public class ChannelIssueReportEvent extends BaseRequestEvent {

    public ChannelIssueReportEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }

}
