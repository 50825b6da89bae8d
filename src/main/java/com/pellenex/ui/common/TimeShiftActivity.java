/*
 * A time-shift channel browser. onCreate clears the stored page positions, builds one tab per date
 * label from ScheduleUtil and starts the AM/PM label timer. It then runs ChannelLoadTask: in the
 * background the task collects channels from the first channel type that have a time-shift URL,
 * and back on the UI thread it builds a vertical pager of channel pages. Whenever a page is
 * selected, the top tab bar is rebound to that page's inner pager. The inner pager's item is
 * restored from the "mVFPosition" preferences, which this class only reads and clears. The
 * activity also toggles a network tip bar on NetConnectChangeEvent, closes 600 ms after the first
 * back press, and pauses or resumes the EpgAdView unless reelplay is set.
 */
package com.pellenex.ui.common;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.activity.NetworkUtil;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.NetConnectChangeEvent;
import com.pellenex.common.event.TimeshiftChannelPlayEvent;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.timeshift.ChannelFragmentAdapter;
import com.pellenex.ui.common.timeshift.ChannelPageFragment;
import com.pellenex.ui.common.timeshift.NoCacheViewPager;
import com.pellenex.ui.common.timeshift.VerticalViewPager;
import com.pellenex.ui.common.widget.EpgAdView;
import com.pellenex.ui.common.widget.timeshift.TabButton;
import com.pellenex.ui.common.widget.timeshift.TopTab;

