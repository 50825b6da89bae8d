/*
 * Shows a list of channels, one text row per channel, each row holding only the channel name.
 * setChannels swaps the whole list and asks the attached view to redraw. getCount treats a null
 * list as empty, and getView hands each position to getChannelView, which reuses a recycled row
 * when one is passed in.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellenex.common.entity.Channel;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

    private static final String TAG = "BaseListChannelAdapter";

    private Context context;
    private List<Channel> channels;

    public ChannelListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Inflates item_channel_list only when no recycled row is passed, then always rewrites the
     * name, so a reused row never keeps an earlier channel's text.
     */
    public View getChannelView(int position, Channel channel, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_channel_list, parent, false);
        }
        TextView tvChannel = (TextView) convertView.findViewById(Ids.tvChannel);
        tvChannel.setText(channel.getName());
        return convertView;
    }


    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * after the next redraw.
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
        if (channels != null && position >= 0 && position < channels.size()) {
            return channels.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reached only for positions below getCount, so channels is non-null here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getChannelView(position, channels.get(position), convertView, parent);
    }
}
