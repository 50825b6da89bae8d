/*
 * Holds the latest channel issue list for the whole process and fetches it on request. fetchList
 * starts a ChannelIssueListRequester unless a fetch is already pending. onListResult clears that
 * pending state, keeps the new response only if it is non-null and posts a ChannelIssueListEvent
 * on the default EventBus with the list it holds.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.entity.ChannelIssueListResp;
import com.pellenex.common.event.ChannelIssueListEvent;
import com.pellenex.data.request.ChannelIssueListRequester;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChannelIssueListManager {
    private static ChannelIssueListManager instance = null;

    /**
     * Synchronized so concurrent first calls create one instance, bound to the application
     * context.
     */
    public synchronized static ChannelIssueListManager getInstance() {
        if (instance == null)
            instance = new ChannelIssueListManager(BaseApplication.getInstance());

        return instance;
    }

    public ChannelIssueListResp listResp;
    private Context context;
    /**
     * Set by fetchList and cleared only in onListResult; while it is set, fetchList does nothing.
     */
    private boolean requesting = false;

    private ChannelIssueListManager(Context context) {
        this.context = context;
    }

    public void setListResp(ChannelIssueListResp listResp) {
        this.listResp = listResp;
    }

    public void onListResult(boolean success, ChannelIssueListResp listResp) {
        requesting = false;
        // A null response keeps the previously held list, so a failed fetch can repost old data.
        if (listResp != null) {
            this.listResp = listResp;
        }

        // No event is posted until some list has been held.
        if (this.listResp != null) {
            ChannelIssueListEvent event = new ChannelIssueListEvent(success, this.listResp);
            event.isSuccess = this.listResp != null;
             LogManager.debug("ChannelIssueListResp","111ChannelIssueListResp size:" + this.listResp.list.size());
            EventBus.getDefault().post(event);
        }

    }

    public ChannelIssueListResp getListResp() {
        return listResp;
    }

    public List<ChannelIssueListResp.ChannelIssue> getChannelIssues() {
        // Null before any list has been received.
        if (listResp == null) return null;
        return listResp.list;
    }

    public void fetchList() {
        if (requesting != false) return;
        requesting = true;
        ChannelIssueListRequester channelIssueListRequester = new ChannelIssueListRequester();
        channelIssueListRequester.execute();
    }
}
