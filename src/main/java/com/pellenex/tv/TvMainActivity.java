/*
 * Channel-list screen for TV that plugs in this package's type and channel adapters through the
 * factory methods of ChannelListActivity. It sets up layout scaling before the base class creates
 * the screen. The selection overrides only pass each event on to the base class.
 */
package com.pellenex.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.ui.common.ChannelListActivity;
import com.pellenex.ui.common.adapter.TypeListAdapter;

public class TvMainActivity extends ChannelListActivity {

	@Override
	protected TypeListAdapter createTypeAdapter() {
		// Gives type rows this package's layout; the return type is the common base adapter.
		return new com.pellenex.tv.adapter.TypeListAdapter(this);
	}

	@Override
	protected void onChannelSelected(AdapterView<?> parent, View view, Channel channel, int selectedInCurrent, int selectedInFull, long id) {
		// Adds nothing to the base behaviour; a hook for TV-specific handling.
		super.onChannelSelected(parent, view, channel, selectedInCurrent, selectedInFull, id);
	}

	@Override
	protected void onTypeSelected(AdapterView<?> parent, View view, Type type, int position, int selectedInAll, long id) {
		super.onTypeSelected(parent, view, type, position, selectedInAll, id);
	}

	@Override
	protected com.pellenex.ui.common.adapter.ChannelListAdapter createChannelAdapter() {
		return new com.pellenex.tv.adapter.ChannelListAdapter(this);
	}

	private TextView channelText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the 1920 by 1080 reference size is already in place
		// when the base class builds the content view.
		LayoutScaler.init(this, 1920, 1080);
		super.onCreate(savedInstanceState);
		// Looked up after super.onCreate, because the content view only exists from then on.
		channelText = (TextView) findViewById(R.id.tvChannel);
	}



}