import com.lordara.tvlayout.LayoutScaler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeShiftActivity extends BaseHandlerActivity
{

    /**
     * onKeyDown adds 100 to this, so the activity finishes 600 ms after the first back press.
     */
    private static final long DELAY_MS = 500 ;
    private static final int MSG_FINISH = 1 ;
    private static final String TAG = "TimeShiftActivity";

    /**
     * This map is keyed by channel id, so channels sharing an id collapse to one entry.
     * timeShiftChannels keeps every qualifying channel in order. The page count in setupViewPager
     * uses the size of the map.
     */
    public Map<String,Channel> timeShiftChannelMap = new HashMap<>();
    /**
     * onCreate replaces this with the ScheduleUtil.dateLabels list object itself.
     */
    List<String> groupNames = new ArrayList<>() ;
    public List<Channel> timeShiftChannels = new ArrayList<>();
    TextView timeBucketText ;
    View controlBar;

    private void showControlBar()
    {
        if (controlBar != null)
        {
            controlBar.setVisibility (View.VISIBLE);
        }
    }

    private void hideControlBar()
    {
        if (controlBar != null)
        {
            controlBar.setVisibility (View.GONE);
        }
    }
    private Handler timeUpdateHandler ;
    private Runnable timeUpdater ;  // refreshes the AM/PM label every minute

    /**
     * This adds one fixed 230 by 103 TabButton per date label to topTab, so topTab must already be
     * found.
     */
    private void addTopTabs ()
    {
        for (int i = 0; i < groupNames.size (); i++)
        {
            String groupName = groupNames.get (i);
            TabButton tabBtn = new TabButton(topTab.getContext());
            int width = 230;
            int height = 103;
            LinearLayout.LayoutParams topTabLayoutParams = new LinearLayout.LayoutParams (width, height);
            tabBtn.setLayoutParams(topTabLayoutParams);
            tabBtn.setText(groupName);
            tabBtn.setTextSize(22);
            tabBtn.setTextColor(Color.parseColor("#F1F1F1"));
            topTab.setBackgroundColor(Color.parseColor("#33FFFFFF"));
            topTab.addView(tabBtn);
        }
    }

    /**
     * The label is set at once and then again every 60 seconds by a runnable that re-posts itself.
     * AM_PM value 0 is Calendar.AM. onDestroy removes the callback to stop the loop.
     */
    private void startTimeUpdates(){
        GregorianCalendar gc = new GregorianCalendar();
        int amPm = gc.get(Calendar.AM_PM);

        timeBucketText.setText(amPm == 0 ? "AM" : "PM");

        timeUpdateHandler = new Handler();
        timeUpdater = new Runnable() {
            @Override
            public void run() {
                GregorianCalendar gc = new GregorianCalendar();
                int amPm = gc.get(Calendar.AM_PM);

                timeBucketText.setText(amPm == 0 ? "AM" : "PM");

                timeUpdateHandler.postDelayed(this, 60000); //重複性的排程
            }
        };
        timeUpdateHandler.postDelayed(timeUpdater, 60000);

    }

    public NoCacheViewPager currentViewPager;
    TopTab topTab ;
    EpgAdView epgAdView ;

    /**
     * 动态设置ViewPager事件
     */
    private void setupViewPager() {
        // The page count is a ceiling division. For example, 10 channels at 4 per page give
        // (10+3)/4 = 3 pages, and at 7 per page give (10+6)/7 = 2 pages.
        int pageChannelCount = Config.getInstance().isReelplay() ? 7 : 4 ;
        LogManager.info(TAG, "setViewpager-------");
        if(timeShiftChannelMap.size() > 0) {
            int pageCount = (timeShiftChannelMap.size()+pageChannelCount-1)/pageChannelCount ;
            LogManager.info(TAG, "pageCount:"+pageCount+"  大小："+timeShiftChannelMap.size());
            final VerticalViewPager viewPager = (VerticalViewPager ) findViewById(AppRes.Ids.vViewPager);
            final ChannelFragmentAdapter adapter = new ChannelFragmentAdapter(getFragmentManager(),pageCount,timeShiftChannelMap ,timeShiftChannels);
            viewPager.setAdapter(adapter);

            // The 50 ms delay gives the adapter time to create page 0. If the cached fragment is
            // still missing or is not a ChannelPageFragment, the tab bar stays unbound until a
            // page is selected.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run ()
                {
                    Fragment f = adapter.getCachedFragment(0);
                    if (f instanceof ChannelPageFragment)
                    {

                        ChannelPageFragment page = (ChannelPageFragment) f;
                        currentViewPager = page.viewPager;
                        topTab.bindViewPager(currentViewPager, 14);
                        topTab.requestFocus();
                    }
                }
            }, 50);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {

                @Override
                public void onPageSelected (final int position)
                {

                    LogManager.debug(TAG, "onPageSelected view = position" + position);
                    Fragment f = adapter.getCachedFragment(position);
                    if (f instanceof ChannelPageFragment)
                    {
                        ChannelPageFragment page = (ChannelPageFragment) f;

                        page.requestFocusOnRoot();
                        currentViewPager = page.viewPager;
                        topTab.bindViewPager(currentViewPager, 14);

                        // After 100 ms, this restores the inner pager of the new page from a key
                        // naming a neighbouring page. Going forward reads key position-1, clamped
                        // to 0, and going back reads key position+1. For example, moving from page
                        // 1 to 2 reads "1", and moving from 2 to 1 reads "2". A missing key gives
                        // item 13.
                        new Handler ().postDelayed (new Runnable ()
                        {
                            @Override
                            public void run ()
                            {
                                SharedPreferences sharedPreferences = getSharedPreferences ("mVFPosition", MODE_PRIVATE);

                                LogManager.info (TAG, "position:" + position + "  lastPostion:" + lastPosition);
                                int pos ;
                                if (position > lastPosition)
                                {
                                    int myPosition = Math.max (0, position - 1);
                                    LogManager.info (TAG, "myPosition:" + myPosition);
                                    pos = sharedPreferences.getInt (String.valueOf (myPosition), 13);
                                    LogManager.info (TAG, "pos:" + pos);
                                    currentViewPager.setCurrentItem (pos);
                                }
                                else
                                {
                                    pos = sharedPreferences.getInt (String.valueOf (position + 1), 13);
                                    currentViewPager.setCurrentItem (pos);
                                }
                                // lastPosition changes only inside this delayed runnable. Its
                                // starting value of -1 makes the first selection count as a
                                // forward move.
                                lastPosition = position;
                            }
                        }, 100);
                    }
                }

                @Override
                public void onPageScrolled (int pageIndex, float offset, int offsetPixels)
                {

                }

                @Override
                public void onPageScrollStateChanged (int state)
                {

                }
            });
        } else {
            // With no time-shift channels, no adapter is set and the tab bar is hidden.
            topTab.setVisibility(View.GONE);
            LogManager.info(TAG, "pageCount:"+0);
        }
    }
    private int lastPosition=-1;
    private void onChannelsLoaded () 
    {
        LogManager.info (TAG, "timeShiftChannelMap.size():" + timeShiftChannelMap.size ());
        setupViewPager ();
    }

    /**
     * This runs on the AsyncTask background thread. Only the first Type's channel list is read.
     * When there are no types or no channels, it returns before clearing, so the map and list keep
     * their earlier contents. Channels with an empty time-shift URL are skipped.
     */
    private void loadChannels ()
    {
        List<String> timeShiftChannelList = new ArrayList<String>();
        timeShiftChannelList.clear();

        List<Type> types = ChannelManager.getInstance().getTypes();

        if (types == null || types.isEmpty ())
        {
            return;
        }

        List<Channel> channels = types.get(0).getChannelList();

        if(channels.isEmpty ()){
            return ;
        }

        timeShiftChannelMap.clear ();
        timeShiftChannels.clear ();

        for (Channel channel : channels)
        {
            if (StringUtils.isEmpty (channel.getTimeShiftUrl ()))
            {
                continue;
            }
            LogManager.info (TAG, channel.getName()+"   ---  "+channel.getId());

            timeShiftChannelMap.put(channel.getId(),channel);
            timeShiftChannels.add (channel);
        }

    }

    /**
     * Only the first back press schedules the finish. Later presses are counted and consumed.
     */
    int backPressCount = 0 ;
    /**
     * This is read once, when the field is initialized. epgAdView is assigned only when this is
     * false, so every use of epgAdView checks the same flag.
     */
    boolean reelPlay = Config.getInstance ().isReelplay ();
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        LayoutScaler.init(this, 1920, 1080);


        getWindow ().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView (AppRes.LayoutIds.activity_timeshift);

        EventBus.getDefault ().register (this);

        LogManager.info (TAG, "onCreate()");

        // Clearing the stored inner-pager positions makes each visit start from the default item
        // 13 until new positions are written.
        getSharedPreferences ("mVFPosition", MODE_PRIVATE).edit ().clear ().apply ();

        timeBucketText = (TextView) findViewById (AppRes.Ids.tv_time_bucket);
        // refreshDates runs before dateLabels is read, so the tabs reflect the current dates.
        ScheduleUtil.refreshDates ();
        groupNames = ScheduleUtil.dateLabels;

        controlBar = findViewById (AppRes.Ids.tvNetworkStatusTip);


        // timeBucketText must be found before this, because the timer writes to it immediately.
        startTimeUpdates ();

        topTab = (TopTab) findViewById (AppRes.Ids.topTab);

        addTopTabs ();

        LogManager.error (TAG, "has data");
        // The pager is built later, in onPostExecute, which relies on topTab having been found
        // above.
        new ChannelLoadTask ().execute ();

        if (!reelPlay)
        {
            epgAdView = (EpgAdView)findViewById (AppRes.Ids.epgAdView);
            epgAdView.setVisibility (View.VISIBLE);
        }

        // This sets the tip bar's initial state; later changes come from NetConnectChangeEvent.
        if (!NetworkUtil.isNetworkAvailable (this))
        {
            showControlBar ();
        }
    }

    /**
     * doInBackground fills the shared channel fields off the UI thread. onPostExecute then builds
     * the pager on the UI thread, after loading has finished.
     */
    private class ChannelLoadTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids)
        {
            loadChannels ();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onChannelsLoaded ();
        }

    }

    @Override
    protected void onMessage (Message msg)
    {
        // Only MSG_FINISH is handled here, and it is sent by onKeyDown. Every message is still
        // passed to the superclass.
        switch (msg.what)
        {
            case MSG_FINISH:
                finish ();
                break;
            default:
                break;
        }

        super.onMessage (msg);
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();

        // An event carrying null and 0 is posted on every destroy, before this activity
        // unregisters.
        TimeshiftChannelPlayEvent event = new TimeshiftChannelPlayEvent (null, 0L) ;
        EventBus.getDefault ().post (event);
        EventBus.getDefault ().unregister (this);


        // The null checks allow the cleanup to run only once. The ad view is paused only inside
        // this block.
        if((timeUpdateHandler != null) && (timeUpdater != null))
        {
            timeUpdateHandler.removeCallbacks(timeUpdater); // 完成排程刪除
            timeUpdateHandler = null ;
            timeUpdater = null ;
            if(!reelPlay)
            {
                epgAdView.pause();
            }
        }
        LogManager.info (TAG, "onDestroy()");
    }

    public void onEvent (final NetConnectChangeEvent ev)
    {
        if (!ev.isConnect)
        {
            showControlBar ();
        }
        else
        {
            hideControlBar ();
        }
    }

    /**
     * BACK and ESCAPE are consumed by returning true, so the superclass does not close the
     * activity at once. Closing happens through MSG_FINISH instead.
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE: {
                if (backPressCount == 0)
                {
                    sendEmptyMessageDelayed (MSG_FINISH, DELAY_MS + 100);
                }
                backPressCount++;
                return true;
            }
        }

        return super.onKeyDown (keyCode, event);
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        // epgAdView exists only when reelPlay is false, which is why the same check guards it here
        // and in onResume.
        if(!reelPlay){
            epgAdView.pause();
        }
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();

        LogManager.info (TAG, "onResume()");

        if(!reelPlay){
            epgAdView.resume();
        }
    }
}
