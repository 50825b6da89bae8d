/*
 * A channel picker popup built on an endless horizontal pager, where each page lists the channels
 * of one type. Three inflated page views are reused: position % 3 picks the view, and position %
 * types.size() picks the type. selectChannel loads the types from ChannelManager and must run
 * before the pager and list callbacks read them. On its first call it moves the pager deep into
 * its range and fills the visible page; on every call it loads the programme list, schedules the
 * hide and shows the popup. Moving the selection in the visible list refreshes the programme list.
 * A click, or the scheduled hide, reports the chosen channel through notifyChannelSelected.
 */
package com.pellenex.ui.common.popupwindow;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.EpgManager;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.adapter.ChannelPopupAdapter;
import com.pellenex.ui.common.widget.BaseEpgList;

import java.util.List;

public class ChannelScrollPopupWindow extends BaseListPopupWindow implements ViewPager.OnPageChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * The auto-hide delay in milliseconds, handed to setDefaultDelay in the constructor.
     */
    private static final int autoDismissDelayMs = 5000;
    private static final int pageCount = 3;
    /**
     * Sets how far into the pager the first position lands. With 4 types the first position is
     * 40000 + typeIndex, which leaves room to scroll backwards.
     */
    private static final int loopOffset = 10000;
    private static final String logTag = "ListPopupWindowScroll";
    private static int switchDelayMs = 300;
    private static int scrollMode = 1;
    private ListView[] channelLists;
    private ChannelPopupAdapter[] channelAdapters;

    private BaseEpgList epgList;
    private TextView typeText;
    private List<Type> types;
    private View[] pageViews;
    private ViewPager viewPager;

    private Context context;
    private View contentView;
    /**
     * Zero means the pager has not been positioned yet, and selectChannel uses this as its
     * first-call check.
     */
    private int currentPosition = 0;
    private int currentTypeIndex = 0;
    private ChannelManager dataManager = ChannelManager.getInstance();


    public ChannelScrollPopupWindow(Context context, ViewGroup root) {
        super(root);

        this.context = context;

        //初始化ContentView
        contentView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.pop_channel_list_scroll, null);
        setContentView(contentView);
        initViews();

        setDefaultDelay(autoDismissDelayMs);
    }

    private void initViews() {
        viewPager = (ViewPager) contentView.findViewById(AppRes.Ids.vpChannel);
        epgList = (BaseEpgList) contentView.findViewById(AppRes.Ids.listEpg);
        typeText = (TextView) contentView.findViewById(AppRes.Ids.tvType);

        pageViews = new View[pageCount];
        channelLists = new ListView[pageCount];
        channelAdapters = new ChannelPopupAdapter[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pageViews[i] = LayoutInflater.from(context).inflate(AppRes.LayoutIds.page_pop_channel, null);
            channelLists[i] = (ListView) pageViews[i].findViewById(AppRes.Ids.lvChannel);
            channelAdapters[i] = new ChannelPopupAdapter(context);
            channelLists[i].setAdapter(channelAdapters[i]);
            channelLists[i].setOnItemClickListener(this);
            channelLists[i].setOnKeyListener(this);
            channelLists[i].setOnItemSelectedListener(this);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    protected ChannelPopupAdapter createChannelAdapter() {
        return new ChannelPopupAdapter(context);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Example: with 4 types, position 40002 selects type 2 and shows that type's name.
        currentPosition = i;
        currentTypeIndex = i % types.size();
        Type type = types.get(currentTypeIndex);
        typeText.setText(type.getName());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void selectChannel(int typeIndex, int channelIndex) {
        Log.i(logTag, "show");

        types = dataManager.getTypes();

        // Only the first call moves the pager. Later calls leave the current page alone and only
        // refresh the programme list for the given typeIndex and channelIndex.
        if (currentPosition == 0) {
            // Start deep inside the endless pager so it can be scrolled both ways
            currentPosition = types.size() * loopOffset + typeIndex;
            currentTypeIndex = typeIndex;
            viewPager.setCurrentItem(currentPosition);

            // Example: with 5 types and typeIndex 2, the position is 50002 and the page view is
            // 50002 % 3 = 1. That page is filled and selected directly so the requested channel is
            // highlighted.
            int pageIndex = currentPosition % pageCount;
            channelAdapters[pageIndex].setChannels(types.get(typeIndex).getChannelList());
            typeText.setText(types.get(typeIndex).getName());
            channelLists[pageIndex].setSelection(channelIndex);
        }

        // channelIndex must be within the type's channel list, or get throws.
        Channel channel = types.get(typeIndex).getChannelList().get(channelIndex);
        String channelId = channel.getId();
        epgList.setEpg(EpgManager.getInstance().getUpcomingPrograms(channelId, -1));
        scheduleHide();

        show();
    }

    @Override
    protected void onScheduledHide(long timeMs) {
        // When the auto-hide fires, the row selected in the visible list is reported as the chosen
        // channel. If no row is selected, ListView reports INVALID_POSITION (-1), and that value
        // is passed on unchanged.
        super.onScheduledHide(timeMs);

        //自动切台
        int pageIndex = currentPosition % pageCount;
        int channelIndex = channelLists[pageIndex].getSelectedItemPosition();
        notifyChannelSelected(currentTypeIndex, channelIndex, 0L);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
        // The hide is cancelled first so that onScheduledHide cannot report the same choice a
        // second time.
        cancelHide();
        notifyChannelSelected(currentTypeIndex, position, 0L);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Any key on a list calls show again. Returning false leaves the key to the list so that
        // navigation still works.
        show();

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // All three lists share this listener, so selection changes in the neighbouring pages that
        // the pager keeps laid out are ignored.
        if (adapterView != channelLists[currentPosition % pageCount]) {
            return;
        }
        Type type = types.get(currentTypeIndex);
        // The size check avoids calling get on the channel list of an empty type.
        if (type.getSize() > 0) {
            Channel channel = type.getChannelList().get(position);
            String channelId = channel.getId();
            epgList.setEpg(EpgManager.getInstance().getProgramsFromNow(channelId));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The count of Integer.MAX_VALUE makes the pager effectively endless.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(logTag, "instantiateItem:" + position);

            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Three page views are reused in turn for all types
            int pageIndex = position % pageCount;

            // A page view may still be attached from an earlier position with the same remainder,
            // and a view can have only one parent, so it is detached before it is added.
            if (pageViews[pageIndex].getParent() != null) {
                ((ViewGroup) pageViews[pageIndex].getParent()).removeView(pageViews[pageIndex]);
            }
            container.addView(pageViews[pageIndex], layoutParams);

            Type type = types.get(position % types.size());
            channelAdapters[pageIndex].setChannels(type.getChannelList());

            return pageViews[pageIndex];
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
    };

}
