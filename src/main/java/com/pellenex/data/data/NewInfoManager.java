/*
 * Shows timed news as a scrolling text bar on a layout. requestInfo starts a fetch through
 * NewInfoRequester, and onInfoLoaded stores the response and posts a NewInfoEvent. start and
 * refresh pick the item whose time window holds the current time and add a bar for it. A countdown
 * sized to the item's timeLength in minutes removes the bar. The item's endTime is recorded so it
 * is not shown again until reset. setLayout must be called before anything is shown.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.tvlayout.LayoutScaler;
import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.common.entity.NewInfoResp;
import com.pellenex.common.event.NewInfoEvent;
import com.pellenex.common.view.ScrollTextView;
import com.pellenex.data.request.NewInfoRequester;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewInfoManager {
    private static final String TAG = "NewInfoManager";
    public NewInfoResp info;
    private static NewInfoManager instance;
    private Context context;
    private boolean loading = false;
    private TvRelativeLayout layout;
    /**
     * Items already shown, keyed by end time; two items with the same end time count as one.
     */
    private Map<Long, Boolean> shownEndTimes = new HashMap<> ();

    public boolean playing = false;
    public boolean active = false;
    ScrollTextView scrollView = null;
    NewsCountDownTimer timer = null;

    public NewInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces any running countdown: timeLength 5 gives 300000 ms, ticking each minute with no
     * work per tick. Each call adds a new bar without removing an earlier one.
     */
    private void showNews(NewInfoResp.NewsInfo currentNews, long time) {
        int duration = currentNews.timeLength;

        buildScrollView (currentNews.title, currentNews.scrollDirection);

        this.scrollView.setLayoutParams (new RelativeLayout.LayoutParams (1920, (int) (100 * LayoutScaler.scale)));
        ((RelativeLayout.LayoutParams) this.scrollView.getLayoutParams ()).setMargins (0, 0, 0, 0);
        layout.addView (this.scrollView);
        cancelTimer ();
        timer = new NewsCountDownTimer (1000 * duration * 60, 60000);
        playing = true;
        shownEndTimes.put (currentNews.endTime, true);
        timer.start ();
    }

    private void buildScrollView(String title, int direction) {
        scrollView = new ScrollTextView (context);
        // Direction 2 maps to 1; every other value maps to 0.
        scrollView.setDirection (direction == 2 ? 1 : 0);
        scrollView.setTextColor (Color.parseColor ("#f1f1f1"));
        scrollView.setText (title);
        scrollView.setTextSize ((int) (LayoutScaler.scale * 50));
        scrollView.setSpeedLevel (20);
        scrollView.setBackgroundColor (Color.parseColor ("#4C222222"));
        // The scale is truncated to an int before multiplying, so scale 1.5 gives 30 and any scale
        // below 1 gives no bottom padding.
        scrollView.setPadding (0, 0, 0, 30 * (int) LayoutScaler.scale);
    }

    public synchronized static NewInfoManager getInstance() {
        if (instance == null) {
            instance = new NewInfoManager (BaseApplication.getInstance ());
        }
        return instance;
    }

    private void showCurrentNews() {
        long time = System.currentTimeMillis ();
        NewInfoResp.NewsInfo currentNews = getCurrentNews (time);
        // Skips items whose end time is already recorded, so a refresh while an item is live does
        // not add a second bar.
        if (currentNews != null && (null == shownEndTimes.get (currentNews.endTime))) {
            showNews (currentNews, time);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel ();
            timer = null;
        }
    }

    /**
     * Returns the first item in list order whose start is at or before time and whose end is after
     * it; start 1000 and end 2000 match times 1000 to 1999. Returns null when there is no info or
     * no match.
     */
    public NewInfoResp.NewsInfo getCurrentNews(long time) {
        if (info != null) {
            List<NewInfoResp.NewsInfo> newsInfo = info.info;

            if (newsInfo != null && !newsInfo.isEmpty ()) {

                for (NewInfoResp.NewsInfo n : newsInfo) {
                    long st = n.startTime;
                    long et = n.endTime;
                    LogManager.debug ("newInfo", "newInfo_name" + n.name + "\t\tstartTime:" + st + "\t\tendTime:" + et + "\tcurrentTime:" + time);
                    if (time >= st && time < et) {
                        LogManager.error ("newInfo", "newInfo :" + n.toString ());
                        return n;
                    } else {
                        LogManager.error ("newInfo", "newInfo :不行" + "-----" + n.name);
                    }
                }
            }
        }

        return null;
    }

    public void start() {
        active = true;

        showCurrentNews ();

    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void setLayout(TvRelativeLayout layout) {
        this.layout = layout;

    }


    /**
     * Clears the loading flag whatever the result; a null info keeps the earlier one, and success
     * is not read. Nothing is shown from here.
     */
    public void onInfoLoaded(Boolean success, NewInfoResp info) {
        loading = false;

        if (info != null) {
            this.info = info;
            EventBus.getDefault ().post (new NewInfoEvent (true, info));

        }

    }


    /**
     * While a request is in flight, later calls return at once; only onInfoLoaded clears the flag.
     */
    public void requestInfo(String channelId) {
        if (loading) {
            return;
        }
        loading = true;

        NewInfoRequester requester = new NewInfoRequester (channelId);
        requester.execute ();
    }


    public String reverse2(String str) {
        StringBuffer sb = new StringBuffer (str);
        return sb.reverse ().toString ();
    }


    public void refresh() {
        showCurrentNews ();
    }

    /**
     * Clearing shownEndTimes lets the current item show again on the next refresh; removeAllViews
     * empties the whole layout, not only the bar.
     */
    public void reset() {
        playing = false;
        shownEndTimes.clear ();
        if (scrollView != null) {
            layout.removeAllViews ();
            scrollView = null;
        }

        cancelTimer ();
    }


    public void destroy() {
        active = false;

        reset ();
    }

    public class NewsCountDownTimer extends CountDownTimer {

        public NewsCountDownTimer(long millisInFuture, long countDownInterval) {
            super (millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * When the item's time runs out, this clears playing and removes the bar, and cancelTimer
         * drops the timer reference.
         */
        @Override
        public void onFinish() {
            playing = false;

            if (scrollView != null) {
                layout.removeAllViews ();
                scrollView = null;
            }

            cancelTimer ();
        }
    }
}
