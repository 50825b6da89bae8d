/*
 * Reports a problem with a channel. The channel id and report type given at construction become a
 * ChannelIssueReportParm sent by GET to the channelIssueReport path under the web URL, and both
 * outcomes reach ChannelIssueReportManager.onReportResult, with null on failure.
 */
package com.pellenex.data.request;

import com.pellenex.common.Config;
import com.pellenex.common.entity.ChannelIssueReportParm;
import com.pellenex.common.entity.ChannelIssueReportResp;
import com.pellenex.data.data.ChannelIssueReportManager;

public class ChannelIssueReportRequester extends BaseRequester {
	private static final String TAG = "ChannelIssueReportRequester";
	private static final String PATH = "/channel/v2/hwaEx/channelIssueReport";
	
	Long channelId;
	Long reportType;
	
	public ChannelIssueReportRequester(Long channelId, Long reportType) {
		this.channelId = channelId;
		this.reportType = reportType;
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		ChannelIssueReportResp resp = (ChannelIssueReportResp)result;
		ChannelIssueReportManager.getInstance().onReportResult(success, resp);
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
        // A new parameter object is built on every call from the stored values.
        return new ChannelIssueReportParm(channelId, reportType);	}

	@Override
	protected Class getResponseClass() {
		return ChannelIssueReportResp.class;
	}

	@Override
	protected void onFailure() {
		ChannelIssueReportManager.getInstance().onReportResult(false, null);
	}
}
