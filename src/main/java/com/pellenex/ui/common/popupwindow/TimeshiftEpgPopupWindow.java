/*
 * Shows a full-screen time-shift program guide. Above a vertical pager of channel pages it has a
 * row of date tabs, an AM/PM label refreshed each minute, a network status tip and an ad view. The
 * constructor builds all of this and starts LoadEpgTask, which collects channels that have a
 * time-shift URL off the main thread and then fills the pager on it. The constructor registers the
 * window on the EventBus to toggle the network tip on NetConnectChangeEvent. dismiss unregisters
 * it, stops the clock and releases the ad view.
 */
package com.pellenex.ui.common.popupwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.NetConnectChangeEvent;
import com.pellenex.common.activity.NetworkUtil;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.timeshift.NoCacheViewPager;
import com.pellenex.ui.common.timeshift.ChannelFragmentAdapter;
import com.pellenex.ui.common.timeshift.VerticalViewPager;
import com.pellenex.ui.common.widget.EpgAdView;
import com.pellenex.ui.common.widget.timeshift.TabButton;
import com.pellenex.ui.common.widget.timeshift.TopTab;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时移epg
 */
public class TimeshiftEpgPopupWindow extends PopupWindow {
    private static final String LOG_TAG = "EpgPopupWindow";
    /**
     * Both fields hold the same time-shift channels, the map keyed by id and the list in order.
     * They are written on the background thread and read on the main thread after the task
     * finishes.
     */
    public Map<String, Channel> channelMap = new HashMap<>();
    public List<Channel> channelsList = new ArrayList<>();
    public NoCacheViewPager viewPager;
    TextView timeView;
    View networkTipView;
    TopTab topTab;
    EpgAdView adView;
    List<String> typeNames = new ArrayList<>();
    private Activity activity;
    private ViewGroup parent;
    private View contentView;
    private int selectedIndex = -1;
    private Handler handler;
    private Runnable clockTask;

    public TimeshiftEpgPopupWindow(final Activity context, final ViewGroup parent) {
        super(parent);
        this.activity = context;
        this.parent = parent;
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EventBus.getDefault().register(this);
        contentView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.activity_timeshift, null);
        setContentView(contentView);
        context.getSharedPreferences("mVFPosition", 0).edit().clear().apply();
        timeView = (TextView) contentView.findViewById(AppRes.Ids.tv_time_bucket);
        // Dates are refreshed before dateLabels is read, so the tabs reflect the refreshed labels.
        ScheduleUtil.refreshDates();
        typeNames = ScheduleUtil.dateLabels;
        networkTipView = contentView.findViewById(AppRes.Ids.tvNetworkStatusTip);
        // startClock writes to timeView, which is looked up just above.
        startClock();
        topTab = (TopTab) contentView.findViewById(AppRes.Ids.topTab);
        addTypeTabs();

