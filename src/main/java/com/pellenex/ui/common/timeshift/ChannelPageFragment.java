/*
 * Shows one vertical page of the time-shift guide: a left column of channel tabs for the slice of
 * channels picked by the page position, beside a horizontal pager of 14 day pages. onCreate
 * unpacks the newInstance arguments into channelMap, channelList and channelIds, then onCreateView
 * builds the tabs and the pager. Each day page the HorizontalEpgAdapter instantiates calls
 * onPageSelectedDelayed, which restarts a timer whose finish requests the EPG for the visible
 * channel ids. The answer arrives as an EpgChannelsEvent over EventBus, registered in
 * onActivityCreated and dropped in onDetach, and onEvent passes it to the adapter's loadPage.
 */
package com.pellenex.ui.common.timeshift;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.tvlayout.TvLinearLayout;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.EpgPageData;
import com.pellenex.common.event.EpgChannelsEvent;
import com.pellenex.data.request.EpgChannelsRequester;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.widget.timeshift.InnerFocusLayout;
import com.pellenex.ui.common.widget.timeshift.LeftTab;
import com.pellenex.ui.common.widget.timeshift.LeftTabItemLayout;
import com.pellenex.ui.common.widget.timeshift.SerializableMap;
import com.pellenex.ui.common.widget.timeshift.TopTab;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 竖向fragment
 */

public class ChannelPageFragment extends Fragment implements HorizontalEpgAdapter.PositionListener {

    private static final String POSITION_KEY = "position";
    private static final String TAG = "VFragment";
    private int position;
    private View rootView;
    public NoCacheViewPager viewPager;
    private HorizontalEpgAdapter pagerAdapter;
    /**
     * Captured once when the fragment is constructed, so computeDayOffset measures days from that
     * moment, not from the time of the call.
     */
    private final Date now = new Date();
    private final long dayMillis = android.text.format.DateUtils.DAY_IN_MILLIS;

    /**
     * One list object reused by collectVisibleChannelIds; each call clears and refills it.
     */
    private List<String> visibleChannelIds = new ArrayList<>();
    private Map<String, Channel> channelMap;

    List<Channel> channelList;

    SwitchTimer switchTimer;

    private List<String> channelIds = new ArrayList<>();

    private boolean initialized = false;
    private SparseArray<TopTab> tabViews = new SparseArray<>();
    private int tabsPerPage;
    List<Channel> channelListCopy;

    public ChannelPageFragment() {
        // Seven channels per page under reelplay, else four, matching the seven or four rows
        // HorizontalEpgAdapter fills per day page.
        tabsPerPage = Config.getInstance().isReelplay() ? 7 : 4;
    }

    /**
     * Counts whole days from six days before now up to begin, which is given in seconds. Example:
     * begin 3.5 days before now gives 2.5 days divided by one day, truncated to 2. An unknown
     * channel, a result of 0 (the first day) or a negative one all return -1.
     */
    private int computeDayOffset(String channelId, long begin) {
        final long startDay = now.getTime() - 6 * dayMillis;
        Channel channel = channelMap.get(channelId);

        int off;

        if(channel!=null){
            off = (int) ( ( begin * 1000 - startDay) / dayMillis);
        }else{
            off = -1;
        }

        if (off > 0 )
            return off;
        else {
            return -1;
        }
    }

    /**
     * Packs the page position, the channel list and the channel map into the fragment arguments;
     * onCreate reads them back under the same keys.
     */
    public static Fragment newInstance(int position, Map<String, Channel> map, List<Channel> list) {
        ChannelPageFragment fragment = new ChannelPageFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);

        // the channel list travels as the single element of a raw list
        ArrayList channelArray = new ArrayList<>();
        channelArray.add(list);
        args.putSerializable("list", channelArray);

        // The map goes in wrapped in a SerializableMap so it can be stored with putSerializable;
        // onCreate unwraps it with getMap.
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        args.putSerializable("map", serializableMap);

