/*
 * Lists channel types by name and offers helpers to load each type's icon. getView hands each
 * position and its Type to getTypeView, which subclasses override to build the row. The base
 * version only writes the name into an Ids.tvType view found in convertView. setTypes swaps the
 * list and redraws.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.ImageLoaderHelper;
import com.pellenex.common.entity.Type;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.TypeIcons;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TypeListAdapter extends BaseAdapter {

    private Context context;
    private List<Type> types;

    public TypeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Same mapping as in TvBaseAdapter. 0 is all and -1 is favorite. -2 is lock or unlock
     * depending on ChannelManager.isShowLocked. Any other id gets the default icon.
     */
    protected int getTypeIconRes(Type type) {
        switch (type.getId()) {
            case 0:
                return TypeIcons.ic_type_all;
            case -1:
                return TypeIcons.ic_type_favorite;
            case -2:
                if (ChannelManager.getInstance().isShowLocked()) {
                    return TypeIcons.ic_type_unlock;
                } else {
                    return TypeIcons.ic_type_lock;
                }
            default:
                return TypeIcons.ic_type_default;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads tvType from the given convertView and returns that TextView, not a whole row; nothing
     * is inflated here.
     */
    public View getTypeView(int position, Type type, View convertView, ViewGroup parent) {
        TextView nameView = (TextView) convertView.findViewById(Ids.tvType);
        nameView.setText(type.getName());
        return nameView;
    }

    /**
     * With a path, the old drawable is cleared before loading. A CircleImageView target loads
     * through Glide and returns early, while other image views go through ImageLoaderHelper.
     * Without a path, the built-in icon is set at once.
     */
    protected void loadTypeIcon(ImageView imageView, Type type) {
        String imagePath = type.getImagePath();
        if (!StringUtils.isEmpty(imagePath)) {
            imageView.setImageDrawable(null);

            if (imageView instanceof CircleImageView) {
                Glide.with(getContext()).load(imagePath).into(imageView);
                return;
            }

            ImageLoaderHelper.getInstance().displayImage(imageView, imagePath);
        } else {
            imageView.setImageResource(getTypeIconRes(type));
        }
    }

    public void setTypes(List<Type> types) {
        this.types = types;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (types != null) {
            return types.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount, or List.get throws.
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTypeView(position, types.get(position), convertView, parent);
    }
}
