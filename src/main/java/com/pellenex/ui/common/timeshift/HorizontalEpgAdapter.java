/*
 * Pager adapter for the day pages of one channel page. instantiateItem inflates a page with seven
 * program rows, if1 to if7, all unfocusable, remembers it by position and tells the
 * PositionListener, which leads to an EPG request. loadPage later takes the reply, sorts its
 * programs into the shared lists programs0 to programs6 by the channel's row, and binds each
 * non-empty list to its row, making that row focusable and clickable. Clicking a program that has
 * already begun opens the main screen and posts a play event with the channel and the start time
 * in milliseconds.
 */
package com.pellenex.ui.common.timeshift;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.EpgPageData;
import com.pellenex.common.event.TimeshiftChannelPlayEvent;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.TimeShiftActivity;
import com.pellenex.ui.common.widget.timeshift.InnerFocusLayout;
import com.pellenex.ui.common.widget.timeshift.TimeShiftItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 横向节目列表
 */

public class HorizontalEpgAdapter extends PagerAdapterBase {

    private String TAG = "HAdapter";

    /**
     * Told of each instantiated page position; ChannelPageFragment implements it to debounce EPG
     * requests.
     */
    public interface PositionListener {
        void onPageSelectedDelayed(int position);
    }

    PositionListener positionListener;

    /**
     * Page views by position; entries stay after destroyItem and are replaced when the position is
     * instantiated again.
     */
    private SparseArray<View> itemViews = new SparseArray<>();

    /**
     * Program lists for rows one to seven, shared by every page of this adapter and rebuilt on
     * each loadPrograms call; rows five to seven are used only under reelplay.
     */
    List<Epg.Programs> programs0 = new ArrayList<>();
    List<Epg.Programs> programs1 = new ArrayList<>();
    List<Epg.Programs> programs2 = new ArrayList<>();
    List<Epg.Programs> programs3 = new ArrayList<>();
    List<Epg.Programs> programs4 = new ArrayList<>();
    List<Epg.Programs> programs5 = new ArrayList<>();
    List<Epg.Programs> programs6 = new ArrayList<>();
    private int pageCount;
    /**
     * Set only when the adapter is created by a TimeShiftActivity; used as the context for
     * starting the main screen on click.
     */
    private TimeShiftActivity timeShiftActivity = null;
    boolean reelPlay = Config.getInstance().isReelplay();
    Map<String, Channel> channelMap;

    public HorizontalEpgAdapter(Activity activity, Map<String, Channel> channelMap, int pages) {
        this.channelMap = channelMap;
        this.pageCount = pages;
        if (activity instanceof TimeShiftActivity)
            this.timeShiftActivity = (TimeShiftActivity) activity;
    }

