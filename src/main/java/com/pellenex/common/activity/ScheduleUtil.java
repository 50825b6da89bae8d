/*
 * Holds date and time helpers for playback schedules and start-up ads. refreshDates fills the
 * shared dateKeys and dateLabels lists with the last DAY_COUNT days, and getDateKey reads them by
 * position. selectAd uses isInTimeSlot to pick an ad for the current time of day.
 */
package com.pellenex.common.activity;

import android.text.TextUtils;

import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.Config;
import com.pellenex.common.entity.StartADResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class ScheduleUtil {
    //回看日期的天数
    public static final int DAY_COUNT = 14;
    /**
     * Parallel to dateLabels: index i of both lists describes the same day, ordered oldest first
     * with today last.
     */
    public static List<String> dateKeys = new ArrayList<String>();

    public static List<String> dateLabels = new ArrayList<String>();

    /**
     * Returns "" when the lists have not been filled or pos is past the end; after refreshDates,
     * pos 13 is today.
     */
    public static String getDateKey(int pos) {
        if (dateKeys.isEmpty() || dateKeys.size() - 1 < pos) {
            return "";
        }
        return dateKeys.get(pos);
    }

    /**
     * Sets the zone on the given formatter and returns the same object for chaining. An empty
     * Config zone leaves the formatter unchanged, and an unknown zone ID makes TimeZone fall back
     * to GMT.
     */
    public static SimpleDateFormat applyTimezone(SimpleDateFormat simpleDateFormat) {
        if (!TextUtils.isEmpty(Config.getInstance().getTimezone())) {
            TimeZone tz = TimeZone.getTimeZone(Config.getInstance().getTimezone());
            simpleDateFormat.setTimeZone(tz);
        }
        return simpleDateFormat;
    }

    public static List<Object> selectAd(StartADResp list) {
        // The current hour and minute come from the device's default time zone.
        Calendar calendar=Calendar.getInstance();
        int currentHour=calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute=calendar.get(Calendar.MINUTE);

        List<StartADResp.AdInfo> adList = list.ad;
        List<Object> adResultList = new ArrayList<>();
        String picUrl = "";
        adResultList.clear();
        if (adList != null && adList.size() > 0) {
            // The first ad whose slot holds the current time decides the result, and later ads are
            // never examined.
            for (int i = 0; i < adList.size(); i++) {
                String timeRange=adList.get(i).time.trim();
                if(isInTimeSlot(currentHour,currentMinute,timeRange)){
                    List<StartADResp.AdInfo.Material> adMaterialList = adList.get(i).material;
                    if(adMaterialList!=null && adMaterialList.size()>0){
                        // One material is picked at random. An empty or null material list returns
                        // the empty list below, and an empty picture URL returns null.
                        StartADResp.AdInfo.Material item= adMaterialList.get(new Random().nextInt(adMaterialList.size()));
                        picUrl= item.picURL;
                        LogManager.info("StartAdRequester", "picUrl:" + picUrl);
                        if (!TextUtils.isEmpty(picUrl)) {
                            // The result order is fixed: picture URL, group ID, group name, ad ID,
                            // ad name, the constant 1, material ID, material name.
                            adResultList.add(0, picUrl);
                            adResultList.add(1, adList.get(i).groupID);
                            adResultList.add(2, adList.get(i).groupName);
                            adResultList.add(3, adList.get(i).id);
                            adResultList.add(4, adList.get(i).name);
                            adResultList.add(5, 1);
                            adResultList.add(6, item.ID);
                            LogManager.info("StartAdRequester", "material.ID:" + item.ID);
                            adResultList.add(7, item.name);
                            return adResultList;
                        }else{
                            return null;
                        }
                    }
                    return adResultList;
                }
            }
        }
        // Null is also returned when the ad list is null or empty, or when no slot matches now.
        return null;
    }

    /**
     * 获取1周的日期列表
     *
     * @param date The specified date
     * @return 1周的day+1（今天）
     */
    public static List<Date> getWeekDates(Date date) {

        //得到时期
        int day = date.getDay();
        List<Date> dateList = new ArrayList<Date>();

        //得到时间戳
        Long timestamp = date.getTime() - 6 * 24 * 3600 * 1000L;
        //生成
        for (int i = 0; i < 7; i++) {
            Date nd = new Date();
            nd.setTime(timestamp + i * 24 * 3600 * 1000);
            dateList.add(i, nd);
        }

        return dateList;
    }

    /**
     * @param date The specified date
     * @return 1周的day+1（今天）
     */
    public static List<Date> getDates(Date date, int count) {
        //得到时期
        int day = date.getDay();
        List<Date> dateList = new ArrayList<Date>();

        //得到时间戳
        Long timestamp = date.getTime() - (count - 1) * 24 * 3600 * 1000;
        //生成
        for (int i = 0; i < count; i++) {
            Date nd = new Date();
            nd.setTime(timestamp + i * 24 * 3600 * 1000);
            dateList.add(i, nd);
        }

        return dateList;
    }

    public static void refreshDates() {
        //获取日期
        dateKeys.clear();
        dateLabels.clear();
        Date date = new Date();

        List<Date> dates = getDates(date, DAY_COUNT);
        for (int i = 0; i < dates.size(); i++) {
            // Keys are year, month and day digits. Labels are the short weekday name, a line
            // break, then month-day. Both use the formatter's default zone.
            String dateString = new SimpleDateFormat("yyyyMMdd").format(dates.get(i));
            String labelString = new SimpleDateFormat("E\nMM-dd").format(dates.get(i));
            dateKeys.add(dateString);
            dateLabels.add(labelString);
        }
    }

    /**
     * Checks "HH:MM-HH:MM" from the start hour (its minutes are ignored) to the end time. It
     * matches from minute 1 of the start hour through the end, e.g. "10:00-14:00" matches 10:01
     * to 14:00. A non-numeric hour or end throws NumberFormatException.
     */
    public static boolean isInTimeSlot(int currentHour, int currentMinute, String timerange) {
        //timerange： 时间段，{"10:00-14:00"}
        if (timerange.contains("-")) {
            String[] timestr = timerange.split("-");
            if (timestr.length == 2) {
                String time = timestr[0];
                if (time.contains(":")) {
                    String[] times = time.split(":");
                    String[] ends = timestr[1].split(":");
                    if (times.length == 2 && ends.length == 2) {
                        // For example, "22:30-02:00" at 01:15 gives h = 22 and end = (2−22)·60+0 =
                        // −1200, which becomes 240. Now is (1−22)·60+15 = −1245, which becomes
                        // 195, and 195 ≤ 240, so the time matches.
                        int h = Integer.valueOf(times[0]);
                        // Minutes after the start hour; a time or an end at or before it is on
                        // the next day, so a slot starting at 23 still matches at 00:00.
                        int end = (Integer.valueOf(ends[0]) - h) * 60 + Integer.valueOf(ends[1]);
                        int now = (currentHour - h) * 60 + currentMinute;
                        return (now > 0 ? now : now + 24 * 60) <= (end > 0 ? end : end + 24 * 60);
                    }
                }
            }
        }
        return false;
    }
}
