/*
 * Popup variant of the type list whose rows show a type's name and icon. It replaces only
 * getTypeView; the parent's getView, list handling and loadTypeIcon do the rest.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenex.common.entity.Type;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;

public class TypePopupAdapter extends TypeListAdapter {

    public TypePopupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getTypeView(int position, Type type, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so convertView is ignored.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.item_pop_type_list, parent, false);
        // The holder finds both child views once and becomes the row's tag.
        TypeViewHolder holder = new TypeViewHolder(view);
        view.setTag(holder);
        holder.nameView.setText(type.getName());
        // Leaves the icon choice, remote image or built-in, to loadTypeIcon.
        loadTypeIcon(holder.iconView, type);
        return view;
    }

    private static class TypeViewHolder {
        TextView nameView;
        ImageView iconView;

        public TypeViewHolder(View view) {
            nameView = (TextView) view.findViewById(Ids.tvType);
            iconView = (ImageView) view.findViewById(Ids.imgTypeIcon);
        }
    }
}
