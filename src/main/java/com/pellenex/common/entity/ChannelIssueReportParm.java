/*
 * Request body pairing a channel release id with the id of the issue being reported.
 */
package com.pellenex.common.entity;

//上报频道问题类
public class ChannelIssueReportParm {
    Long channelReleaseId;
    Long issueId;//问题id

    public ChannelIssueReportParm(Long channelReleaseId, Long issueId) {
        this.channelReleaseId = channelReleaseId;
        this.issueId = issueId;
    }
}
