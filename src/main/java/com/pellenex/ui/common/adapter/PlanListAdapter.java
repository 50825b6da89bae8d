/*
 * Lists the user's plans, each row showing a name and an expiry line. getView uses the view-holder
 * pattern itself. For a new row it inflates the layout and keeps the two text views in a
 * PlanViewHolder tag, and for a recycled row it reuses that tag. setPlans swaps the list and
 * redraws.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellenex.common.entity.PlanInfo;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;
import com.pellenex.ui.common.AppRes.Strings;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {

    private Context context;
    private List<PlanInfo> plans;

    public PlanListAdapter(Context context) {
        this.context = context;
    }

    public void setPlans(List<PlanInfo> plans) {
        this.plans = plans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (plans != null) {
            return plans.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && plans.size() > position) {
            return plans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanViewHolder holder;
        if (convertView == null) {
            holder = new PlanViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutIds.item_plan_list, parent, false);
            holder.nameView = (TextView) convertView.findViewById(Ids.tvName);
            holder.expiryView = (TextView) convertView.findViewById(Ids.tvExpiry);
            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }

        PlanInfo info = plans.get(position);
        holder.nameView.setText(info.getName());

        // An expired plan shows only the combo_has_expiry text. Otherwise the combo_expiry label,
        // a colon and getDateOfExpiry are joined; for example, the label "Expiry" with the date
        // "X" gives "Expiry:X". Both branches set the text, so a recycled row never keeps the
        // previous plan's expiry.
        if (info.isExpiry()) {
            holder.expiryView.setText(Strings.combo_has_expiry);
        } else {
            Resources resources = context.getResources();
            String expiryDate = resources.getString(Strings.combo_expiry);
            holder.expiryView.setText(expiryDate + ":" + info.getDateOfExpiry());
        }
        return convertView;
    }

    private static class PlanViewHolder {
        TextView nameView;
        TextView expiryView;
    }
}
