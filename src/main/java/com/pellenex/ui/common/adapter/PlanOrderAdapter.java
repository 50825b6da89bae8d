/*
 * Shows Plan entries as rows with a check box, name and price, and tracks at most one selected row
 * by index. setSelectedPosition and setPlans both store state and then call notifyDataSetChanged,
 * so bound rows are redrawn. setPlans carries the selection over to the same plan in the new list.
 * getSelectedPlan reads the selection back as a Plan. A row's check box comes only from
 * selectedPosition, so only one row can show as checked.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pellenex.common.entity.Plan;
import com.pellenex.ui.common.AppRes;

import java.util.List;

/**
 * 订单列表
 */

public class PlanOrderAdapter extends BaseAdapter {

    private Context context;
    private List<Plan> plans;
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;// 选中的位置

    public PlanOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null while nothing is selected, before setPlans, or when the selected position is
     * past the end of the list.
     */
    public Plan getSelectedPlan() {
        if(selectedPosition >= 0 && plans != null && selectedPosition < plans.size()) {
            return plans.get(selectedPosition);
        }
        return null;
    }

    /**
     * The position is not range-checked. A value outside the list checks no row, and
     * getSelectedPlan then returns null.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replacing the list moves selectedPosition to the selected plan's index in the new list, or
     * -1 if it is not there; with no previous list the position is kept as given.
     */
    public void setPlans(List<Plan> plans) {
        if (this.plans != null && selectedPosition >= 0 && selectedPosition < this.plans.size()) {
            // The selected plan is looked up by indexOf, which uses equals. Example: old list [A,
            // B, C] with B selected (1) and new list [B, C] gives 0. If B is missing, or the new
            // list is null, the result is -1.
            selectedPosition = plans != null ? plans.indexOf(this.plans.get(selectedPosition)) : -1;
        }
        this.plans = plans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setPlans, or after setPlans(null), there are zero rows, so getView is not called
        // for any position.
        return plans != null ? plans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list return null instead of throwing.
        if (position < 0 || position >= plans.size()) {
            return null;
        }
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlanViewHolder holder;

        if (convertView == null) {
            holder = new PlanViewHolder();
            convertView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.item_planorder_list, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(AppRes.Ids.cbChoose);
            holder.nameView = (TextView) convertView.findViewById(AppRes.Ids.tvName);
            holder.priceView = (TextView) convertView.findViewById(AppRes.Ids.tvPrice);

            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }

        Plan plan = plans.get(position);

        // The check box is set on every bind, so a recycled row never keeps the checked state of
        // the plan it showed before.
        holder.checkBox.setChecked(position == selectedPosition);
        holder.nameView.setText(plan.getName());
        holder.priceView.setText(String.valueOf(plan.getPrice()));

        return convertView;
    }

    private static class PlanViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView priceView;
    }
}
