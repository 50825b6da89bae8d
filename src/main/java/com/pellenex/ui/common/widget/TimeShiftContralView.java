/*
 * Stacks a pause icon, a TimeShiftHorizontal time bar, a row of day buttons and an inflated bottom
 * panel with channel name, program time and program name into one vertical time-shift control.
 * Changes from the bar arrive through timeShiftListener, which stores mCurrentTime, calls the
 * outer listener's onRefresh at once, and debounces a program-text update by 300 ms and an onSeek
 * by 1 s. Focusing a day button moves the bar to the same clock time on that day. Call setDays,
 * setTv_channel and setTimeShiftContralListener before setTimeRange, which reaches the channel and
 * the listener without null checks.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.base.util.StringUtils;
import com.lordara.tvlayout.TvLinearLayout;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Epg;
import com.pellenex.data.data.EpgManager;
import com.pellenex.ui.common.AppRes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时移控件
 */

public class TimeShiftContralView extends TvLinearLayout {

    private static final String TAG = "TimeShiftContral";

    private static final int SHADE_COLOR = 0x90000000; // 分隔线颜色

    /**
     * Static and reassigned by the init of every instance.
     */
    private static String[] weekNames; // 星期名称

    /**
     * Index i holds midTime minus i whole days, keeping midTime's clock time, so index 0 is the
     * day labelled today; sized by setDays and filled by buildDays.
     */
    long[] dayTimes; // 时间(每天开始时间戳)

    /**
     * Written only by the bar's onTimeChanged; read by the delayed runnables and by
     * dayFocusListener to keep the clock time when switching days.
     */
    long mCurrentTime; // 时间条当前时间

    /**
     * MM-dd text is the key that matches a time to a day button's tag in both highlightDate and
     * updateProgramInfo; these static formatters are shared by all instances.
     */
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd-MM");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private ImageView pauseIcon; // 暂停图标

    private TimeShiftHorizontal timeBar; // 时移进度条

    private LinearLayout dayContainer; // 日期按钮容器

    private TextView channelText, timeText, epgText; // 频道名称, 当前播放节目时间, 节目名称

    private TimeShiftContralListener listener; // 监听器

    private EpgManager epgRepository;
    private Channel channel;

    int itemHeight;
    private int dayCount; // 显示天数

    /**
     * Starts true and tracks the bar's focus; updateProgramInfo paints the matching day button
     * with the focus color only while this is true.
     */
    boolean timeBarFocused = true;

    /**
     * MM-dd of the midTime the buttons were last built for; setDays resets it to null to force a
     * rebuild.
     */
    private String lastDate;

