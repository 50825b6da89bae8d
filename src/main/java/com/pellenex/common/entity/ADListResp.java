/*
 * Holds an ad list response as plain public fields. The outer object wraps a list of ad entries,
 * and each entry carries group, id, name, schedule text, a channel list and its own list of
 * materials. All three levels are Serializable. Their toString methods nest, so printing the outer
 * object prints every entry and material through the lists' own toString.
 */
package com.pellenex.common.entity;

import java.io.Serializable;
import java.util.List;

public class ADListResp implements Serializable {
    /**
     * Null until assigned, and toString then prints "ad=null".
     */
    public List<AdInfo> ad;

    @Override

    public String toString() {
        return "ADListResp{" +
                "ad=" + ad +
                '}';
    }

    public static class AdInfo implements Serializable {
        public int groupID;
        public String groupName;
        public String id;
        public String name;
        public List<Material> material;
        public String time;
        public List<String> channelList;
        public String stats;
        /**
         * Package-private, unlike its siblings, so code outside this package cannot set or read
         * it, yet toString still prints it.
         */
        int state;

        @Override
        public String toString() {
            return "AdInfo{" +
                    "groupID=" + groupID +
                    ", groupName='" + groupName + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", material=" + material +
                    ", time='" + time + '\'' +
                    ", channelList=" + channelList +
                    ", stats='" + stats + '\'' +
                    ", state=" + state +
                    '}';
        }


        public static class Material implements Serializable {
            public int type;
            public String ID;
            public String name;
            public int picModule;
            public String picURL;
            public String content;
            /**
             * Explicitly 0, the same value Java gives an unset int, so a material with no
             * direction reads 0.
             */
            public int scrollDirection = 0;
            public int timeLength;
            public String interval;

            @Override
            public String toString() {
                return "Material{" +
                        "type=" + type +
                        ", ID='" + ID + '\'' +
                        ", name='" + name + '\'' +
                        ", picModule=" + picModule +
                        ", picURL='" + picURL + '\'' +
                        ", content='" + content + '\'' +
                        ", scrollDirection=" + scrollDirection +
                        ", timeLength=" + timeLength +
                        ", interval='" + interval + '\'' +
                        '}';
            }
        }

    }
}
