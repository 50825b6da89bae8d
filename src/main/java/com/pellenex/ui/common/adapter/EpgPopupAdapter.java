/*
 * Shows up to maxCount EPG programs, one text line each, in the form "HH:mm-HH:mm name".
 * TvBaseAdapter inflates each row from getLayoutId and calls bindView, which formats the program
 * times with one formatter shared by all rows. A caller can replace the row layout through
 * setLayoutId and change the row cap through setMaxCount.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.common.entity.Epg;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EpgPopupAdapter extends TvBaseAdapter {

    private List<Epg.Programs> programs;
    /**
     * Shared by all rows; ScheduleUtil.applyTimezone is called on it before each use.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Maximum number of rows shown; 7 unless changed.
     */
    private int maxCount = 7;
    /**
     * 0 means unset, so getLayoutId falls back to item_pop_epg_list.
     */
    private int layoutId;


    public EpgPopupAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        if (layoutId != 0) {
            return layoutId;
        }
        return LayoutIds.item_pop_epg_list;
    }

    /**
     * Does not redraw by itself, so the new cap shows only after setPrograms or another
     * notifyDataSetChanged.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent) {
        bindProgramView(position, programs.get(position), convertView, parent);
    }

    public void bindProgramView(int position, Epg.Programs epg, View convertView, ViewGroup parent) {
        ImageView replayView = (ImageView) convertView.findViewById(Ids.imgPlayIcon);
        TextView epgTextView = (TextView) convertView.findViewById(Ids.tvProgram);

        // The play icon is optional in the layout and is always hidden when present.
        if (replayView != null) {
            replayView.setVisibility(View.GONE);
        }
        // program times are in seconds
        ScheduleUtil.applyTimezone(timeFormat);
        // Seconds become milliseconds for Date; for example, 3600 becomes 3,600,000.
        String beginTime = timeFormat.format(new Date(epg.beginTime * 1000L));
        String endTime = timeFormat.format(new Date(epg.endTime * 1000L));
        epgTextView.setText(beginTime + "-" + endTime + " " + epg.name);
    }

    public void setPrograms(List<Epg.Programs> programs) {
        this.programs = programs;
        notifyDataSetChanged();
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        if (programs == null) {
            return 0;
        }
        // With 10 programs and maxCount 7 this returns 7, so only the first seven rows appear;
        // with 4 programs it returns 4.
        if (programs.size() > maxCount) {
            return maxCount;
        }
        return programs.size();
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
}
