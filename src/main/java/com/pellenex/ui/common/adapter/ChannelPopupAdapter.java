/*
 * Fills popup channel rows with a name, a zero-padded number, a timeshift marker and, in one
 * configuration, a logo. TvBaseAdapter does the row handling: it inflates item_pop_channel_list
 * for each new row and stores the ChannelViewHolder from createViewHolder as that row's tag. It
 * then calls bindView for every row, which looks up the channel and passes it to bindChannelView.
 * setChannels replaces the list and triggers a redraw.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenex.common.Config;
import com.pellenex.common.ImageLoaderHelper;
import com.pellenex.common.entity.Channel;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;

import java.util.List;

public class ChannelPopupAdapter extends TvBaseAdapter {

    private List<Channel> channels;

    public ChannelPopupAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.item_pop_channel_list;
    }

    /**
     * Looks up each child view once per inflated row. numberView and logoView may be null if the
     * layout lacks them, and bindChannelView checks both before use.
     */
    @Override
    protected Object createViewHolder(View convertView) {
        ChannelViewHolder holder = new ChannelViewHolder();
        holder.nameView = (TextView) convertView.findViewById(Ids.tvChannel);
        holder.numberView = (TextView) convertView.findViewById(Ids.tvChannelNum);
        holder.timeshiftView = convertView.findViewById(Ids.tvTimeshift);
        holder.logoView = (ImageView) convertView.findViewById(Ids.imgChannel);
        return holder;
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        bindChannelView(position, channels.get(position), convertView, parent);
    }

    /**
     * Both timeshift branches set visibility because a recycled row may still carry the state of a
     * channel shown before it.
     */
    protected void bindChannelView(int position, Channel channel, View convertView, ViewGroup parent) {
        ChannelViewHolder holder = (ChannelViewHolder) convertView.getTag();
        holder.nameView.setText(channel.getName());
        if (channel.hasTimeShift()) {
            holder.timeshiftView.setVisibility(View.VISIBLE);
        } else {
            holder.timeshiftView.setVisibility(View.GONE);
        }

        // The logo is loaded only when Config reports isRiyadh2 and the layout has an image view.
        if (Config.getInstance().isRiyadh2() && holder.logoView != null) {
            holder.logoView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(holder.logoView, channel.getLogo());
        }

        if (holder.numberView != null) {
            // Pads the sort value to three digits, so sort 7 shows as "007" and 123 as "123".
            holder.numberView.setText(String.format("%03d", channel.getSort()));
        }
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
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

    private static class ChannelViewHolder {
        TextView nameView;
        TextView numberView;
        View timeshiftView;
        ImageView logoView;
    }
}
