/*
 * Shows a full-screen list of issues for one channel and reports the one the user clicks. Callers
 * first pass the channel and its issues through setChannelAndIssues, then call show, which binds a
 * fresh adapter over that list. A click sends a report request with the channel id and the issue
 * id, posts a ChannelIssuesReportingEvent on the EventBus and dismisses the window.
 */
package com.pellenex.ui.common.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.ChannelIssueListResp;
import com.pellenex.common.event.ChannelIssuesReportingEvent;
import com.pellenex.data.data.ChannelIssueReportManager;
import com.pellenex.ui.common.AppRes;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 频道问题列表的弹窗
 */
public class ChannelIssuePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener{
    Channel channel;
    List<ChannelIssueListResp.ChannelIssue> issues;
    Context context;
    View contentView;
    ListView issueList;
    private ViewGroup parentView;

    public ChannelIssuePopupWindow(final Context context, final ViewGroup parent) {
        super(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView = parent;
        setFocusable(true);
        // PopupWindow needs a background drawable on older Android versions for outside touches
        // and the back key to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.pop_channel_issue_report, null);
        setContentView(contentView);
        initListView();
    }

    private void initListView() {
        issueList = (ListView) contentView.findViewById(AppRes.Ids.lvChannels);

    }

    public void show() {
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.START | Gravity.TOP, 0, 0);
        }
        // The adapter is rebuilt on every call, so issues set since the last show appear even when
        // the window is already showing.
        issueList.setAdapter(new IssueAdapter());
        issueList.setOnItemClickListener(this);
    }

    public void setChannelAndIssues(Channel channel, List<ChannelIssueListResp.ChannelIssue> issues){
        this.channel = channel;
        this.issues = issues;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The channel id is stored as a string and must parse as a long, or parseLong throws
        // NumberFormatException. position indexes straight into issues because the adapter rows
        // follow list order.
        Long channelId = Long.parseLong(channel.getId());
        ChannelIssueReportManager.getInstance().requestReport(channelId,issues.get(position).id);
        EventBus.getDefault().post(new ChannelIssuesReportingEvent());
        dismiss();
    }

    private class IssueAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // A null issue list yields an empty list rather than an error.
            return issues != null ? issues.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item objects or ids, so onItemClick reads issues by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelIssueListResp.ChannelIssue issue = issues.get(position);
            // Each row is inflated anew without reusing convertView, and it shows only the issue
            // name.
            View view = LayoutInflater.from(context).inflate(AppRes.LayoutIds.item_chanel_issue,null);

            TextView tv = (TextView)view.findViewById(AppRes.Ids.tvChannelIssue);
            tv.setText(issue.name);

            return view;
        }
    }
}