    private OnFocusChangeListener timeBarFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                timeBarFocused = true;
                // Repaints program info for the bar's time so the day button of that date gets the
                // focus color again.
                updateProgramInfo(timeBar.getTime());

            } else {
                timeBarFocused = false;

            }
        }
    };

    private OnFocusChangeListener dayFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                DayTag tag = (DayTag) v.getTag();
                Calendar now = Calendar.getInstance();
                Calendar select = Calendar.getInstance();
                select.setTime(new Date(dayTimes[tag.index]));
                Calendar cur = Calendar.getInstance();
                cur.setTime(new Date(mCurrentTime));
                // Takes the date from the selected button and hour, minute and second from
                // mCurrentTime; milliseconds stay those of the current moment. For example,
                // mCurrentTime at 20:15:30 and the button two days back give 20:15:30 on that
                // earlier day.
                now.set(select.get(Calendar.YEAR), select.get(Calendar.MONTH),
                        select.get(Calendar.DAY_OF_MONTH), cur.get(Calendar.HOUR_OF_DAY),
                        cur.get(Calendar.MINUTE), cur.get(Calendar.SECOND));

                timeBar.setTime(now.getTimeInMillis());
                // The seek is sent immediately here; setTime has already reached onTimeChanged,
                // which schedules another onSeek one second later.
                listener.onSeek(timeBar.getTime());
                listener.onRefresh();
            }
        }
    };

    /**
     * 从时移进度条回调过来的信息
     *
     */
    private TimeShiftHorizontal.TimeShiftHorizontalListener timeShiftListener = new TimeShiftHorizontal.TimeShiftHorizontalListener() {

        @Override
        public void onTimePreview(long time) {
            // Reached when DPAD_DOWN is pressed on the bar; focusing the matching button then runs
            // dayFocusListener.
            highlightDate(time); // 高亮选中的日期文字
        }

        @Override
        public void onTimeChanged(long time) {
            mCurrentTime = time; // 更新当前时间
            scheduleRefresh(); // 更新播放信息
            // Unlike the program text and the seek, the outer refresh is not delayed and runs on
            // every step; listener must be non-null here.
            listener.onRefresh();
            scheduleSeek(); // 跳到需要的时间
        }

        @Override
        public void onClick(long time) {
        }
    };

    /**
     * Bound to the looper of the thread that constructs the view, so both runnables run there.
     */
    private Handler handler = new Handler();

    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onSeek(mCurrentTime);
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgramInfo(mCurrentTime);
        }
    };

    public TimeShiftContralView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ctx is read by init, so it must be assigned first.
        this.ctx = context;
        init();
    }

    public TimeShiftContralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        init();
    }

    public TimeShiftContralView(Context context) {
        super(context);
        this.ctx = context;
        init();
    }

    public void setIsPause(boolean pause) {
        if (pause) {
            pauseIcon.setVisibility(View.VISIBLE);
            pauseIcon.setImageDrawable(ctx.getResources().getDrawable(AppRes.Mipmaps.icon_timeshift_pause));
        } else {
            pauseIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setTimeShiftContralListener(TimeShiftContralListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the channel whose id updateProgramInfo uses for the EPG lookup; channel must not be
     * null.
     */
    public void setTv_channel(Channel channel) {
        this.channelText.setText(channel.getName());
        this.channel = channel;
    }

    public interface TimeShiftContralListener {

        /**
         * 时间条seek指定时间回调
         *
         * @param time 指定的时间戳
         */
        void onSeek(long time);

        /**
         * 时间条刷新回调
         */
        void onRefresh();

        /**
         * 时间条点击回调
         *
         * @param time 当前时间条的时间戳
         */
        void onClick(long time);
    }

    /**
     * 高亮显示选中日期
     *
     * @param time 需要高亮的日期时间戳
     */
    private void highlightDate(long time) {
        int childCount = dayContainer.getChildCount();
        if (childCount < 0) {
            return;
        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(time));
        String tmp = monthDayFormat.format(c1.getTime());

        for (int i = 0; i < childCount; i++) {
            View btnDay = dayContainer.getChildAt(i);
            DayTag tag = (DayTag) btnDay.getTag();
            if (tag == null) {
                continue;
            }

            String text = tag.dateText;

            // Every button is reset to the normal selector; requesting focus on the match triggers
            // dayFocusListener, which moves the bar to that day.
            btnDay.setBackgroundResource(AppRes.Drawables.bg_class_selector);
            if (tmp.equals(text)) {
                btnDay.requestFocus();
            }
        }
    }

    /**
     * 更新播放节目信息(包括当前播放节目时间(timeText)和节目名称(epgText))
     *
     * @param time
     */
    private void updateProgramInfo(long time) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date(time));
        String tmp = monthDayFormat.format(c1.getTime());

        int childCount = dayContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View btnDay = dayContainer.getChildAt(i);
            DayTag tag = (DayTag) btnDay.getTag();
            if (tag == null) {
                continue;
            }

            // A button gets the focus color only when its MM-dd equals the date of time and the
            // bar holds focus; otherwise it is reset.
            if (tmp.equals(tag.dateText) && timeBarFocused) {
                btnDay.setBackgroundColor(getResources().getColor(
                        AppRes.Colors.time_shift_on_focus));
            } else {
                btnDay.setBackgroundResource(AppRes.Drawables.bg_class_selector);
            }
        }

        Epg.Programs program = epgRepository.getCurrentProgram(
                channel.getId(), time);
        long now = System.currentTimeMillis() / 1000;

        // beginTime is compared against the current time in seconds, so a program that has not
        // begun yet, or no program at all, clears both texts.
        if (program != null && program.beginTime <= now) {
            timeText.setText(program.getBeginTime() + "-" + program.getEndTime());
            epgText.setText("" + program.name);
            epgText.setSelected(true);
        } else {
            timeText.setText("");
            epgText.setText("");
        }
    }

    private void init() {
        // Both shared formatters take the zone set by ScheduleUtil before any date text is
        // produced.
        ScheduleUtil.applyTimezone(monthDayFormat);
        ScheduleUtil.applyTimezone(dayMonthFormat);
        // Sunday comes first so the array lines up with Calendar.DAY_OF_WEEK - 1.
        weekNames = new String[]{ctx.getString(AppRes.Strings.time_week_7),
                ctx.getString(AppRes.Strings.time_week_1),
                ctx.getString(AppRes.Strings.time_week_2),
                ctx.getString(AppRes.Strings.time_week_3),
                ctx.getString(AppRes.Strings.time_week_4),
                ctx.getString(AppRes.Strings.time_week_5),
                ctx.getString(AppRes.Strings.time_week_6)};

        setOrientation(LinearLayout.VERTICAL);
        pauseIcon = new ImageView(ctx);
        // Sizes here and below are raw pixel values.
        LinearLayout.LayoutParams pauseLP = new LinearLayout.LayoutParams(
                192, 192);
        pauseLP.leftMargin = 42;
        addView(pauseIcon, pauseLP);

        timeBar = new TimeShiftHorizontal(ctx);
        ViewGroup.LayoutParams lp0 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                180);
        timeBar.setOnFocusChangeListener(timeBarFocusListener);
        timeBar.setTimeShiftListener(timeShiftListener);
        addView(timeBar, lp0);

        timeBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(timeBar.getTime());
            }
        });

        dayContainer = new TvLinearLayout(ctx);
        dayContainer.setOrientation(LinearLayout.HORIZONTAL);
        dayContainer.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        // itemHeight is shared by the day row and every day button and separator built in
        // buildDays.
        this.itemHeight = 110;
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                this.itemHeight);
        addView(dayContainer, lp1);

        // Inflated without a parent, so its layout is given by bottomLP when added; the three text
        // views are looked up before it is attached.
        ViewGroup bottom = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(AppRes.LayoutIds.timeshift_bottom, null);
        ViewGroup.LayoutParams bottomLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        channelText = (TextView) bottom.findViewById(AppRes.Ids.tv_channel);
        epgText = (TextView) bottom.findViewById(AppRes.Ids.tv_epg);
        timeText = (TextView) bottom.findViewById(AppRes.Ids.tv_time);
        addView(bottom, bottomLP);

        epgRepository = EpgManager.getInstance();

    }

    /**
     * 创建日期按钮
     *
     * @param midTime
     */
    private void buildDays(long midTime) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(midTime));
        String monthDay = monthDayFormat.format(now.getTime());

        // Rebuild the buttons only when the date of midTime changes or setDays ran, so that repeated setTimeRange
        // calls on the same day keep the existing buttons and their focus.
        if (!StringUtils.isEmpty(lastDate) && lastDate.equals(monthDay)) {
            return;
        }

        lastDate = monthDay;
        dayContainer.removeAllViews();

        if (dayCount <= 1) { // 只有当天，则不显示日期按钮
            dayContainer.setVisibility(View.GONE);
            return;
        } else {
            dayContainer.setVisibility(View.VISIBLE);
        }

        // Splits a fixed 1920-pixel width evenly: with 7 days each button is 274 pixels, and the
        // 1-pixel separators are added on top.
        int childWidth = 1920 / dayCount;

        // Counting down places the oldest day at the left and midTime's day (i == 0) at the right.
        for (int i = dayCount - 1; i >= 0; i--) {
            ViewGroup btnView = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(AppRes.LayoutIds.timeshift_contral_btn, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(childWidth, this.itemHeight);

            TextView day, weekDay;
            weekDay = (TextView) btnView.findViewById(AppRes.Ids.tvWeek);
            day = (TextView) btnView.findViewById(AppRes.Ids.tvDay);

            // For dayCount 3, i runs 2, 1, 0, giving midTime minus two days, minus one day and
            // midTime itself.
            now.setTime(new Date(midTime - 24 * 3600 * 1000L * i));

            String weekText = "";

            if (i == 0) {
                weekText = ctx.getString(AppRes.Strings.time_today);
            } else {
                int wd = now.get(Calendar.DAY_OF_WEEK);
                weekText = weekNames[wd - 1];
            }
            weekDay.setText(weekText);
            // dayTimes[i] shares its index with the tag, which dayFocusListener uses to read it
            // back.
            dayTimes[i] = now.getTimeInMillis();

            // The tag always holds MM-dd for matching, while the shown text is dd-MM unless the
            // lang string equals cn.
            String dateText = monthDayFormat.format(now.getTime());
            if (getResources().getString(AppRes.Strings.lang).equals("cn")) {
                day.setText(dateText);
            } else {
                day.setText(dayMonthFormat.format(now.getTime()));
            }

            btnView.setBackgroundResource(AppRes.Drawables.bg_class_selector2);
            btnView.setFocusable(true);
            btnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null && timeBar != null) {
                        listener.onClick(timeBar.getTime());
                    }

                }
            });

            btnView.setTag(new DayTag(i, dateText, now.getTime().getTime()));
            btnView.setOnFocusChangeListener(dayFocusListener);

            dayContainer.addView(btnView, lp);

            // A separator follows every button except the last, rightmost one.
            if (i > 0) {
                View v = new View(getContext());
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(1, this.itemHeight);
                v.setBackgroundColor(SHADE_COLOR);
                dayContainer.addView(v, lp2);
            }
        }
    }

    /**
     * 安排seek到制定时间，延迟1s
     */
    protected void scheduleSeek() {
        // Removing the pending run first means a burst of changes yields one onSeek, one second
        // after the last change.
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 1000);
    }

    /**
     * Same debounce for the program text, with a 300 ms delay.
     */
    protected void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300);
    }

    /**
     * 设置时间范围
     *
     * @param midTime     时移范围最后一天的时间
     * @param currentTime 当前正在播放的时间
     */
    public void setTimeRange(long midTime, long currentTime) {
        // Focusing first runs timeBarFocusListener with the bar's previous time; the calls below
        // then set the range, rebuild the buttons and repaint the info for currentTime, in an
        // order where highlighting finds the new buttons.
        timeBar.requestFocus();
        timeBar.setDateTime(midTime, currentTime);
        buildDays(midTime);
        updateProgramInfo(currentTime);
    }

    /**
     * Must run before setTimeRange: it sets the bar's range length and sizes dayTimes, and
     * clearing lastDate makes the next buildDays rebuild even on the same date.
     */
    public void setDays(int days) {
        dayCount = days;
        timeBar.setDays(dayCount);
        dayTimes = new long[dayCount];
        lastDate = null;
    }

    private Context ctx;

    /**
     * 日期按钮的tag信息 包括序号, 日期文本, 时间戳
     */
    private class DayTag {
        /**
         * Index into dayTimes, 0 for midTime's day.
         */
        int index;
        String dateText;
        long timestamp;

        public DayTag(int index, String dateText, long timestamp) {
            this.index = index;
            this.dateText = dateText;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return super.toString();
        }

    }
}
