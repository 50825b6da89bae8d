/*
 * Sends channel issue reports one at a time and keeps the last response received. requestReport
 * starts a ChannelIssueReportRequester with the given id and type unless a report is pending.
 * onReportResult ends the pending state, stores a non-null response and posts a
 * ChannelIssueReportEvent on the default EventBus.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.ChannelIssueReportResp;
import com.pellenex.common.event.ChannelIssueReportEvent;
import com.pellenex.data.request.ChannelIssueReportRequester;

import de.greenrobot.event.EventBus;

public class ChannelIssueReportManager {
    private static ChannelIssueReportManager instance = null;

    /**
     * Synchronized lazy creation with the application context, giving one shared instance.
     */
    public synchronized static ChannelIssueReportManager getInstance() {
        if (instance == null)
            instance = new ChannelIssueReportManager(BaseApplication.getInstance());

        return instance;
    }

    /**
     * Last non-null response; a failed report leaves the previous one in place.
     */
    public ChannelIssueReportResp reportResp;
    private Context context;
    /**
     * While set, further reports are dropped rather than queued.
     */
    private boolean requesting = false;

    private ChannelIssueReportManager(Context context) {
        this.context = context;
    }

    public void setReportResp(ChannelIssueReportResp reportResp) {
        this.reportResp = reportResp;
    }

    /**
     * A call made while another report is pending is ignored, not retried later.
     */
    public void requestReport(Long id, Long type) {
        if (requesting != false) return;
        requesting = true;
        ChannelIssueReportRequester channelIssueReportRequester = new ChannelIssueReportRequester(id, type);
        channelIssueReportRequester.execute();
    }

    public void onReportResult(boolean success, ChannelIssueReportResp reportResp) {
        // Clearing first lets the next requestReport proceed even when this result failed.
        requesting = false;
        if (reportResp != null) {
            this.reportResp = reportResp;
        }

        // An event is always posted, carrying this request's response, which is null when it failed.
        ChannelIssueReportEvent event = new ChannelIssueReportEvent(success, reportResp);
        // Success means this particular request succeeded and returned a response.
        event.isSuccess = success && reportResp != null;

        EventBus.getDefault().post(event);
    }
    /**
     * Returns the stored response, which can belong to an earlier request than the latest event.
     */
    public ChannelIssueReportResp getReportResp() {
        return reportResp;
    }
}