    /**
     * Routes each program into programsN, where N is the channel's index in the visible id list,
     * so row N of the page shows channel N. Each call starts from fresh lists, which destroyItem
     * also empties.
     */
    private void loadPrograms(EpgPageData epgPageData) {

        programs0 = new ArrayList<>();
        programs1 = new ArrayList<>();
        programs2 = new ArrayList<>();
        programs3 = new ArrayList<>();
        programs4 = new ArrayList<>();
        programs5 = new ArrayList<>();
        programs6 = new ArrayList<>();

        List<String> allTimeShiftChannelIds = epgPageData.getmAllTimeShiftChannelIds();
        List<Epg.List> epgList = epgPageData.getmEpgList();

        for (int i = 0; i < allTimeShiftChannelIds.size(); i++) {

            String id = allTimeShiftChannelIds.get(i);

            // With no EPG data every channel is skipped and all seven lists stay empty.
            if(epgList==null || epgList.isEmpty()) continue;

            for (int j1 = 0; j1 < epgList.size(); j1++) {

                Epg.List list = epgList.get(j1);

                // EPG entries are matched by comparing the channel id string with the entry's id
                // turned into a string.
                if(id.equals(String.valueOf(list.id))) {

                    List<Epg.Programs> programList = list.programs;

                    if (programList != null  && programList.size()>0) {

                        for (int j = 0; j < programList.size(); j++) {

                            Epg.Programs programs = programList.get(j);

                            // Tags the program with its channel so a click can look the channel
                            // up; the id must be a decimal integer or Integer.valueOf throws.
                            programs.channelId = Integer.valueOf(id);

                            // Row index i decides the target list; an id beyond the seventh is
                            // dropped, and indices four to six are dropped unless reelplay is on,
                            // matching four tabs per page otherwise.
                            switch (i) {
                                case 0:
                                    programs0.add(programs);
                                    LogManager.debug(TAG, "相等----" + id + "第 " + j1 + "行" + "epgPageData.getPosition():" + epgPageData.getPosition());
                                    break;
                                case 1:
                                    programs1.add(programs);
                                    LogManager.debug(TAG, "相等----" + id + "第 " + j1 + "行");
                                    break;
                                case 2:
                                    programs2.add(programs);
                                    LogManager.debug(TAG, "相等----" + id + "第 " + j1 + "行");
                                    break;
                                case 3:
                                    programs3.add(programs);
                                    LogManager.debug(TAG, "相等----" + id + "第 " + j1 + "行");
                                    break;
                                case 4:
                                    if (reelPlay)
                                        programs4.add(programs);
                                    LogManager.debug(TAG, "相等----" + id + "第 " + j1 + "行");
                                    break;
                                case 5:
                                    if (reelPlay)
                                        programs5.add(programs);
                                    LogManager.debug(TAG, "相等----" + id + "第 " + j1 + "行");
                                    break;
                                case 6:
                                    if (reelPlay)
                                        programs6.add(programs);
                                    LogManager.debug(TAG, "相等----" + id + "第 " + j1 + "行");
                                    break;
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Turns each program into a TimeShiftItem sized by its convert2Width and a scaled 118 height,
     * highlighted when it is the current program and selected when it is in the future, then hands
     * the items to the row and makes it focusable with a click handler.
     */
    private void bindProgramList(InnerFocusLayout itemLayout, final List<Epg.Programs> programList, View we ) {

        LogManager.info(TAG,"programList.size():" + programList.size());
        List<TimeShiftItem> innerItems = new ArrayList<>();
        innerItems.clear();

        for (int j = 0; j < programList.size(); j++) {

            Epg.Programs programs = programList.get(j);
            TimeShiftItem innerFocusItem = new TimeShiftItem();
            innerFocusItem.setHeight((int) (118 * LayoutScaler.scale));
            innerFocusItem.setWidth(programs.convert2Width());
            innerFocusItem.setHighlighted(programs.isCurEpg());
            innerFocusItem.setSelected(programs.isFuture());
            Log.d(TAG , "initItem width aaaaaaaaaaaaa:" + programs.convert2Width() + " name = " + programs.name
                    + " channelId = " + programs.channelId + " info = " + programs.ProgramInfo());

            innerFocusItem.setSubtitle(programs.name);
            innerFocusItem.setTitle(programs.ProgramTime());
            innerItems.add(innerFocusItem);
        }

        if (!innerItems.isEmpty()) {
            LogManager.info(TAG,"!innerItems.isEmpty()");
            itemLayout.setItems(innerItems);
            itemLayout.setFocusable(true);
            itemLayout.setOnLayoutClickListener(new InnerFocusLayout.OnLayoutClickListener() {
                @Override
                public void onLayoutClick(int index) {

                    // The index from the row selects the program in the captured list; the size
                    // check makes a click do nothing once that list has been emptied by
                    // destroyItem.
                    if (programList.size() > 0) {
                        final Epg.Programs programs = programList.get(index);
                        if (programs != null) {
                            // beginTime is in seconds, so it is scaled to milliseconds before the
                            // comparison with the clock.
                            if (programs.beginTime * 1000L > System.currentTimeMillis()) { //不允许点击未来节目
                                return;
                            } else {

                                ActivityLauncher.startMainActivity( timeShiftActivity );
                                // The play event carries the channel found by the program's
                                // channelId and the start time in milliseconds; it is posted after
                                // the main screen start is requested.
                                EventBus.getDefault().post(new TimeshiftChannelPlayEvent(channelMap.get(String.valueOf(programs.channelId)), programs.beginTime * 1000L));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds each non-empty list to its row, if1 for programs0 through if7 for programs6; rows
     * whose list is empty stay unfocusable from instantiateItem, and rows five to seven are bound
     * only under reelplay.
     */
    private void bindAllProgramLists(View view) {

        if (programs0.size() > 0) {
            InnerFocusLayout itemLayout = (InnerFocusLayout) view.findViewById(AppRes.Ids.if1);

            bindProgramList(itemLayout, programs0, view);
        }

        if (programs1.size() > 0) {
            InnerFocusLayout itemLayout = (InnerFocusLayout) view.findViewById(AppRes.Ids.if2);

            bindProgramList(itemLayout, programs1, view);
        }
        if (programs2.size() > 0) {
            InnerFocusLayout itemLayout = (InnerFocusLayout) view.findViewById(AppRes.Ids.if3);

            bindProgramList(itemLayout, programs2, view);
        }
        if (programs3.size() > 0) {
            InnerFocusLayout itemLayout = (InnerFocusLayout) view.findViewById(AppRes.Ids.if4);

            bindProgramList(itemLayout, programs3, view);
        }
        if (reelPlay) {
            if (programs4.size() > 0) {
                InnerFocusLayout itemLayout = (InnerFocusLayout) view.findViewById(AppRes.Ids.if5);

                bindProgramList(itemLayout, programs4, view);
            }
            if (programs5.size() > 0) {
                InnerFocusLayout itemLayout = (InnerFocusLayout) view.findViewById(AppRes.Ids.if6);

                bindProgramList(itemLayout, programs5, view);
            }
            if (programs6.size() > 0) {
                InnerFocusLayout itemLayout = (InnerFocusLayout) view.findViewById(AppRes.Ids.if7);

                bindProgramList(itemLayout, programs6, view);
            }
        }

        // Hides the loading indicator once all rows are bound.
        view.findViewById(AppRes.Ids.pb_loading).setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public View getPageView(int position) {
        return itemViews.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LogManager.debug(TAG, "页position instantiateItem前：" + position);

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        final View layout = inflater.inflate(AppRes.LayoutIds.fragment_h, container, false);

        // Rows start unfocusable so focus cannot land on a row with no programs; bindProgramList
        // turns focus back on for filled rows.
        layout.findViewById(AppRes.Ids.if1).setFocusable(false);
        layout.findViewById(AppRes.Ids.if2).setFocusable(false);
        layout.findViewById(AppRes.Ids.if3).setFocusable(false);
        layout.findViewById(AppRes.Ids.if4).setFocusable(false);
        layout.findViewById(AppRes.Ids.if5).setFocusable(false);
        layout.findViewById(AppRes.Ids.if6).setFocusable(false);
        layout.findViewById(AppRes.Ids.if7).setFocusable(false);

        itemViews.put(position, layout);

        container.addView(layout);
        if (positionListener != null) {

            LogManager.debug(TAG, "instantiateIteminstantiateItem . position = " + position + "--layout:" + layout +" parent = "+ layout.getParent());
            // Every instantiation, not just the visible page, notifies the listener, which
            // restarts the fragment's request timer.
            positionListener.onPageSelectedDelayed(position);
        }

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        View view = (View) object;
        container.removeView(view);

        // Empties the shared program lists whichever page is destroyed; rows already bound keep
        // their items, but their click handlers then see an empty list.
        programs0.clear();
        programs1.clear();
        programs2.clear();
        programs3.clear();
        programs4.clear();
        programs5.clear();
        programs6.clear();

    }

    /**
     * Takes an EPG reply for the page at epgPageData's position. With show false it only hides
     * that page's loading indicator; otherwise loadPrograms fills the lists and the rows are bound
     * on completion.
     */
    public void loadPage(final EpgPageData epgPageData, boolean show) {

        final View view = itemViews.get(epgPageData.getPosition());

        if (!show) {
            if (view != null) {
                view.findViewById(AppRes.Ids.pb_loading).setVisibility(View.GONE);
            }
        } else {
            // loadPrograms and binding both run on the main thread, because views may only be
            // touched from the main thread and the program lists are shared with it.
            Observable.create(new Observable.OnSubscribe<Object>() {
                // Runs loadPrograms inside the subscription; onStart and onCompleted are signalled
                // directly with no items emitted, so onNext never runs.
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onStart();

                    loadPrograms(epgPageData);

                    subscriber.onCompleted();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // A position with no stored page view loads the lists but binds
                            // nothing.
                            if(view!=null) {
                                bindAllProgramLists(view);

                                view.findViewById(AppRes.Ids.pb_loading).setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough.
        return view == object;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }
}
