/*
 * Shows time-shift channels in vertical pages of four, together with a row of date tabs, an AM/PM
 * label, an ad view and a network tip, all inside a full-screen dialog. onCreateView builds the
 * fixed parts, starts the clock and launches LoadTask. LoadTask fills channelMap and channelList
 * off the main thread, then calls setupViewPager on the main thread to build the vertical pager
 * from them. Each time a vertical page is selected, the top tab row is rebound to that page's
 * inner pager and its tab index is restored from the "mVFPosition" preferences. Between
 * onActivityCreated and onDetach, EventBus connectivity events toggle the network tip.
 */
package com.pellenex.ui.common.epg;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.view.Window;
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

public class EpgDialogFragment extends DialogFragment {
    private static final String TAG = "EpgFragment";
    /**
     * Time-shift channels keyed by id. Its size sets the page count, so a repeated id is counted
     * once here but twice in channelList.
     */
    public Map<String, Channel> channelMap = new HashMap<String, Channel>();
    /**
     * The same filtered channels in source order; both collections go to the page adapter
     * together.
     */
    public List<Channel> channelList = new ArrayList<Channel>();
    /**
     * Inner pager of the selected vertical page, set by the pager callbacks and moved by the
     * delayed tab restore.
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
     * Vertical page index handled by the last restore, or -1 before any; the next selection is
     * compared with it to tell scrolling down from scrolling up.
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
     * Adds one TabButton per date label, in label order, each with fixed 230 by 103 layout params;
     * an empty label list adds no tabs.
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
     * Shows only AM or PM, not the time. The runnable re-posts itself every 60 seconds, so it
     * keeps running until onDestroy removes it from timeHandler.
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
        // With no channels loaded, nothing is built and the vertical pager keeps no adapter.
        if (channelMap.size() > 0) {
            // Rounds up to whole pages of four: 9 channels give (9 + 3) / 4 = 3 pages, and 8 give
            // 11 / 4 = 2.
            int pageCount = (channelMap.size() + 4 - 1)
                    / 4;
            LogManager.info(TAG, "pageCount:" + pageCount + "  大小：" + channelMap.size());
            VerticalViewPager vViewPager = (VerticalViewPager) rootView
                    .findViewById(AppRes.Ids.vViewPager);
            // The adapter gets the page count and both channel collections; each page it supplies
            // carries the inner pager that the tab row binds to.
            final ChannelFragmentAdapter adapter = new ChannelFragmentAdapter(
                    getChildFragmentManager(), pageCount, channelMap,
                    channelList);
            vViewPager.setAdapter(adapter);

            // Delayed 50 ms so the adapter can create page 0's fragment first. If that fragment is
            // not cached yet, only a log line is written, and the tabs stay unbound until a page
            // is selected.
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

                    // Only a cached ChannelPageFragment is handled; otherwise focus, currentPager
                    // and lastPosition are left as they were.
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
                                // The dialog may have been closed within the delay.
                                if (!isAdded()) return;
                                // Inner-tab indices are stored here under the vertical page index
                                // written as a string.
                                SharedPreferences dates = getActivity()
                                        .getSharedPreferences("mVFPosition",
                                                Context.MODE_PRIVATE);
                                LogManager.info(TAG, "position:" + view + "  lastPostion:" + lastPosition);
                                // Moving down reads the entry for the page above, and moving up
                                // reads the one for the page below. For example, going from 1 to 2
                                // reads key "1", going from 2 back to 1 reads key "2", and page 0
                                // reads key "0". A missing key gives tab 13.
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
                                // Records the page just handled, so the next selection's direction
                                // is judged against it.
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
     * Runs on LoadTask's background thread. Uses only the first type from ChannelManager and keeps
     * only channels whose time-shift URL is not empty. With no types or no channels it returns
     * before clearing, so earlier contents stay.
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
        // Registered here, once though this runs again when the view is made again, and
        // unregistered in onDetach; onEvent is the EventBus handler for connectivity changes.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        LogManager.info(TAG,"register----");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.error(TAG, "onCreate-----");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen style with the title feature removed, which must be requested before the
        // dialog shows any content.
        Dialog dialog = new Dialog(getActivity(), AppRes.StyleIds.fullScreenStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogManager.error(TAG, "onCreateView-----");
        rootView = inflater.inflate(AppRes.LayoutIds.activity_timeshift,
                container, false);
        // Clears saved tab positions each time the view is made, so restores fall back to tab 13
        // until entries are stored again.
        getActivity()
                .getSharedPreferences("mVFPosition", Context.MODE_PRIVATE)
                .edit().clear().apply();
        timeText = (TextView) rootView.findViewById(AppRes.Ids.tv_time_bucket);
        ScheduleUtil.refreshDates();//更新日期标签
        // Read after the refresh above; addTabs needs this list before it runs.
        tabNames = ScheduleUtil.dateLabels;
        networkStatusTip = rootView
                .findViewById(AppRes.Ids.tvNetworkStatusTip);
        // timeText must be found before this call, because startClock writes to it at once.
        startClock();
        topTab = (TopTab) rootView.findViewById(AppRes.Ids.topTab);
        addTabs();
        LogManager.error(TAG,"has data");
        // The pager is built only when this task finishes; rootView and topTab are already set by
        // then, as setupViewPager uses both.
        new LoadTask().execute();

        adView = (EpgAdView) rootView.findViewById(AppRes.Ids.epgAdView);
        adView.setVisibility(View.VISIBLE);
        adView.start();

        // Only the state at creation is checked here; later changes arrive through onEvent.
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
     * Hides the tip when connected and shows it otherwise; both helpers do nothing while
     * networkStatusTip is null.
     */
    public void onEvent(NetConnectChangeEvent event) {
        if (event.isConnect) {
            hideNetworkTip();
        } else {
            showNetworkTip();
        }
    }

    /**
     * Loads channels off the main thread and builds the pager back on it, since views may only be
     * touched on the main thread.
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
