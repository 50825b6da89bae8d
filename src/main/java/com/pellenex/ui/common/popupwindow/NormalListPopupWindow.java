/*
 * Shows three linked lists: categories, the channels of the selected category, and the programs of
 * the selected channel. The chosen channel or program is reported through notifyChannelSelected.
 * Selection changes in the category or channel list are debounced through a handler. Each change
 * clears the pending message and posts it again after SCROLL_DELAY, and the handler then reloads
 * the channel list or shows the programs. selectChannel loads typeList from ChannelManager, and
 * the handler reads it, so selectChannel must run before any selection handling.
 */
package com.pellenex.ui.common.popupwindow;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.Type;
import com.pellenex.common.activity.BaseHandler;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.EpgManager;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.adapter.ChannelPopupAdapter;
import com.pellenex.ui.common.adapter.EpgListAdapter;
import com.pellenex.ui.common.adapter.TypePopupAdapter;

import java.util.List;

public class NormalListPopupWindow extends BaseListPopupWindow implements View.OnKeyListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private static final String LOG_TAG = "ListPopupWindowNormal";
    /**
     * Auto-hide delay passed to scheduleHide in the constructor.
     */
    private static final int AUTO_HIDE_MS = 5000;
    private static int MSG_TYPES = 1;
    private static int MSG_CHANNELS = 2;
    /**
     * Debounce delay in milliseconds. During rapid scrolling the reload runs only 300 ms after the
     * last selection change.
     */
    private static int SCROLL_DELAY = 300;
    private ListView typeListView;
    private ListView channelListView;
    private ListView epgListView;
    private TypePopupAdapter typeAdapter;
    private ChannelPopupAdapter channelAdapter;
    private EpgListAdapter epgAdapter;
    private List<Type> typeList;
    private ChannelManager dataManager = ChannelManager.getInstance();
    private EpgManager epgManager = EpgManager.getInstance();

    private Context context;
    private View contentView;

    /**
     * Programs currently bound to the EPG list. onItemClick reads the clicked program's beginTime
     * from here, so this list must match the adapter's contents.
     */
    List<Epg.Programs> programs;

    /**
     * 使用handler延迟一定是时间刷新频道列表
     */
    private BaseHandler handler = new BaseHandler(context) {
        @Override
        protected void onMessage(Message msg) {
            super.onMessage(msg);
            int type = msg.what;
            // The index and type are read when the message runs, not when it was posted, so only
            // the latest selection after the delay is used.
            int selectedTypeIndex = typeListView.getSelectedItemPosition();
            Type selectedType = typeList.get(selectedTypeIndex);
            List<Channel> channels = selectedType.getChannelList();

            if (type == MSG_TYPES) {
                if (typeList != null && typeList.size() > selectedTypeIndex && selectedTypeIndex >= 0) {
                    channelAdapter.setChannels(channels);
                }
                // Changing category hides the program list, because it belonged to a channel of
                // the previous category.
                epgListView.setVisibility(View.GONE);
                channels.size();
            } else if (type == MSG_CHANNELS) {
                int selectChannelIndex = channelListView.getSelectedItemPosition();
                Channel channel = channels.get(selectChannelIndex);
                // Only time-shift channels can show programs. If EpgManager has none for the
                // channel, the program list is hidden.
                if (channel.hasTimeShift()) {
                    programs = epgManager.getPrograms(channel.getId());
                    if (programs != null && programs.size() > 0) {
                        epgListView.setVisibility(View.VISIBLE);
                        epgAdapter.setPrograms(programs);
                        // Returning here skips the hide below.
                        return;
                    }
                }
                epgListView.setVisibility(View.GONE);
            }
        }
    };

    public NormalListPopupWindow(final Context context, final ViewGroup parent) {
        super(parent);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.pop_channel_list_normal, null);
        setContentView(contentView);
        initViews();
        // The auto-hide timer starts at construction, and selectChannel cancels it once the popup
        // is shown.
        scheduleHide(AUTO_HIDE_MS);
    }

    private void initViews() {
        typeListView = (ListView) contentView.findViewById(AppRes.Ids.lvTypes);
        channelListView = (ListView) contentView.findViewById(AppRes.Ids.lvChannels);
        epgListView = (ListView) contentView.findViewById(AppRes.Ids.lvEpg);
        typeAdapter = new TypePopupAdapter(context);
        channelAdapter = new ChannelPopupAdapter(context);
        epgAdapter = new EpgListAdapter(context);
        typeListView.setAdapter(typeAdapter);
        channelListView.setAdapter(channelAdapter);
        epgListView.setAdapter(epgAdapter);

        typeListView.setOnItemSelectedListener(this);
        typeListView.setOnKeyListener(this);

        channelListView.setOnItemClickListener(this);
        channelListView.setOnItemSelectedListener(this);
        channelListView.setOnKeyListener(this);

        epgListView.setOnItemClickListener(this);
        epgListView.setOnKeyListener(this);

        // D-pad focus chain: right moves from types to channels to programs and stays on programs,
        // and left on programs returns to channels.
        typeListView.setNextFocusRightId(channelListView.getId());
        channelListView.setNextFocusRightId(epgListView.getId());
        epgListView.setNextFocusRightId(epgListView.getId());
        epgListView.setNextFocusLeftId(channelListView.getId());
    }

    protected ChannelPopupAdapter createChannelAdapter() {
        return new ChannelPopupAdapter(context);
    }

    @Override
    public void selectChannel(int typeIndex, int channelIndex) {
        // Types reach the adapter before the selection is set, so setSelection indexes current
        // data. typeIndex must lie within typeList.
        typeList = dataManager.getTypes();
        typeAdapter.setTypes(typeList);
        typeListView.setSelection(typeIndex);
        channelAdapter.setChannels(typeList.get(typeIndex).getChannelList());
        channelListView.setSelection(channelIndex);
        // Focus goes to the channel list so the D-pad starts on the current channel.
        channelListView.requestFocus();
        super.show();
        cancelHide();
    }

    protected TypePopupAdapter createTypeAdapter() {
        return new TypePopupAdapter(context);
    }

    @Override
    protected void onScheduledHide(long autoHideMs) {
        super.onScheduledHide(autoHideMs);
        // Pending category reloads are dropped. If the channel list has focus when the timer
        // fires, its selected channel is reported with beginTime 0.
        handler.clearMessages(MSG_TYPES);
        if (channelListView.isFocused()) {
            notifyChannelSelected(typeListView.getSelectedItemPosition(), channelListView.getSelectedItemPosition(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == channelListView) {
            notifyChannelSelected(typeListView.getSelectedItemPosition(), position, 0);
        } else if (parent == epgListView) {
            // A program click plays the selected channel from the program's beginTime, which the
            // base class multiplies by 1000.
            notifyChannelSelected(typeListView.getSelectedItemPosition(), channelListView.getSelectedItemPosition(), programs.get(position).beginTime);
        }
        // The popup hides after every reported click.
        hide();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == typeListView) {
            handler.clearMessages(MSG_TYPES);
            handler.sendEmptyMessageDelayed(MSG_TYPES, SCROLL_DELAY);
        } else if (parent == channelListView) {
            handler.clearMessages(MSG_CHANNELS);
            handler.sendEmptyMessageDelayed(MSG_CHANNELS, SCROLL_DELAY);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any key press on a list stops the auto-hide timer. Returning false lets the list still
        // handle the key for navigation.
        cancelHide();
        return false;
    }
}
