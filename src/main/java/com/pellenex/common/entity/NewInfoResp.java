/*
 * News list response holding a version string and a list of items as public fields. Each item has
 * start and end times, a name, a title, a duration and a scroll direction.
 */
package com.pellenex.common.entity;

import java.io.Serializable;
import java.util.List;

public class NewInfoResp implements Serializable {

    public String version;

    public List<NewsInfo> info;

    public static class NewsInfo implements Serializable {
        /**
         * Longs kept as given, with no unit conversion in this file.
         */
        public long startTime;
        public long endTime;
        public String name;
        public String title;
        public int timeLength;
        /**
         * An int that defaults to 0, as in ADListResp.Material, where the 0 is written out.
         */
        public int scrollDirection;

        @Override
        public String toString() {
            return "NewsInfo{" +
                    "endTime=" + endTime +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", scrollDirection=" + scrollDirection +
                    ", startTime=" + startTime +
                    ", timeLength=" + timeLength +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "NewInfoResp{" +
                "info=" + info +
                ", version=" + version +
                '}';
    }
}