        LogManager.error(LOG_TAG, "has data");
        // Channels load in the background, and the pager is filled only when the task completes.
        new LoadEpgTask().execute();
        adView = (EpgAdView) contentView.findViewById(AppRes.Ids.epgAdView);
        adView.setVisibility(View.VISIBLE);
        adView.start();
        if (!NetworkUtil.isNetworkAvailable(context))
            showErrorTip();
    }

    private void showErrorTip() {
        if (networkTipView != null) {
            networkTipView.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorTip() {
        if (networkTipView != null) {
            networkTipView.setVisibility(View.GONE);
        }
    }

    private void addTypeTabs() {
        String item;
        for (int i = 0; i < typeNames.size(); i++) {
            item = typeNames.get(i);
            TabButton tv = new TabButton(topTab.getContext());
            // Each tab is 230 by 103 pixels with 22sp text. The tab strip's background is set on
            // every pass with the same color.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(230, 103);
            tv.setLayoutParams(lp);
            tv.setText(item);
            tv.setTextSize(22);
            tv.setTextColor(Color.parseColor("#F1F1F1"));
            topTab.setBackgroundColor(Color.parseColor("#33FFFFFF"));
            topTab.addView(tv);
        }
    }

    private void startClock() {
        GregorianCalendar calendar = new GregorianCalendar();
        // The label shows only AM or PM; AM_PM is 0 before noon.
        timeView.setText(calendar.get(GregorianCalendar.AM_PM) == 0 ? "AM" : "PM");
        handler = new Handler();
        clockTask = new Runnable() {

            @Override
            public void run() {
                GregorianCalendar calendar = new GregorianCalendar();
                timeView.setText(calendar.get(GregorianCalendar.AM_PM) == 0 ? "AM" : "PM");
                // The task posts itself again every 60 seconds until dismiss removes it.
                handler.postDelayed(clockTask, 60 * 1000);
            }
        };
        // The first run is delayed a full minute because the label was just set above.
        handler.postDelayed(clockTask, 60 * 1000);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void fillViewPager() {
        LogManager.info(LOG_TAG, "setViewpager-------");
        if (channelMap.size() > 0) {
            final int PAGE_SIZE = 4;
            // Ceiling division into pages of four. For example, 9 channels give (9 + 3) / 4 = 3
            // pages.
            int pageCount = (channelMap.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            LogManager.info(LOG_TAG, "pageCount:" + pageCount + "  大小：" + channelMap.size());
            // The adapter receives the shared map and list, so it sees exactly what loadChannels
            // collected.
            ChannelFragmentAdapter mAdapter = new ChannelFragmentAdapter(activity.getFragmentManager(), pageCount, channelMap, channelsList);
            VerticalViewPager vVPager = (VerticalViewPager) contentView.findViewById(AppRes.Ids.vViewPager);
            vVPager.setAdapter(mAdapter);
        } else {
            // With no time-shift channels the pager is left without an adapter.
            LogManager.info(LOG_TAG, "pageCount:0");
        }

    }

    private void loadEpgPages() {
        fillViewPager();
    }

    private void loadChannels() {
        long startTime = System.currentTimeMillis();
        List<Channel> channels = new ArrayList<>();
        channels.clear();
        List<Type> types = ChannelManager.getInstance().getTypes();
        // These early returns happen before the clears below, so the map and list keep any earlier
        // contents.
        if (types == null || types.isEmpty()) {
            return;
        }
        // 获取全部分类的频道信息
        List<Channel> allChannels = types.get(0).getChannelList();
        if (allChannels.isEmpty()) {
            return;
        }
        channelMap.clear();
        channelsList.clear();
        for (Channel ch : allChannels) {
        }
        int count = 0;
        for (Channel ch : allChannels) {
            // Channels with a repeated id keep only the last one in the map, but every one of them
            // enters the list.
            if (StringUtils.isEmpty(ch.getTimeShiftUrl()))
                continue;//还没有时移url的节目过滤掉不显示
            LogManager.info(LOG_TAG, ch.getName() + "   ---  " + ch.getId());
            channelMap.put(ch.getId(), ch);
            channelsList.add(ch);
        }
        LogManager.error(LOG_TAG, "all programs is " + count);
        LogManager.error(LOG_TAG, "init channel data cost " + (System.currentTimeMillis() - startTime) + " mills");
    }

    public void show() {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        // Nulling handler and clockTask makes a later dismiss skip this branch, so the ad view is
        // released at most once.
        if (handler != null && clockTask != null) {
            handler.removeCallbacks(clockTask);
            handler = null;
            clockTask = null;
            adView.release();
        }
    }

    /**
     * EventBus calls this by its method-name convention while the window is registered.
     */
    public void onEvent(NetConnectChangeEvent event) {
        if (event.isConnect) {
            hideErrorTip();
        } else {
            showErrorTip();
        }
    }

    private class LoadEpgTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and only fills collections; no views are touched here.
            loadChannels();
            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            // Runs on the main thread after loading, where the pager adapter can be set.
            loadEpgPages();
        }

    }

}
