/*
 * Draws a time-shift bar that shows a four-hour window of the range set by setDateTime: a bubble
 * with the current time, a filled track, a base line and half-hour ticks with labels. currentTime
 * is the single position; setDateTime, setTime and the left and right keys change it, then
 * clampWindow recenters the window, invalidate redraws and the listener gets onTimeChanged. Held
 * left or right keys seek with a step that grows on each repeat and resets on key up. setDays must
 * be called before setDateTime, since the range length comes from dayCount.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.ui.common.AppRes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时移控件水平进度条
 */

public class TimeShiftHorizontal extends View {

    private static final String TAG = "TimeShiftHorizontal";

    private int focusColor;

    /**
     * 24 * 3600 * 1000 is 86,400,000, which still fits in int arithmetic before widening to long.
     */
    public static final long DAY_MILLIS = 24 * 3600 * 1000;

    private static final long SECOND_MILLIS = 1 * 1000; // 1s

    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS; // 1min
    private static final long HALF_HOUR_MILLIS = 30 * MINUTE_MILLIS; // 半小时
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS; // 一小时
    /**
     * Width of the visible window; a pixel position is (time - windowStart) * getWidth() /
     * WINDOW_MILLIS.
     */
    private static final long WINDOW_MILLIS = 4 * HOUR_MILLIS;//界面的时间间隔

    /**
     * Step growth stops once seekStep reaches this; MEDIUM_SEEK_STEP is the point where growth
     * switches from 1 s to 10 s per repeat.
     */
    private static final long MAX_SEEK_STEP = 1024 * SECOND_MILLIS;
    private static final long MEDIUM_SEEK_STEP = 10 * SECOND_MILLIS;

    private static final int INDICATOR_COLOR = 0xFF074DB8; // 指示器颜色

    private static final int SHADE_COLOR = 0x90000000; // 分隔线颜色
    private static final int TEXT_COLOR = 0xFFF1F1F1; // 文本颜色

    /**
     * Zero between key presses, because onKeyUp resets it.
     */
    private long seekStep; // 快进步长(ms),按左右键的时候生效
    private long minTime, maxTime; // 最小时间戳, 最大时间戳
    private long windowStart, windowEnd; // 窗口显示的开始, 结束时间戳
    /**
     * Zero until setDateTime or setTime runs, and onDraw draws nothing while it is not positive.
     */
    private long currentTime;

    private int barMargin; // 控件中间时间条的上下边距
    private int bitmapWidth, bitmapHeight; // 气泡的宽度，高度
    private int barHeight; // 时间条高度
    private Paint linePaint; // 底部线笔
    private Paint barPaint; // 进度条笔
    private Paint tickPaint; // 刻度画笔
    private Paint timePaint;

    private int tickHeight, tipMargin;
    private int strokeWidth, textSize, textBaseline, timeTextSize;

    // 可时移的天数
    private int dayCount;

    private Bitmap tipBitmap; // 气泡

    private TimeShiftHorizontalListener listener; // 拖动时间控件监听器

    private static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");

    public TimeShiftHorizontal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public TimeShiftHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TimeShiftHorizontal(Context context) {
        super(context);
        initPaints();
    }

    private String formatTime(long time, SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return format.format(calendar.getTime());
    }

