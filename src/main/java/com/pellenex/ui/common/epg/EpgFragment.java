/*
 * Embeds a paged list of time-shift channels, four per vertical page, with a date tab row, an
 * AM/PM label, an ad view and a network tip in an ordinary fragment. onCreateView sets up the
 * fixed views and the clock, then starts LoadTask. LoadTask collects channels in the background
 * and, once done, lets setupViewPager build the vertical pager on the main thread. Selecting a
 * vertical page rebinds topTab to that page's inner pager and restores a tab index kept in the
 * "mVFPosition" preferences. Connectivity events from EventBus show or hide the tip while the
 * fragment is registered, from onActivityCreated to onDetach.
 */
package com.pellenex.ui.common.epg;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.activity.NetworkUtil;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.NetConnectChangeEvent;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.timeshift.ChannelFragmentAdapter;
import com.pellenex.ui.common.timeshift.ChannelPageFragment;
import com.pellenex.ui.common.timeshift.NoCacheViewPager;
import com.pellenex.ui.common.timeshift.VerticalViewPager;
import com.pellenex.ui.common.widget.EpgAdView;
import com.pellenex.ui.common.widget.timeshift.TabButton;
import com.pellenex.ui.common.widget.timeshift.TopTab;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgFragment extends Fragment {
    private static final String TAG = "EpgFragment";
    /**
     * Filtered channels by id. The page count comes from this map's size, so channels sharing an
     * id count once here.
     */
    public Map<String, Channel> channelMap = new HashMap<String, Channel>();
    /**
     * Filtered channels in their source order, handed to the adapter along with the map.
     */
    public List<Channel> channelList = new ArrayList<Channel>();
    /**
     * Inner pager of the vertical page now shown; the delayed restore sets its current item.
     */
    public NoCacheViewPager currentPager;
    TopTab topTab;
    TextView timeText;
    View networkStatusTip;
    EpgAdView adView;
    List<String> tabNames = new ArrayList<String>();
    private View rootView;
    private Handler timeHandler;
    private Runnable timeRunnable;
    /**
     * Last vertical page whose tab was restored, or -1 at first; it decides which neighbour's
     * saved entry is read.
     */
    private int lastPosition = -1;

    private void showNetworkTip() {
        if (networkStatusTip != null) {
            networkStatusTip.setVisibility(View.VISIBLE);
        }
    }

    private void hideNetworkTip() {
        if (networkStatusTip != null) {
            networkStatusTip.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a TabButton for each date label in order, sized 230 by 103; no labels means no tabs.
     */
    private void addTabs() {
        for (int i = 0; i < tabNames.size(); i++) {
            String text = tabNames.get(i);
            TabButton tabButton = new TabButton(topTab.getContext());
            tabButton.setLayoutParams(new LinearLayout.LayoutParams(230,
                    103));
            tabButton.setText(text);
            tabButton.setTextSize(22);
            tabButton.setTextColor(Color.parseColor("#F1F1F1"));
            topTab.setBackgroundColor(Color.parseColor("#33FFFFFF"));
            topTab.addView(tabButton);
        }
    }

    /**
     * The label carries only AM or PM. The runnable schedules itself again each minute, so it
     * stops only when onDestroy removes it.
     */
    private void startClock() {
        GregorianCalendar calendar = new GregorianCalendar();
        timeText.setText(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
        timeHandler = new Handler();
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                GregorianCalendar calendar = new GregorianCalendar();
                timeText.setText(calendar.get(Calendar.AM_PM) == 0 ? "AM"
                        : "PM");
                timeHandler.postDelayed(timeRunnable, 60 * 1000);
            }
        };
        timeHandler.postDelayed(timeRunnable, 60 * 1000);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setupViewPager() {
        LogManager.info(TAG, "setViewpager-------");
        // When no channel passed the filter, the pager gets no adapter and only a log line is
        // written.
        if (channelMap.size() > 0) {
            // Integer ceiling of size / 4, e.g. 5 channels give (5 + 3) / 4 = 2 pages, and 4 give
            // 7 / 4 = 1.
            int pageCount = (channelMap.size() + 4 - 1)
                    / 4;
            LogManager.info(TAG, "pageCount:" + pageCount + "  大小：" + channelMap.size());
            VerticalViewPager vViewPager = (VerticalViewPager) rootView
                    .findViewById(AppRes.Ids.vViewPager);
            final ChannelFragmentAdapter adapter = new ChannelFragmentAdapter(
                    getChildFragmentManager(), pageCount, channelMap,
                    channelList);
            vViewPager.setAdapter(adapter);

            // Waits 50 ms for page 0's fragment to be created. If it is still not cached, only a
            // log line is written, and the tab row is first bound on a later page selection.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Fragment fragment = adapter.getCachedFragment(0);
                    if (fragment instanceof ChannelPageFragment) {
                        ChannelPageFragment page = (ChannelPageFragment) fragment;
                        currentPager = page.viewPager;
                        topTab.bindViewPager(currentPager, 14);
                        topTab.requestFocus();
                        LogManager.info(TAG, "mTopTab.requestFocus()----222------------");
                    } else {

                        LogManager.info(TAG, "mTopTab.requestFocus()----3333------------" + fragment);
                    }
                }
            },50);

            vViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(final int view) {
                    LogManager.debug(TAG, "onPageSelected view = " + "position" + view);

                    // Nothing happens unless the selected page's fragment is cached and is a
                    // ChannelPageFragment.
                    Fragment fragment = adapter.getCachedFragment(view);
                    if (fragment instanceof ChannelPageFragment) {
                        ChannelPageFragment page = (ChannelPageFragment) fragment;
                        page.requestFocusOnRoot();
                        currentPager = page.viewPager;
                        topTab.bindViewPager(currentPager, 14);

                        // Restore the tab position saved for the neighbouring page
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been closed within the delay.
                                if (!isAdded()) return;
                                // Keys are vertical page indices as strings; values are inner tab
                                // indices.
                                SharedPreferences dates = getActivity()
                                        .getSharedPreferences("mVFPosition",
                                                Context.MODE_PRIVATE);
                                LogManager.info(TAG, "position:" + view + "  lastPostion:" + lastPosition);
                                // Scrolling down restores the entry of the page above, and
                                // scrolling up that of the page below. For example, from 3 to 4
                                // reads key "3", and from 4 to 3 reads key "4"; page 0 reads key
                                // "0" because of the Math.max clamp. A missing entry gives 13.
                                if (view > lastPosition) {
                                    int myPosition = Math.max(0, view - 1);
                                    LogManager.info(TAG, "myPosition:" + myPosition);
                                    int pos = dates.getInt(
                                            String.valueOf(myPosition), 13);
                                    LogManager.info(TAG, "pos:" + pos);
                                    currentPager.setCurrentItem(pos);
                                } else {
                                    int pos = dates.getInt(
                                            String.valueOf(view + 1), 13);
                                    currentPager.setCurrentItem(pos);
                                }
                                // Saved so the next selection can be compared with this page.
                                lastPosition = view;
                            }
                        }, 100);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        }else{
            LogManager.info(TAG, "pageCount:0");
        }

    }

    private void onChannelsLoaded() {
        setupViewPager();
    }

    /**
     * Called from LoadTask's background thread. Takes the channel list of the first type only and
     * skips channels with an empty time-shift URL. It returns early, without clearing, when there
     * are no types or channels.
     */
    private void loadChannels() {
        long start = System.currentTimeMillis();

        List<Channel> allPrograms = new ArrayList<Channel>();
        allPrograms.clear();

        List<Type> types = ChannelManager.getInstance().getTypes();
        if (types == null || types.isEmpty()) {
            return;
        }
        Type type  = types.get(0);
        List<Channel> channels = type.getChannelList();
        if (channels.isEmpty()) {
            return;
        }
        channelMap.clear();
        channelList.clear();
        for (Channel program : channels) {
        }
        for (Channel channel:channels){
            if(StringUtils.isEmpty(channel.getTimeShiftUrl())){
                continue;
            }
            LogManager.info(TAG,channel.getName()+"   ---  "+channel.getId());
            channelMap.put(channel.getId(),channel);
            channelList.add(channel);
        }

        int tempCount = 0;

        LogManager.error(TAG, "all programs is " + tempCount);
        long dur = System.currentTimeMillis() - start;
        LogManager.error(TAG, "init channel data cost " + dur + " mills");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again when the view is made again, while still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        LogManager.info(TAG,"register----");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.error(TAG, "onCreate-----");
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogManager.error(TAG, "onCreateView-----");
        rootView = inflater.inflate(AppRes.LayoutIds.activity_timeshift,
                container, false);
        // Wipes stored tab positions whenever the view is rebuilt, so each restore yields 13 until
        // entries are stored again.
        getActivity()
                .getSharedPreferences("mVFPosition", Context.MODE_PRIVATE)
                .edit().clear().apply();
        timeText = (TextView) rootView.findViewById(AppRes.Ids.tv_time_bucket);
        ScheduleUtil.refreshDates();//更新日期标签
        // Taken after refreshDates so the labels are current before addTabs uses them.
        tabNames = ScheduleUtil.dateLabels;
        networkStatusTip = rootView
                .findViewById(AppRes.Ids.tvNetworkStatusTip);
        // Needs timeText assigned above, since the label is written immediately.
        startClock();
        topTab = (TopTab) rootView.findViewById(AppRes.Ids.topTab);
        addTabs();
        LogManager.error(TAG,"has data");
        // setupViewPager runs when this finishes, so rootView and topTab must already be set.
        new LoadTask().execute();

        adView = (EpgAdView) rootView.findViewById(AppRes.Ids.epgAdView);
        adView.setVisibility(View.VISIBLE);
        adView.start();

        // Only the state at view creation is checked here; later changes come through onEvent.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showNetworkTip();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭轮训
        if (timeHandler != null && timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler = null;
            timeRunnable = null;
            adView.stop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogManager.info(TAG,"onDetach   -----unregister");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the tip when disconnected and hides it when connected; nothing happens before
     * networkStatusTip is set.
     */
    public void onEvent(NetConnectChangeEvent event) {
        if (event.isConnect) {
            hideNetworkTip();
        } else {
            showNetworkTip();
        }
    }

    /**
     * doInBackground fills the channel collections off the main thread; onPostExecute then builds
     * the pager on the main thread, where view changes are allowed.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadChannels();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            LoadTask.this.onLoaded(aVoid);
        }

        protected void onLoaded(Void result) {
            onChannelsLoaded();
        }
    }


}