        fragment.setArguments(args);
        return fragment;
    }

    private Channel getChannel(String channelId) {

        return channelMap.get(channelId);
    }

    /**
     * Whenever focus lands on an InnerFocusLayout directly inside a TvLinearLayout, that row's
     * index among its siblings is passed to the left tab, so the highlighted channel tab follows
     * the focused program row.
     */
    private void setupFocusListener(View view) {
        final LeftTab leftTab = (LeftTab) view.findViewById(AppRes.Ids.leftTab);
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View nf) {
                if (nf != null) {
                    LogManager.debug("updateLeftTab", "updateLeftTab nf = 11111" + nf + "  2 = " + nf.getParent());
                    ViewParent viewParent = nf.getParent();
                    if (viewParent instanceof TvLinearLayout && nf instanceof InnerFocusLayout) {
                        int index = ((ViewGroup) viewParent).indexOfChild(nf);
                        leftTab.setChildAsFocus(index);
                        LogManager.debug("updateLeftTab", "index:" + index);
                    }
                }
            }
        });
    }

    /**
     * Inflates one tab per channel in this page's slice. Example: page position 2 with four tabs
     * per page covers indices 8 to 11; indices at or past channelIds.size() are skipped, so the
     * last page may show fewer tabs.
     */
    private void addChannelTabs(LeftTab leftTab) {

        int columnCount = tabsPerPage;

        int lastChannelIndex = (position + 1) * columnCount - 1;
        int firstChannelIndex = lastChannelIndex - (columnCount - 1);
        for (int i = firstChannelIndex; i < lastChannelIndex + 1; i++) {
            if (i < channelIds.size()) {
                Channel ch = getChannel(channelIds.get(i));

                LeftTabItemLayout item = (LeftTabItemLayout) LayoutInflater.from(leftTab.getContext()).inflate(AppRes.LayoutIds.layout_item_channel, null);

                LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 130);


                item.setLayoutParams(itemLp);

                ImageView imageView = (ImageView) item.findViewById(AppRes.Ids.iv_channel);
                TextView textView = (TextView) item.findViewById(AppRes.Ids.tv_channel);

                // The sort number is zero-padded to three digits, so sort 7 with name News shows
                // as 007.News.
                String sort = String.format("%03d", ch.getSort());
                textView.setText(sort + "." + ch.getName());

                // The logo is loaded only when the config enables channel icons; otherwise the
                // image view is removed from the layout.
                if (Config.getInstance().isShowEpgListChannelIc()) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(leftTab.getContext()).load(ch.getLogo()).placeholder(AppRes.Images.icon_channel_defalut_timeshishit).into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                leftTab.addView(item);
            }
        }

    }

    /**
     * Builds the 14-page day pager, registers this fragment as its position listener and opens on
     * the last page, index 13, without animation.
     */
    private void setupPager() {

        viewPager = (NoCacheViewPager) rootView.findViewById(AppRes.Ids.hViewPager);
        pagerAdapter = new HorizontalEpgAdapter(getActivity(), channelMap, 14);
        pagerAdapter.setPositionListener(this);
        viewPager.setAdapter(pagerAdapter);

        int dayIndexAdjusted = 13;
        viewPager.setCurrentItem(dayIndexAdjusted, false);
        viewPager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {

                LogManager.info("COMMIT:","commit-----------111111111111----"+position );
                // Stores the selected day index under this channel page's position, so each
                // vertical page keeps its own day in the mVFPosition preferences.
                SharedPreferences sp1 = getActivity().getSharedPreferences("mVFPosition", 0);
                SharedPreferences.Editor editor = sp1.edit();
                editor.putInt(String.valueOf(position), i);
                editor.apply();

                LogManager.info("COMMIT:","commit---------------"+position );
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        setupFocusListener(rootView);
    }

    /**
     * Requests the EPG for this page's visible channels; pageIndex is the day page position handed
     * over by SwitchTimer.
     */
    private void requestEpg(int pageIndex) {

        List<String> ids = collectVisibleChannelIds();

        new EpgChannelsRequester( ids ,pageIndex).execute();
    }

    /**
     * Collects the ids at the same indices addChannelTabs uses, so the EPG rows line up with the
     * tabs. It returns the shared visibleChannelIds field, so a list returned earlier changes with
     * the next call.
     */
    private List<String> collectVisibleChannelIds() {
        visibleChannelIds.clear();

        int lastChannelIndex = (position + 1) * tabsPerPage - 1;
        int firstChannelIndex = lastChannelIndex - (tabsPerPage - 1);


        for (int i = firstChannelIndex; i < lastChannelIndex + 1; i++) {
            if (i < channelIds.size()) {
                String id = channelIds.get(i);
                visibleChannelIds.add(id);
            }
        }

        return this.visibleChannelIds;
    }

    public void requestFocusOnRoot() {
        if (rootView != null)
            rootView.requestFocus();
    }

    /**
     * Debounces page creation: any pending timer is cancelled and a new 800 ms one is started, so
     * when several day pages are instantiated within 800 ms only the last position is requested.
     */
    @Override
    public void onPageSelectedDelayed(int position) {

        LogManager.info(TAG,"页position----------"+position );

        if (switchTimer != null) {
            switchTimer.cancel();
            switchTimer = null;
            LogManager.info(TAG,"页position-------取消-"+position);
        }

        switchTimer = new SwitchTimer(800, 400, position);
        switchTimer.start();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {

            LogManager.info(TAG,"getActivity() != null)");

            // Unregistering first keeps a repeated onActivityCreated from registering twice, which
            // greenrobot EventBus rejects with an exception.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().register(this);

        }else{

            LogManager.info(TAG,"getActivity() != null)");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized = true;

        Bundle args = getArguments();

        position = args.getInt(POSITION_KEY);
        channelMap = ((SerializableMap) args.get("map")).getMap();
        channelList = (List) ((List) args.getSerializable("list")).get(0);

        // channelIds keeps the list order, which the tab and EPG slices index into.
        channelIds.clear();

        for (Channel c : channelList) {

            LogManager.debug(TAG, "channel.getId():" + c.getId());

            channelIds.add(c.getId());
        }

        LogManager.info(TAG,"onCreate-----");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogManager.info(TAG,"onCreateView-----");

        rootView = inflater.inflate(AppRes.LayoutIds.fragment_v, container, false);

        LeftTab leftTab = (LeftTab) rootView.findViewById(AppRes.Ids.leftTab);
        addChannelTabs(leftTab);

        setupPager();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onActivityCreated, so no events reach this fragment after it
        // leaves its activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the EPG reply. A null Epg only hides the loading indicator of the page named by
     * event.position; otherwise the visible ids and program lists are packed into EpgPageData for
     * loadPage to sort into rows.
     */
    @SuppressWarnings("unused")
    public void onEvent(EpgChannelsEvent event) {

        boolean show = true;
        Epg epg = (Epg) event.getObject();

        EpgPageData epgPageData = new EpgPageData();
        epgPageData.setPosition(event.position);

        if (epg == null) {
            show = false;
        } else {
            List<String> ids = collectVisibleChannelIds();

            epgPageData.setmAllTimeShiftChannelIds(ids);
            epgPageData.setmEpgList(epg.getList());
        }

        final boolean finalShow = show;
        pagerAdapter.loadPage(epgPageData, finalShow);
    }


    /**
     * Countdown of 800 ms with 400 ms ticks that does nothing on ticks; on finish it requests the
     * EPG for the day page position it was created with.
     */
    class SwitchTimer extends android.os.CountDownTimer {
        public int position;

        public SwitchTimer(long millisUntilFinished, long countDownInterval, int position ) {
            super(millisUntilFinished, countDownInterval);
            this.position = position;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {//倒计时结束

            LogManager.info(TAG,"viewPager.getCurrentItem():" + viewPager.getCurrentItem() +"----position:" + this.position);

            requestEpg(this.position);

        }
    }
}
