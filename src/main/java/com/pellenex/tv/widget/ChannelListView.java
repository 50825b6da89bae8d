/*
 * TV channel browser widget built on BaseListView, with this package's adapters. When a channel is
 * selected it shows the channel's number and name and its programme guide from now on, or a
 * no-data text, and moves a vertical seek bar. When a type is selected it sets the bar's total and
 * hides the bar when the whole list fits in one grid page. The type list starts invisible and is
 * shown once the channel list loses focus.
 */
package com.pellenex.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.Type;
import com.pellenex.data.data.EpgManager;
import com.pellenex.tv.R;
import com.pellenex.ui.base.widget.VerticalSeekBar;
import com.pellenex.ui.common.adapter.TypeListAdapter;
import com.pellenex.ui.common.widget.BaseEpgList;
import com.pellenex.ui.common.widget.BaseListView;

import java.util.List;

public class ChannelListView extends BaseListView {


	protected int defaultColumns = 5;
	protected int defaultRows = 4;


	public ChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChannelListView(Context context) {
		super(context);
	}

	@Override
	protected com.pellenex.ui.common.adapter.ChannelListAdapter createChannelAdapter() {
		return new com.pellenex.tv.adapter.ChannelListAdapter(getContext());
	}

	@Override
	protected void onChannelListoutofFocus(View view, boolean isFocus) {
		super.onChannelListoutofFocus(view, isFocus);
		// Shown whenever the channel list loses focus, whatever isFocus holds; initViews hides it
		// at the start.
		typeView.setVisibility(VISIBLE);
	}

	@Override
	protected void onChannelItemSelected(AdapterView<?> parent, View view, Channel channel, int selectedInCurrent, int selectedInFull, long id) {
		super.onChannelItemSelected(parent, view, channel, selectedInCurrent, selectedInFull, id);
		channelName.setText(channel.getName());
		LogManager.info("ListActivity", "onChannelItemSelected");
        // The title shown is the sort number, a dot and the name; sort 12 for "News" gives
        // "12.News".
        channelName.setText(channel.getSort()+"."+channel.getName());
        // Programmes for this channel id from the current time on, taken from EpgManager.
        List<Epg.Programs> programsList = EpgManager.getInstance().getProgramsFromNow(channel.getId());
        // Both null and an empty list fall through to the no-data text, and the two views are
        // always toggled as a pair.
        if (programsList != null && programsList.size() > 0) {
            epgList.setVisibility(View.VISIBLE);
            noEpgText.setVisibility(View.GONE);
            epgList.setEpg(programsList);
        } else {
            noEpgText.setVisibility(View.VISIBLE);
            epgList.setVisibility(View.GONE);
        }
		// Gets both the index in the current type and the index in the full list.
		seekBar.updateProgress(selectedInCurrent, selectedInFull);
	}

	@Override
	protected void onTypeItemSelected(AdapterView<?> parent, View view, Type type, int position, int selectedInAll, long id) {
		super.onTypeItemSelected(parent, view, type, position, selectedInAll, id);
		// The bar's total is the number of channels in the selected type.
		seekBar.setTotal(type.getChannelList().size());
		// If the grid were 5 columns by 4 rows, 20 channels fit on one page and hide the bar,
		// while 21 show it.
		if (type.getChannelList().size() <= seekBar.getGridColumn() * seekBar.getGridRow()) {
			// INVISIBLE keeps the bar's space in the layout, so nothing shifts when it comes back.
			seekBar.setVisibility(View.INVISIBLE);
		} else {
			seekBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Looked up after super.initViews, which sets up the inherited views such as typeView used
		// below.
		channelName = (TextView) findViewById(R.id.tvChannel);
		epgList = (BaseEpgList) findViewById(R.id.view_epg);
		noEpgText = (TextView) findViewById(R.id.tvEpgnodata);
		seekBar = (VerticalSeekBar) findViewById(R.id.seekBar);
		// Hidden at start; onChannelListoutofFocus makes it visible.
		typeView.setVisibility(INVISIBLE);
		// The selected state lets a marquee-ellipsized title scroll without focus.
		channelName.setSelected(true);
	}

	private TextView channelName;
	private TextView noEpgText;
	private BaseEpgList epgList;
	private VerticalSeekBar seekBar;

	@Override
	protected TypeListAdapter createTypeAdapter() {
		// Type rows use this package's layout.
		return new com.pellenex.tv.adapter.TypeListAdapter(getContext());
	}
}
