/*
 * Typed ad list response with private fields behind getters and setters. It holds a list of ads,
 * each with group, id, name, type, time strings, channel ids, a stats value and a list of
 * materials. Each material can carry a NewAdGroupInfoReportBean with group and ad identity,
 * alongside its own id, duration, type, picture module, interval, name and picture URL. Unlike
 * ADListResp, ids, stats and interval are ints and time is a list.
 */
package com.pellenex.common.entity;

import java.io.Serializable;
import java.util.List;

public class NewADListResp implements Serializable {
    /**
     * Null until setAd or deserialization fills it, and toString then prints "ad=null".
     */
    private List<AdBean> ad;

    public List<AdBean> getAd() {
        return ad;
    }

    public void setAd(List<AdBean> ad) {
        this.ad = ad;
    }

    @Override
    public String toString() {
        return "NewADListResp{" +
                "ad=" + ad +
                '}';
    }

    /**
     * Serializable like its materials, so a whole ad with its material list can be serialized
     * together.
     */
    public static class AdBean implements Serializable {
        private int groupID;
        private String groupName;
        private int id;
        private String name;
        private int type;
        /**
         * A list of strings, where ADListResp.AdInfo holds a single String, so callers read each
         * element.
         */
        private List<String> time;
        private List<String> channelList;
        /**
         * An int here, while ADListResp keeps stats as a String.
         */
        private int stats;
        /**
         * Each material here can hold a NewAdGroupInfoReportBean through setGroupInfo.
         */
        private List<MaterialBean> material;

        public int getGroupID() {
            return groupID;
        }

        public void setGroupID(int groupID) {
            this.groupID = groupID;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<String> getTime() {
            return time;
        }

        public void setTime(List<String> time) {
            this.time = time;
        }

        public List<String> getChannelList() {
            return channelList;
        }

        public void setChannelList(List<String> channelList) {
            this.channelList = channelList;
        }

        public int getStats() {
            return stats;
        }

        public void setStats(int stats) {
            this.stats = stats;
        }

        public List<MaterialBean> getMaterial() {
            return material;
        }

        public void setMaterial(List<MaterialBean> material) {
            this.material = material;
        }

        @Override
        public String toString() {
            // Prints the fields in an order different from their declaration, starting with
            // channelList.
            return "AdBean{" +
                    "channelList=" + channelList +
                    ", id=" + id +
                    ", groupName='" + groupName + '\'' +
                    ", groupID=" + groupID +
                    ", stats=" + stats +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", time=" + time +
                    ", material=" + material +
                    '}';
        }


        /**
         * Serializable, as is NewAdGroupInfoReportBean, so a material with groupInfo set can be
         * serialized whole.
         */
        public static class MaterialBean implements Serializable {
            /**
             * Has no initial value, and only setGroupInfo assigns it in this class, so it stays
             * null until set.
             */
            private NewAdGroupInfoReportBean groupInfo;
            private int id;
            private int timeLength;
            private int type;
            private int picModule;
            /**
             * An int here, while ADListResp.Material keeps interval as a String.
             */
            private int interval;
            private String name;
            private String picURL;

            public NewAdGroupInfoReportBean getGroupInfo() {
                return groupInfo;
            }

            public void setGroupInfo(NewAdGroupInfoReportBean groupInfo) {
                this.groupInfo = groupInfo;
            }

            /**
             * The accessors are spelled getID and setID, while the field is id.
             */
            public int getID() {
                return id;
            }

            public void setID(int id) {
                this.id = id;
            }

            public int getTimeLength() {
                return timeLength;
            }

            public void setTimeLength(int timeLength) {
                this.timeLength = timeLength;
            }

            public int getPicModule() {
                return picModule;
            }

            public void setPicModule(int picModule) {
                this.picModule = picModule;
            }

            public int getInterval() {
                return interval;
            }

            public void setInterval(int interval) {
                this.interval = interval;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPicURL() {
                return picURL;
            }

            public void setPicURL(String picURL) {
                this.picURL = picURL;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public String toString() {
                // Leaves groupInfo out, so printed output shows the material without its group
                // data.
                return "MaterialBean{" +
                        "id=" + id +
                        ", timeLength=" + timeLength +
                        ", picModule=" + picModule +
                        ", interval=" + interval +
                        ", name='" + name + '\'' +
                        ", picURL='" + picURL + '\'' +
                        ", type=" + type +
                        '}';
            }
        }


    }
}
