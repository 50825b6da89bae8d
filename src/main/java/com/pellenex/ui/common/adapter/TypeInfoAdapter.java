/*
 * Shows TypeInfo statistics as a table. Position 0 is a header row with fixed column titles, and
 * each later position shows one TypeInfo. getCount adds one for the header, so data row n reads
 * types.get(n - 1). Header and data rows share one layout and holder class, and each bind
 * overwrites all five text fields.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellenex.common.entity.TypeInfo;
import com.pellenex.ui.common.AppRes;

import java.util.List;

/**
 * 频道信息列表
 */

public class TypeInfoAdapter extends BaseAdapter {

    private Context context;
    private List<TypeInfo> types;
    int selectedPosition = -1;// 选中的位置

    public TypeInfoAdapter(Context context) {
        this.context = context;
    }

    public void setTypes(List<TypeInfo> types) {
        // The caller's list reference is kept, and notifyDataSetChanged redraws the table from it.
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no rows at all, not even the header. An empty list gives one row, the
        // header alone.
        return types != null ? types.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter: getItem always returns null and getItemId
        // always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TypeInfoViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.item_typeinfo_list, parent, false);
            holder = new TypeInfoViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (TypeInfoViewHolder) convertView.getTag();
        }

        // The header reuses the data-row layout. Every field is rewritten in both branches, so a
        // recycled view never mixes header text and data.
        if (position == 0) {
            holder.nameView.setText("名称");
            holder.totalView.setText("总数");
            holder.errorView.setText("错误");
            holder.freeView.setText("免费");
            holder.packView.setText("套餐");

            // The early return keeps the header from indexing into types.
            return convertView;
        }

        // The header shifts data by one: position 1 reads types.get(0), and position 3 reads
        // types.get(2).
        TypeInfo typeInfo = types.get(position - 1);

        holder.nameView.setText(typeInfo.getName());
        // Appending "" turns the numeric counts into text for setText.
        holder.totalView.setText(typeInfo.getTotal()+"");
        holder.errorView.setText(typeInfo.getError()+"");
        holder.freeView.setText(typeInfo.getFree()+"");
        holder.packView.setText(typeInfo.getPack()+"");

        return convertView;
    }

    private static class TypeInfoViewHolder {
        TextView nameView;
        TextView totalView;

        TextView errorView;
        TextView freeView;
        TextView packView;

        public TypeInfoViewHolder(View view) {
            nameView = (TextView) view.findViewById(AppRes.Ids.tvName);
            totalView = (TextView) view.findViewById(AppRes.Ids.tvTotal);

            errorView = (TextView) view.findViewById(AppRes.Ids.tvError);
            freeView = (TextView) view.findViewById(AppRes.Ids.tvFree);
            packView = (TextView) view.findViewById(AppRes.Ids.tvPack);
        }
    }
}
