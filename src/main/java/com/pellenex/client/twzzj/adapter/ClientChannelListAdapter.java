/*
 * Builds the rows of the channel list from the item_channel_list2 layout. Each row shows the
 * channel logo and a time-shift marker, plus lock and favourite icons taken from ChannelManager. A
 * view holder is stored in the row's tag, so recycled rows skip the findViewById lookups. Every
 * visibility is set on both branches, because a reused row must not keep the state of the channel
 * it showed before.
 */
package com.pellenex.client.twzzj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordara.base.util.StringUtils;
import com.pellenex.client.twzzj.R;
import com.pellenex.common.ImageLoaderHelper;
import com.pellenex.common.entity.Channel;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.adapter.ChannelListAdapter;

public class ClientChannelListAdapter extends ChannelListAdapter {

	public ClientChannelListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getChannelView(int position, Channel channel, View convertView, ViewGroup parent) {
		ClientChannelViewHolder channelViewHolder = null;
		if (convertView == null) {
			// A new row is inflated without attaching it to the parent; the adapter view adds it
			// itself.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_channel_list2, parent, false);
			channelViewHolder = new ClientChannelViewHolder(convertView);
			convertView.setTag(channelViewHolder);
		} else {
			// A recycled row always carries the holder set when it was inflated, so the cast
			// holds.
			channelViewHolder = (ClientChannelViewHolder) convertView.getTag();
		}
		//设置时移图标
		if (channel.hasTimeShift()) {
			// Time-shift channels show the marker, and all others hide it with GONE so it takes no
			// space.
			channelViewHolder.timeShiftIcon.setVisibility(View.VISIBLE);
		} else {
			channelViewHolder.timeShiftIcon.setVisibility(View.GONE);
		}
		//设置台标
		channelViewHolder.logo.setImageDrawable(null);
		String logo = channel.getLogo();
		// The logo was cleared just above, so a recycled row shows no old logo while the new one
		// loads or when the channel has no logo.
		if (!StringUtils.isEmpty(logo)) {
			ImageLoaderHelper.getInstance().displayImage(channelViewHolder.logo, logo);
		}
		//设置状态图标：加锁/收藏
		boolean isLocked = ChannelManager.getInstance().isLocked(channel);
		boolean isFav = ChannelManager.getInstance().isFavorite(channel);
		// With neither flag set, the whole bottom strip is hidden and its icons are left as they
		// are, since they can't be seen.
		if (!isLocked && !isFav) {
			channelViewHolder.bottomLayout.setVisibility(View.GONE);
			return convertView;
		}
		// At least one flag is set here, so the strip is shown and each icon is set on its own; a
		// locked favourite shows both icons.
		channelViewHolder.bottomLayout.setVisibility(View.VISIBLE);
		if (isLocked) {
			channelViewHolder.lockIcon.setVisibility(View.VISIBLE);
		} else {
			channelViewHolder.lockIcon.setVisibility(View.GONE);
		}
		if (isFav) {
			channelViewHolder.favIcon.setVisibility(View.VISIBLE);
		} else {
			channelViewHolder.favIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row; bottomLayout is private but still
	 * reachable from the outer adapter.
	 */
	protected static class ClientChannelViewHolder {

		public ImageView logo; //台标
		public ImageView lockIcon;
		public ImageView favIcon;
		public ImageView timeShiftIcon;
		private RelativeLayout bottomLayout;

		public ClientChannelViewHolder(View convertView) {
			logo = (ImageView) convertView.findViewById(R.id.img_channel);
			bottomLayout = (RelativeLayout) convertView.findViewById(R.id.rlBottom);
			favIcon = (ImageView) convertView.findViewById(R.id.ivFav);
			lockIcon = (ImageView) convertView.findViewById(R.id.ivLock);
			timeShiftIcon = (ImageView) convertView.findViewById(R.id.img_time_shift_tag);
		}

	}
}
