/*
 * Lists channels for picking, each row showing a three-digit number and the name. TvBaseAdapter
 * inflates item_pick_channel_list once per new row and stores the PickChannelViewHolder as its
 * tag. bindView then fetches the channel, and bindChannelView writes both texts, overwriting
 * whatever a recycled row still shows.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellenex.common.entity.Channel;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;

import java.util.List;

public class PickChannelAdapter extends TvBaseAdapter {

    private List<Channel> channels;

    public PickChannelAdapter(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return LayoutIds.item_pick_channel_list;
    }

    /**
     * Both views must exist in the layout, since bindChannelView uses them without a null check.
     */
    @Override
    protected Object createViewHolder(View convertView) {
        PickChannelViewHolder holder = new PickChannelViewHolder();
        holder.nameView = (TextView) convertView.findViewById(Ids.tvChannel);
        holder.numberView = (TextView) convertView.findViewById(Ids.tvChannelNum);
        return holder;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent) {
        bindChannelView(position, channels.get(position), convertView, parent);
    }

    public void bindChannelView(int position, Channel channel, View convertView, ViewGroup parent) {
        PickChannelViewHolder holder = (PickChannelViewHolder) convertView.getTag();
        holder.nameView.setText(channel.getName());
        // Sort 42 shows as "042"; values above 999 keep all their digits.
        holder.numberView.setText(String.format("%03d", channel.getSort()));
    }

    /**
     * Replaces the list and redraws; a null list makes getCount return 0.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (channels != null) {
            return channels.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < channels.size()) {
            return channels.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class PickChannelViewHolder {
        TextView numberView;
        TextView nameView;
    }
}
