/*
 * Shows a list of FeedbackChannelBean entries as numbered rows, with one row layout per view.
 * getView reuses a holder kept on each recycled row under a keyed tag. It numbers rows from 1 and
 * puts each row's bean in its container's tag, so code that gets the container view can read the
 * bean back.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellenex.data.request.FeedbackChannelBean;
import com.pellenex.ui.common.AppRes;

import java.util.List;

public class FeedbackChannelAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackChannelBean> feedbacks;

    public FeedbackChannelAdapter(Context context, List<FeedbackChannelBean> feedbacks) {
        // The caller's list reference is kept, and getCount reads it directly, so it must be
        // non-null.
        this.feedbacks = feedbacks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.item_pop_menu_problem_list, parent, false);
            holder = new FeedbackItemHolder(convertView);
            convertView.setTag(AppRes.Colors.color_window_type_txt, holder);
        } else {
            holder = (FeedbackItemHolder) convertView.getTag(AppRes.Colors.color_window_type_txt);
        }
        FeedbackChannelBean feedback = feedbacks.get(position);
        holder.container.setTag(feedback);
        // Rows are numbered from 1: position 0 shows "1", position 4 shows "5".
        holder.numView.setText(String.valueOf(position + 1));
        // getFeedbackNameRes gives a string resource id, which is resolved through the context.
        holder.nameView.setText(context.getString(feedback.getFeedbackNameRes()));

        return convertView;
    }

    class FeedbackItemHolder {
        ViewGroup container;
        TextView numView;
        TextView nameView;

        public FeedbackItemHolder(View view) {
            this.container = (ViewGroup) view.findViewById(AppRes.Ids.feedback_item);
            this.numView = (TextView) view.findViewById(AppRes.Ids.tvItemNum);
            this.nameView = (TextView) view.findViewById(AppRes.Ids.tvItemName);
        }
    }
}