    /**
     * 得到相应尺寸，初始化画笔
     */
    private void initPaints() {
        focusColor = getResources().getColor(AppRes.Colors.focus_color);

        ScheduleUtil.applyTimezone(hourMinuteFormat);
        ScheduleUtil.applyTimezone(hourMinuteSecondFormat);

        // Focusable so the bar can take focus and D-pad keys.
        this.setFocusable(true);

        // All sizes are design values multiplied by LayoutScaler.scale; the bubble bitmap is
        // scaled to the same width and height.
        bitmapWidth = (int) (184 * LayoutScaler.scale);
        bitmapHeight = (int) (100 * LayoutScaler.scale);
        barMargin = (int) (5 * LayoutScaler.scale);
        barHeight = (int) (65 * LayoutScaler.scale);

        tipBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                AppRes.Mipmaps.bg_timeshift_tip), bitmapWidth, bitmapHeight, true);

        tipMargin = (int) (12 * LayoutScaler.scale);
        tickHeight = (int) (63 * LayoutScaler.scale);
        strokeWidth = (int) (20 * LayoutScaler.scale);
        textSize = (int) (30 * LayoutScaler.scale);
        textBaseline = (int) (36 * LayoutScaler.scale);
        timeTextSize = (int) (33 * LayoutScaler.scale);

        // 底部线
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(INDICATOR_COLOR);
        linePaint.setAntiAlias(true);

        // 进度条
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(1f);
        barPaint.setStyle(Paint.Style.FILL);

        // 刻度画笔
        tickPaint = new Paint();
        tickPaint.setStrokeWidth(1f);
        tickPaint.setColor(TEXT_COLOR);
        tickPaint.setAntiAlias(true);
        tickPaint.setTextSize(textSize);

        //时间画笔
        timePaint = new Paint();
        timePaint.setStrokeWidth(1f);
        timePaint.setColor(TEXT_COLOR);
        timePaint.setAntiAlias(true);
        timePaint.setTextSize(timeTextSize);
    }

    /**
     * 画时间提示的气泡
     *
     * @param canvas
     */
    private void drawTimeTip(Canvas canvas) {
        if (!this.isFocused()) {
            return;
        }

        // Multiplies before dividing in long arithmetic: with width 1920 and currentTime at the
        // window center (2 h into 4 h), mid is 960.
        int mid = (int) ((currentTime - windowStart) * getWidth() / WINDOW_MILLIS);

        canvas.drawBitmap(tipBitmap, mid - tipBitmap.getWidth() / 2, 0, timePaint);

        String time = formatTime(currentTime, hourMinuteSecondFormat);
        canvas.drawText(time, mid - (int) timePaint.measureText(time) / 2, timeTextSize + (timeTextSize / 3) + 5, timePaint);
    }

    /**
     * 初始化当前日期
     *
     * @param date 具体年月日
     */
    public void setDateTime(long date, long currentTime) {
        this.currentTime = currentTime;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(date - (long) (dayCount - 1) * DAY_MILLIS));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // 最小时间
        minTime = cal.getTimeInMillis();
        // 最大时间
        cal.setTime(new Date(minTime - SECOND_MILLIS + (long) dayCount * DAY_MILLIS + DAY_MILLIS));
        maxTime = cal.getTimeInMillis();
        clampWindow();
        invalidate();
        // Listeners hear about the new time even though no key was pressed, so the parent's
        // onTimeChanged runs here.
        notifyTimeChanged();
    }

    public int getShowHeight() {
        // Bubble, margin, track and base-line stroke stacked vertically, matching the y offsets
        // used by the draw methods.
        return bitmapHeight + barMargin + barHeight + strokeWidth;
    }

    public long getTime() {
        return currentTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTime <= 0) {
            return;
        }
        drawTimeTip(canvas); // 绘制气泡
        drawTrack(canvas); // 画进度条
        drawBaseLine(canvas); // 画底线
        drawTicks(canvas); // 画刻度
    }

    private void drawTrack(Canvas canvas) {
        // 画中间条的背景
        if (!this.isFocused()) {
            // Unfocused, the track is drawn in the translucent shade; focused, in the resource
            // focus color.
            barPaint.setColor(SHADE_COLOR);
        } else {
            barPaint.setColor(focusColor);
        }

        int y1 = bitmapHeight + barMargin; // 时间条顶部y坐标
        int y2 = y1 + barHeight;
        canvas.drawRect(0, y1, getWidth(), y2, barPaint);
    }

    /**
     * 画时间轴下方的底线
     */
    private void drawBaseLine(Canvas canvas) {
        // Sits 10 scaled pixels below the bottom of the track.
        float y = bitmapHeight + barMargin + barHeight + (int) (10 * LayoutScaler.scale);
        canvas.drawLine(0, y, getWidth(), y, linePaint);
    }

    /**
     * 每半个小时画一个刻度
     *
     * @param canvas
     */
    private void drawTicks(Canvas canvas) {
        // The loop runs from half an hour before windowStart to half an hour after windowEnd, so
        // ticks just outside both edges are drawn too.
        long t = windowStart - HALF_HOUR_MILLIS;
        int width = getWidth();
        long endTime = windowEnd + HALF_HOUR_MILLIS;

        int tickTop = bitmapHeight + barMargin + barHeight - tipMargin - 5;
        int textTop = bitmapHeight + barMargin + textBaseline;

        while (t < endTime) {
            // Rounds t down to a half-hour boundary of epoch milliseconds and adds half an hour:
            // with windowStart at 10:10, t starts at 9:40 and the first tick is 10:00, then 10:30
            // and so on.
            long tickTime = t / HALF_HOUR_MILLIS * HALF_HOUR_MILLIS + HALF_HOUR_MILLIS;
            int mid = (int) ((tickTime - windowStart) * width / WINDOW_MILLIS);
            String tickText = formatTime(tickTime, hourMinuteFormat);
            int timeWidth = (int) timePaint.measureText(tickText);

            canvas.drawLine(mid, tickTop, mid, tipMargin + tickTop - 1,
                    tickPaint);
            canvas.drawText(tickText, mid - timeWidth / 2 + 4, textTop,
                    tickPaint);
            t += HALF_HOUR_MILLIS;
        }
    }

    /**
     * 刷新时间轴的开始时间和结束时间
     */
    private void clampWindow() {
        // Centers the window on currentTime, then shifts it inside the range: if currentTime is 1
        // h after minTime the window becomes minTime to minTime + 4 h and the indicator sits a
        // quarter of the way across.
        final long expectedWindowEnd = currentTime + (WINDOW_MILLIS / 2); // 4个小时的长度是在中间部分
        final long expectedWindowStart = currentTime - (WINDOW_MILLIS / 2);

        windowEnd = expectedWindowEnd;
        windowStart = expectedWindowStart;

        if (windowEnd > maxTime) {
            windowEnd = maxTime;
            windowStart = windowEnd - WINDOW_MILLIS;
        } else if (windowStart < minTime) {
            windowStart = minTime;
            windowEnd = windowStart + WINDOW_MILLIS; // 结束的时间
        }
    }

    /**
     * 左右键调整时间，按住时步长逐渐增大，到达边界时不再改变
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            if (currentTime > minTime) {
                // Each repeat grows the step: 1 s, 2 s, ... up to 11 s by one-second steps, then
                // 21 s, 31 s and so on until 1031 s, the first value not below MAX_SEEK_STEP.
                if (seekStep < MAX_SEEK_STEP) {
                    if (seekStep > MEDIUM_SEEK_STEP) {
                        seekStep += MEDIUM_SEEK_STEP;
                    } else {
                        seekStep += SECOND_MILLIS;
                    }
                }
                // The step is applied before the lower clamp, so the last press may stop exactly
                // at minTime.
                currentTime -= seekStep; // 时间戳减去seek时间
                if (currentTime < minTime) {
                    currentTime = minTime;
                }
                clampWindow(); // 主要是更新当前窗口的开始和结束时间
                invalidate(); // 刷新界面
                notifyTimeChanged(); // 通知当前时间变了
            }
            return true;
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            if (currentTime < maxTime) {
                if (seekStep < MAX_SEEK_STEP) {
                    if (seekStep > MEDIUM_SEEK_STEP) {
                        seekStep += MEDIUM_SEEK_STEP;
                    } else {
                        seekStep += SECOND_MILLIS;
                    }
                }
                currentTime += seekStep;
                // Moving forward is capped at one minute before the wall clock rather than at
                // maxTime.
                if (currentTime > System.currentTimeMillis() - MINUTE_MILLIS) {
                    currentTime = System.currentTimeMillis() - MINUTE_MILLIS;
                }
                clampWindow();
                invalidate();
                notifyTimeChanged();
            }
            return true;
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            // Consumed so default focus search does not run; the parent reacts through
            // onTimePreview by focusing the day button of this date.
            notifyTimePreview();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void notifyTimePreview() {
        if (this.listener != null) {
            this.listener.onTimePreview(currentTime);
        }
    }

    private void notifyTimeChanged() {
        if (this.listener != null) {
            this.listener.onTimeChanged(currentTime);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release ends acceleration, so the next press starts at 1 s again.
        seekStep = 0;
        return super.onKeyUp(keyCode, event);
    }

    public void setTimeShiftListener(TimeShiftHorizontalListener listener) {
        this.listener = listener;
    }

    public void setDays(int dayCount) {
        this.dayCount = dayCount;
    }

    /**
     * Used when a day button is focused; like setDateTime it notifies onTimeChanged, so the
     * parent's handler runs again.
     */
    public void setTime(long time) {
        this.currentTime = time;
        clampWindow();
        invalidate();
        notifyTimeChanged();
    }

    public interface TimeShiftHorizontalListener {

        void onTimePreview(long time);

        void onTimeChanged(long time);

        void onClick(long time);
    }

}
