/*
 * TV type-list adapter that builds each category row from a name and an icon. It inflates
 * item_type_list, fills the holder, and hands icon loading to the inherited loadTypeIcon.
 */
package com.pellenex.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenex.common.entity.Type;
import com.pellenex.tv.R;

public class TypeListAdapter extends com.pellenex.ui.common.adapter.TypeListAdapter {

	public TypeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getTypeView(int position, Type type, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and any convertView passed in is ignored, so the tag
		// set below is never read back.
		convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_type_list, parent, false);
		TypeViewHolder viewHolder = new TypeViewHolder(convertView);
		convertView.setTag(viewHolder);

		viewHolder.name.setText(type.getName());
		// Inherited helper that fills the icon view for this type.
		loadTypeIcon(viewHolder.icon,type);
		return convertView;
	}

	private static class TypeViewHolder {
		TextView name;
		ImageView icon;

		public TypeViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.tvType);
			icon = (ImageView) convertView.findViewById(R.id.imgTypeIcon);
		}
	}
}
