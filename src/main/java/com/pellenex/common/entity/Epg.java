/*
 * Holds EPG data per channel as a list of channel entries, each with an id, a name and its
 * programs. Programs store begin and end as Unix seconds. Their methods multiply by 1000 to
 * compare with System.currentTimeMillis. They format times through one shared formatter after
 * applying ScheduleUtil's time zone, and turn a duration into a pixel width scaled by
 * LayoutScaler.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;
import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.activity.ScheduleUtil;
import com.nostra13.universalimageloader.utils.L;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 保存每个频道的epg信息
 */
public class Epg implements RestfulEntity, Serializable {
    /**
     * The element type is the nested Epg.List, not java.util.List, which this file does not
     * import.
     */
    ArrayList<List> list;


    public static class List implements Serializable {
        public int id;
        public String name;
        public ArrayList<Programs> programs;

        @Override
        public String toString() {
            return "List{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", programs=" + programs +
                    '}';
        }
    }

    public ArrayList<List> getList() {
        return list;
    }

    public static class Programs implements Serializable {
        /**
         * One static formatter serves all instances: a 12-hour clock with AM/PM in English, such
         * as "09:30PM".
         */
        private static final SimpleDateFormat DATE_FORMAT_HMA = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        public long beginTime;
        public String name;
        public long endTime;
        public int dayTag;
        public int channelId;

        {
            // This instance initializer makes -1 the default day tag, since an int field would
            // otherwise start at 0.
            dayTag = -1;
        }

        //当前时间点
        public boolean isCurEpg() {
            // Both bounds are inclusive, so a program whose end equals the current second still
            // counts as current.
            return beginTime * 1000 <= System.currentTimeMillis() && endTime * 1000 >= System.currentTimeMillis();
        }

        public String ProgramInfo() {
            // The '-' is appended to a String, so it joins as text, giving for example
            // "09:00AM-10:30AM News".
            return getBeginTime() + '-' + getEndTime() + " " + name;
        }

        public String ProgramTime() {
            return getBeginTime() + '-' + getEndTime();
        }

        public String getBeginTime() {
            Date date = new Date(beginTime * 1000);
            // Sets the time zone on the shared formatter before every format, so each call uses
            // the current ScheduleUtil setting.
            ScheduleUtil.applyTimezone(DATE_FORMAT_HMA);
            String time = DATE_FORMAT_HMA.format(date);
            return time;
        }

        public String getEndTime() {
            Date date = new Date(endTime * 1000);
            ScheduleUtil.applyTimezone(DATE_FORMAT_HMA);
            String time = DATE_FORMAT_HMA.format(date);
            return time;
        }

        public int convert2Width() {
            L.d("initItem width" + endTime + "beginTime" + beginTime + LayoutScaler.scale);
            // Gives 12 pixels per whole minute, and seconds are divided by 60 first. A 90-second
            // program gives 1 minute and 12 pixels, and a 30-minute one gives 360. With scale 1.0,
            // a three-hour program gives 2160, which the next step caps to 1580.
            int width = (int) ((endTime - beginTime) / 60) * 12;
            //宽度上限为1580，按屏幕比例缩放
            return (width > (int) (LayoutScaler.scale * 1580.0f)) ? (int) (1580.0f * LayoutScaler.scale) : width;
        }

        public boolean isFuture() {
            // Strictly after now, so a program starting at this very millisecond is not future.
            return beginTime * 1000 > System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "Programs{" +
                    "beginTime=" + beginTime +
                    ", name='" + name + '\'' +
                    ", endTime=" + endTime +
                    ", dayTag=" + dayTag +
                    ", channelId=" + channelId +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "EpgResp{" +
                "list=" + list +
                '}';
    }
}
