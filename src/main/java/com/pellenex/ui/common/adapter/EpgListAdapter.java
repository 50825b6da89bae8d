/*
 * Lists EPG programs with their time span and name, and tracks which program is on air.
 * TvBaseAdapter inflates the rows and keeps the EpgViewHolder as each row's tag. bindProgramView
 * fills a row and, as a side effect, records the position of an on-air program in currentIndex.
 * Read getCurrentIndex only after rows have been bound, since the value is set during binding.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellenex.common.entity.Epg;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;

import java.util.List;

public class EpgListAdapter extends TvBaseAdapter {

    private List<Epg.Programs> programs;

    /**
     * Stays -1 until a bound row is found on air; it is reset to -1 on new data.
     */
    private int currentIndex = -1;

    public EpgListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.item_pop_left_epgl_list;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        EpgViewHolder holder = new EpgViewHolder();
        holder.timeView = (TextView) convertView.findViewById(Ids.tvEpgTime);
        holder.nameView = (TextView) convertView.findViewById(Ids.tvEpgName);
        return holder;
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        // programs is non-null here, since getCount returns 0 for a null list.
        bindProgramView(position, programs.get(position), convertView, parent);
    }

    protected void bindProgramView(int position, Epg.Programs epg, View convertView, ViewGroup parent) {
        EpgViewHolder holder = (EpgViewHolder) convertView.getTag();
        holder.nameView.setText(epg.name);
        holder.timeView.setText(epg.getBeginTime() + "-" + epg.getEndTime());
        // remember the program that is on air now
        long currentTime = System.currentTimeMillis();
        // beginTime and endTime are in seconds and are scaled to milliseconds before comparing.
        // Both bounds are strict, so a program whose start equals the current time is not taken.
        // If several bound rows match, the last one bound wins.
        if (epg.beginTime * 1000L < currentTime && currentTime < epg.endTime * 1000L) {
            currentIndex = position;
        }
    }

    public void setPrograms(List<Epg.Programs> programs) {
        this.programs = programs;
        // Clears the old on-air position, since it indexed the previous list.
        currentIndex = -1;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getCount() {
        if (programs != null) {
            return programs.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < programs.size()) {
            return programs.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class EpgViewHolder {
        TextView timeView;
        TextView nameView;
    }
}
