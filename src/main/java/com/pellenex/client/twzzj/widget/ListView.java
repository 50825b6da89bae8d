/*
 * A channel-list view that keeps all of BaseListView's behaviour and changes one thing: its
 * adapter factory returns a ClientChannelListAdapter built on the view's own context. All three
 * constructors pass their arguments straight to the base class.
 */
package com.pellenex.client.twzzj.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pellenex.client.twzzj.adapter.ClientChannelListAdapter;
import com.pellenex.ui.common.adapter.ChannelListAdapter;
import com.pellenex.ui.common.widget.BaseListView;

public class ListView extends BaseListView {
    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ChannelListAdapter createChannelAdapter() {
        return new ClientChannelListAdapter(getContext());
    }


}
