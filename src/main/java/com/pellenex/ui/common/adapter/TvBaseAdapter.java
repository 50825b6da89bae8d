/*
 * Base for the TV list adapters. getView inflates getLayoutId only when no recycled row is given,
 * stores createViewHolder's result as that row's tag, then calls bindView for every row, new or
 * recycled. Subclasses therefore read their holder back from getTag inside bindView. The class
 * also maps channel types to icons, loading a remote image when the type has a path.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordara.base.util.StringUtils;
import com.pellenex.common.ImageLoaderHelper;
import com.pellenex.common.entity.Type;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.AppRes.TypeIcons;

public abstract class TvBaseAdapter extends BaseAdapter {

    private static final String TAG = "BaseTvAdapter";
    private Context context;

    public TvBaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    /**
     * Fixed ids pick built-in icons: 0 is all, -1 is favorite and -2 is lock. For -2 the unlock
     * icon shows instead while ChannelManager reports that locked channels are shown. Any other id
     * gets the default icon.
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

    /**
     * Returns null unless overridden, so a subclass that reads getTag must override it.
     */
    protected Object createViewHolder(View convertView) {
        return null;
    }

    protected abstract void bindView(int position, View convertView, ViewGroup parent);

    /**
     * A non-empty image path takes priority over the built-in icon from getTypeIconRes.
     */
    protected void loadTypeIcon(ImageView imageView, Type type) {
        String imagePath = type.getImagePath();
        if (!StringUtils.isEmpty(type.getImagePath())) {
            ImageLoaderHelper.getInstance().displayImage(imageView, imagePath);
        } else {
            imageView.setImageResource(getTypeIconRes(type));
        }
    }


    public Context getContext() {
        return context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            convertView.setTag(createViewHolder(convertView));
        }
        bindView(position, convertView, parent);
        return convertView;
    }
}
