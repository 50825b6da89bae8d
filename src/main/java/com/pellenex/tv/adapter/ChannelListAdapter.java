/*
 * TV channel-list adapter that draws each channel as a logo plus one state icon. Each row's views
 * are cached in a holder kept in the row's tag. Lock and favourite flags from ChannelManager are
 * merged into a single image instead of separate icons. Every path sets the logo and the state
 * icon, so recycled rows never show stale images.
 */
package com.pellenex.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordara.base.util.StringUtils;
import com.pellenex.common.ImageLoaderHelper;
import com.pellenex.common.entity.Channel;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.tv.R;

public class ChannelListAdapter extends com.pellenex.ui.common.adapter.ChannelListAdapter {

	private static final String TAG = "ListChannelAdapter";

	private LayoutInflater inflater;

	public ChannelListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getChannelView(int position, Channel channel, View convertView, ViewGroup parent) {
		ChannelViewHolder channelViewHolder = null;
		if (convertView == null) {
			// Inflated through getContext() with attachToRoot false; the adapter view adds the row
			// itself.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_channel_list, parent, false);
			channelViewHolder = new ChannelViewHolder(convertView);
			convertView.setTag(channelViewHolder);
		} else {
			// Reused rows always carry the holder set when they were inflated.
			channelViewHolder = (ChannelViewHolder) convertView.getTag();
		}
		//设置台标
		String logo = channel.getLogo();
		// Cleared before the possible async load, so a recycled row shows no old logo, and an
		// empty logo string leaves it blank.
		channelViewHolder.logo.setImageDrawable(null);
		if (!StringUtils.isEmpty(logo)) {
			ImageLoaderHelper.getInstance().displayImage(channelViewHolder.logo, logo);
		}
		//设置状态图标：加锁/收藏
		boolean isLocked = ChannelManager.getInstance().isLocked(channel);
		boolean isFav = ChannelManager.getInstance().isFavorite(channel);
		// The combined case must be tested first; otherwise the isLocked branch would catch a
		// locked favourite and show only the lock.
		if (isLocked && isFav) {
			channelViewHolder.stateIcon.setImageResource(R.mipmap.ic_lock_fav_channel);
		} else if (isLocked) {
			channelViewHolder.stateIcon.setImageResource(R.mipmap.ic_lock_channel);
		} else if (isFav) {
			channelViewHolder.stateIcon.setImageResource(R.mipmap.ic_fav_channel);
		} else {
			// No flags clears the icon, which is needed when the row is reused from a flagged
			// channel.
			channelViewHolder.stateIcon.setImageDrawable(null);
		}
		return convertView;
	}


	/**
	 * Holds the two image views looked up once for each inflated row.
	 */
	protected static class ChannelViewHolder {

		public ImageView logo; //台标

		public ImageView stateIcon;//加鎖/收藏

		public ChannelViewHolder(View convertView) {
			logo = (ImageView) convertView.findViewById(R.id.img_channel);
			stateIcon = (ImageView) convertView.findViewById(R.id.icon_channel_state);
		}
	}
}
