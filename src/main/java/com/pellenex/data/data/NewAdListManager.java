/*
 * Picks which ad material to show in each screen slot, using two cached ad responses: one for
 * startup ads and one for every other slot. Each getter keeps the groups whose time list matches
 * the current hour and the materials with the slot's picture module. The normal, change and pause
 * slots also require a group channel list that names the given channel. Repeated material IDs are
 * dropped and the getter rotates through what is left. A slot's list is rebuilt on a new hour or,
 * for channel slots, a different channel; otherwise each call steps the index one ahead and wraps.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.SerializeUtils;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.common.entity.NewAdGroupInfoReportBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Used through one shared instance; every slot keeps its own hour, index and list, so the slots
 * rotate independently of one another.
 */
public class NewAdListManager {

    private static final String TAG = "NewAdListManager";

    /**
     * Picture-module codes that route materials into slots: 1, 2 and 3 feed getNormalAd, 4
     * getPauseAd, 5 getStartAd, 6 getChangeAd, 7 getHomeAd and 8 getEpgListAd.
     */
    private static final int PIC_MODULE_1 = 1;
    private static final int PIC_MODULE_4 = 4;
    private static final int PIC_MODULE_2 = 2;
    private static final int PIC_MODULE_3 = 3;
    private static final int PIC_MODULE_5 = 5;
    private static final int PIC_MODULE_6 = 6;
    private static final int PIC_MODULE_7 = 7;
    private static final int PIC_MODULE_8 = 8;

    private Context context;

    private NewADListResp adResp = null;
    private NewADListResp startAdResp = null;
    /**
     * Groups set by setAdResp; every slot except the startup one builds from this list. It starts
     * empty, and setAdResp swaps in an empty list when the response holds no groups.
     */
    private List<NewADListResp.AdBean> normalAds = new ArrayList<> ();
    /**
     * Filled only by loadStartAd; setStartAdResp does not touch it.
     */
    private List<NewADListResp.AdBean> startAds = new ArrayList<> ();
    private String channel;
    // Start Ad
    private int startAdIndex = -1;
    /**
     * Hour the slot list was last built for; -1 means never, so the first call with ads loaded
     * always builds. The index stays -1 until a build yields at least one material.
     */
    private int startAdHour = -1;
    private List<NewADListResp.AdBean.MaterialBean> startAdList = new ArrayList<> ();

    // Home Ad
    private int homeAdIndex = -1;
    private int homeAdHour = -1;
    private List<NewADListResp.AdBean.MaterialBean> homeAdList = new ArrayList<> ();

    // EPG List Ad
    private int epgListAdIndex = -1;
    private int epgListAdHour = -1;
    private List<NewADListResp.AdBean.MaterialBean> epgListAdList = new ArrayList<> ();

    // Normal Ad
    private int normalAdIndex = -1;
    private int normalAdHour = -1;
    private List<NewADListResp.AdBean.MaterialBean> normalAdList = new ArrayList<> ();
    /**
     * Channel the normal list was last built for; the "-1" start value makes the first call with
     * any other id rebuild.
     */
    private String normalChannel ="-1";
    // Change Ad
    private int changeAdIndex = -1;
    private int changeAdHour = -1;
    private List<NewADListResp.AdBean.MaterialBean> changeAdList = new ArrayList<> ();
    /**
     * Channel of the last change-slot build, with the same rule as normalChannel.
     */
    private String changeChannel ="-1";
    // Pause Ad
    private int pauseAdIndex = -1;
    private int pauseAdHour = -1;
    private List<NewADListResp.AdBean.MaterialBean> pauseAdList = new ArrayList<> ();
    /**
     * Channel of the last pause-slot build, with the same rule as normalChannel.
     */
    private String pauseChannel ="-1";

    private static NewAdListManager instance;

    /**
     * Creates the shared instance on the first call; every later caller gets the same object and
     * its slot state.
     */
    public static NewAdListManager getInstance() {
        if (instance == null) {
            instance = new NewAdListManager ();
        }
        return instance;
    }
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * Stores the response but leaves startAds unchanged, so getStartAd does not see these groups;
     * only loadStartAd fills startAds.
     */
    public void setStartAdResp(NewADListResp resp) {
        this.startAdResp = resp;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }
    /**
     * Returns the next normal material for channel id, which must be non-null because it is
     * trimmed. The list is rebuilt when the hour differs from the last build while normal ads
     * exist, or whenever id differs from the last build's channel, even with no ads. A rebuild
     * picks a random start and any other call steps one ahead. Returns null when nothing matches.
     */
    public NewADListResp.AdBean.MaterialBean getNormalAd(String id) {
        int h = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY); // 当前小时数
        if ((normalAdHour != h && hasNormalAds ()) || !normalChannel.equals(id.trim())) { // 更换小时数、初次启动，则新的ad有效

            // Clearing first means a rebuild that finds nothing leaves the slot empty, so the call
            // returns null instead of an old material.
            normalAdList.clear ();
            normalAdHour = h;
            normalChannel=id.trim();
            for (NewADListResp.AdBean n : normalAds) {
                List<NewADListResp.AdBean.MaterialBean> normal = n.getMaterial ();
                if (normal != null && !normal.isEmpty ()) {
                    // A group takes part only if its time list names the current hour (see
                    // isInHour) and its channel list contains id; a group without a channel list
                    // is skipped.
                    if (isInHour (n, h)) {
                        List<String> list = n.getChannelList ();
                        boolean param = false;
                        if (list != null && !list.isEmpty ()) {
                            for (String channel : list) {
                                if (channel.trim ().equals (id)) {
                                    param = true;
                                    break;
                                }
                            }

                            if (param) {
                                main:
                                for (NewADListResp.AdBean.MaterialBean c : normal) {
                                    // Modules 1, 2 and 3 all feed this one slot.
                                    if (c.getPicModule () == PIC_MODULE_1 || c.getPicModule () == PIC_MODULE_2 ||
                                            c.getPicModule () == PIC_MODULE_3) {
                                        // A material ID already taken from an earlier group is
                                        // skipped, so the first group that lists it supplies the
                                        // group info.
                                        if (!normalAdList.isEmpty ()) {
                                            for (NewADListResp.AdBean.MaterialBean o : normalAdList) {
                                                if (o.getID () == c.getID ()) {
                                                    continue main;
                                                }
                                            }
                                        }
                                        // The group info is written onto the material object
                                        // itself, tagging it with the group it was picked from.
                                        c.setGroupInfo (new NewAdGroupInfoReportBean (n.getGroupID (), n.getGroupName (), n.getId (), n.getName ()));
                                        normalAdList.add (c);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A random start keeps rotation from always beginning at the first material; with 4
            // materials the start is 0 to 3.
            if (normalAdList.size () > 0) {
                // 获取初始索引
                normalAdIndex = new Random().nextInt(normalAdList.size ());
            }
        } else {
            // 获取下一个索引，循环轮播
            if (normalAdList.size () > 0) {
                // Running past the end is handled below: with 3 materials and index 2 this gives
                // 3, which wraps to 0.
                normalAdIndex = normalAdIndex + 1;
            }
        }

        // An index of -1 means no build has produced a material yet.
        if (!normalAdList.isEmpty () && normalAdIndex != -1) {
            if (normalAdIndex >= normalAdList.size ()) {
                normalAdIndex = 0;
            }
            LogManager.debug (TAG, "normalAdList.get(mIndexEpgListPosition): i =" + normalAdIndex + "\t\t" + normalAdList.get(normalAdIndex));
            return normalAdList.get (normalAdIndex);

        } else {
            return null;
        }
    }
    public NewADListResp getAdResp() {
        return adResp;
    }

    /**
     * Reads the startup response saved under the key "startAD" and copies its groups into startAds
     * for getStartAd. With nothing saved, startAdResp becomes null but startAds keeps its previous
     * groups. On any exception the stack trace is printed and whatever startAdResp holds at that
     * point is returned.
     */
    public NewADListResp loadStartAd(Context context) {
        try {
            if (SerializeUtils.hasObject (context, "startAD")) {
                startAdResp = (NewADListResp) SerializeUtils.loadObject (context, "startAD");
                if (startAdResp != null) {
                    startAds = startAdResp.getAd ();
                    LogManager.info (TAG, "mStartAdResp:" + startAdResp.toString ());
                }
                LogManager.info (TAG, "StartAd loadObject：");
            } else {
                LogManager.info (TAG, "StartAd not loadObject：");
                startAdResp = null;
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return startAdResp;
    }

    /**
     * A null resp sets adResp to null but leaves normalAds unchanged. A response with no groups
     * yields an empty list, so hasNormalAds turns false. Lists already built are not cleared here;
     * they change only at the next hour or channel rebuild.
     */
    public void setAdResp(NewADListResp resp) {
        this.adResp = resp;

        if (resp != null) {
            normalAds = resp.getAd ();
            if (normalAds == null) {
                normalAds = new ArrayList<> ();
            }
        }

    }

    /**
     * Same rebuild and rotation rules as getNormalAd, with its own hour, channel and index,
     * keeping only module 6 materials.
     */
    public NewADListResp.AdBean.MaterialBean getChangeAd(String id) {
        int h = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY); // 当前小时数
        if ((changeAdHour != h && hasNormalAds ()) || !changeChannel.equals(id.trim())) { // 更换小时数、初次启动，则新的ad有效

            changeAdList.clear ();
            changeAdHour = h;
            changeChannel=id.trim();
            for (NewADListResp.AdBean n : normalAds) {
                List<NewADListResp.AdBean.MaterialBean> normal = n.getMaterial ();
                if (normal != null && !normal.isEmpty ()) {
                    if (isInHour (n, h)) {
                        List<String> list = n.getChannelList ();
                        boolean param = false;
                        if (list != null && !list.isEmpty ()) {
                            for (String id1 : list) {
                                LogManager.error (TAG, "id："+id1);
                                if (id1.trim ().equals (id)) {
                                    LogManager.error (TAG, "channelID："+id1);
                                    param = true;
                                    break;
                                }
                            }
                            if (param) {
                                main:
                                for (NewADListResp.AdBean.MaterialBean getIndexChangeAdList : normal) {
                                    if (getIndexChangeAdList.getPicModule () == PIC_MODULE_6) {
                                        if (!changeAdList.isEmpty ()) {
                                            for (NewADListResp.AdBean.MaterialBean o : changeAdList) {
                                                if (o.getID () == getIndexChangeAdList.getID ()) {
                                                    continue main;
                                                }
                                            }
                                        }
                                            getIndexChangeAdList.setGroupInfo (new NewAdGroupInfoReportBean (n.getGroupID (), n.getGroupName (), n.getId (), n.getName ()));
                                        changeAdList.add (getIndexChangeAdList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (changeAdList.size () > 0) {
                // 获取初始索引
                changeAdIndex = new Random().nextInt(changeAdList.size ());
            }
        } else {
            // 获取下一个索引，循环轮播
            if (changeAdList.size () > 0) {
                changeAdIndex = changeAdIndex + 1;
            }
        }

        if (!changeAdList.isEmpty () && changeAdIndex != -1) {
            if (changeAdIndex >= changeAdList.size ()) {
                changeAdIndex = 0;
            }
            LogManager.debug (TAG, "changeAdList.get(mIndexEpgListPosition): i =" + changeAdIndex + "\t\t" + changeAdList.get(changeAdIndex));
            return changeAdList.get (changeAdIndex);
        } else {
            return null;
        }
    }

    /**
     * Same rules as getChangeAd but for module 4 materials; its state is separate, so the pause
     * and change slots rotate apart.
     */
    public NewADListResp.AdBean.MaterialBean getPauseAd(String id) {

        int h = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY); // 当前小时数
        if ((pauseAdHour != h && hasNormalAds ()) || !pauseChannel.equals(id.trim())) { // 更换小时数、初次启动，则新的ad有效

            pauseAdList.clear ();
            pauseAdHour = h;
            pauseChannel=id.trim();
            for (NewADListResp.AdBean n : normalAds) {
                List<NewADListResp.AdBean.MaterialBean> normal = n.getMaterial ();
                if (normal != null && !normal.isEmpty ()) {
                    if (isInHour (n, h)) {
                        List<String> list = n.getChannelList ();
                        boolean param = false;
                        if (list != null && !list.isEmpty ()) {
                            for (String id1 : list) {
                                LogManager.error (TAG, "id："+id1);
                                if (id1.trim ().equals (id)) {
                                    LogManager.error (TAG, "channelID："+id1);
                                    param = true;
                                    break;
                                }
                            }
                            if (param) {
                                main:
                                for (NewADListResp.AdBean.MaterialBean getIndexPauseAdList : normal) {
                                    if (getIndexPauseAdList.getPicModule () == PIC_MODULE_4) {

                                        if (!pauseAdList.isEmpty ()) {
                                            for (NewADListResp.AdBean.MaterialBean o : pauseAdList) {
                                                if (o.getID () == getIndexPauseAdList.getID ()) {
                                                    continue main;
                                                }
                                            }
                                        }
                                        getIndexPauseAdList.setGroupInfo (new NewAdGroupInfoReportBean (n.getGroupID (), n.getGroupName (), n.getId (), n.getName ()));
                                        pauseAdList.add (getIndexPauseAdList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (pauseAdList.size () > 0) {
                // 获取初始索引
                pauseAdIndex = new Random().nextInt(pauseAdList.size ());
            }
        } else {
            // 获取下一个索引，循环轮播
            if (pauseAdList.size () > 0) {
                pauseAdIndex = pauseAdIndex + 1;
            }
        }

        if (!pauseAdList.isEmpty () && pauseAdIndex != -1) {
            if (pauseAdIndex >= pauseAdList.size ()) {
                pauseAdIndex = 0;
            }
            LogManager.info ("WHAT6666", "实际mIndexPauseAdPosition:" + pauseAdIndex);
            LogManager.debug (TAG, "pauseAdList.get(mIndexEpgListPosition): i =" + pauseAdIndex + "\t\t" + pauseAdList.get(pauseAdIndex));
            return pauseAdList.get (pauseAdIndex);
        } else {
            return null;
        }
    }

    /**
     * Gates the hour-change rebuild of every slot that draws on normalAds.
     */
    public boolean hasNormalAds() {
        return normalAds != null && !normalAds.isEmpty ();
    }

    public boolean hasStartAds() {
        return startAds != null && !startAds.isEmpty ();
    }

    /**
     * Rotates startup materials (module 5) from startAds. There is no channel filter, so only a
     * new hour with startup ads loaded triggers a rebuild. Returns null until loadStartAd has
     * supplied groups with matching materials.
     */
    public NewADListResp.AdBean.MaterialBean getStartAd() {
        int h = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY); // 当前小时数
        // If the hour changed but no startup ads are loaded, the existing list keeps rotating.
        if (startAdHour != h && hasStartAds ()) { // 更换小时数、初次启动，则新的ad有效

            startAdList.clear ();
            startAdHour = h;

            for (NewADListResp.AdBean n : startAds) {
                List<NewADListResp.AdBean.MaterialBean> startAd = n.getMaterial ();
                if (startAd != null && !startAd.isEmpty ()) {
                    if (isInHour (n, h)) {
                        main:
                        for (NewADListResp.AdBean.MaterialBean getIndexStartAdList : startAd) {
                            if (getIndexStartAdList.getPicModule () == PIC_MODULE_5) {

                                if (!startAdList.isEmpty ()) {
                                    for (NewADListResp.AdBean.MaterialBean o : startAdList) {
                                        if (o.getID () == getIndexStartAdList.getID ()) {
                                            continue main;
                                        }
                                    }
                                }
                                getIndexStartAdList.setGroupInfo (new NewAdGroupInfoReportBean (n.getGroupID (), n.getGroupName (), n.getId (), n.getName ()));
                                startAdList.add (getIndexStartAdList);
                            }
                        }
                    }
                }

            }
            if (startAdList.size () > 0) {
                // 获取初始索引
                startAdIndex = new Random().nextInt(startAdList.size ());
            }
        } else {
            // 获取下一个索引，循环轮播
            if (startAdList.size () > 0) {
                startAdIndex = startAdIndex + 1;
            }
        }

        if (!startAdList.isEmpty () && startAdIndex != -1) {
            if (startAdIndex >= startAdList.size ()) {
                startAdIndex = 0;
            }
            LogManager.debug (TAG, "startAdList.get(mIndexStartAdPosition): i =" + startAdIndex + "\t\t" + startAdList.get(startAdIndex));
            return startAdList.get (startAdIndex);
        } else {
            return null;
        }
    }

    /**
     * Module 7 materials from every normal group in the current hour, with no channel filter;
     * rebuilt only on a new hour while normal ads exist.
     */
    public NewADListResp.AdBean.MaterialBean getHomeAd() {
        int h = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY); // 当前小时数
        if (homeAdHour != h && hasNormalAds ()) { // 更换小时数、初次启动，则新的ad有效

            homeAdList.clear ();
            homeAdHour = h;

            for (NewADListResp.AdBean n : normalAds) {
                List<NewADListResp.AdBean.MaterialBean> normal = n.getMaterial ();
                if (normal != null && !normal.isEmpty ()) {
                    if (isInHour (n, h)) {
                        main:
                        for (NewADListResp.AdBean.MaterialBean c : normal) {
                            if (c.getPicModule () == PIC_MODULE_7) {

                                if (!homeAdList.isEmpty ()) {
                                    for (NewADListResp.AdBean.MaterialBean o : homeAdList) {
                                        if (o.getID () == c.getID ()) {
                                            continue main;
                                        }
                                    }
                                }
                                c.setGroupInfo (new NewAdGroupInfoReportBean (n.getGroupID (), n.getGroupName (), n.getId (), n.getName ()));
                                homeAdList.add (c);
                            }
                        }
                    }
                }
            }
            if (homeAdList.size () > 0) {
                // 获取初始索引
                homeAdIndex = new Random().nextInt(homeAdList.size ());
            }
        } else {
            // 获取下一个索引，循环轮播
            if (homeAdList.size () > 0) {
                homeAdIndex = homeAdIndex + 1;
            }
        }

        if (!homeAdList.isEmpty () && homeAdIndex != -1) {
            if (homeAdIndex >= homeAdList.size ()) {
                homeAdIndex = 0;
            }
            LogManager.debug (TAG, "homeAdList.get(mIndexBannerPosition): i =" + homeAdIndex + "\t\t" + homeAdList.get(homeAdIndex));
            return homeAdList.get (homeAdIndex);
        } else {
            return null;
        }
    }

    /**
     * Module 8 materials under the same hour-only rebuild rule as getHomeAd.
     */
    public NewADListResp.AdBean.MaterialBean getEpgListAd() {
        int h = Calendar.getInstance ().get (Calendar.HOUR_OF_DAY); // 当前小时数
        if (epgListAdHour != h && hasNormalAds ()) { // 更换小时数、初次启动，则新的ad有效

            epgListAdList.clear ();
            epgListAdHour = h;

            for (NewADListResp.AdBean n : normalAds) {
                List<NewADListResp.AdBean.MaterialBean> epgListAd = n.getMaterial ();
                if (epgListAd != null && !epgListAd.isEmpty ()) {
                    if (isInHour (n, h)) {
                        main:
                        for (NewADListResp.AdBean.MaterialBean c : epgListAd) {
                            if (c.getPicModule () == PIC_MODULE_8) {

                                if (!epgListAdList.isEmpty ()) {
                                    for (NewADListResp.AdBean.MaterialBean o : epgListAdList) {
                                        if (o.getID () == c.getID ()) {
                                            continue main;
                                        }
                                    }
                                }
                                c.setGroupInfo (new NewAdGroupInfoReportBean (n.getGroupID (), n.getGroupName (), n.getId (), n.getName ()));
                                epgListAdList.add (c);
                            }
                        }
                    }
                }
            }
            if (epgListAdList.size () > 0) {
                // 获取初始索引
                epgListAdIndex = new Random().nextInt(epgListAdList.size ());
            }
        } else {
            // 获取下一个索引，循环轮播
            if (epgListAdList.size () > 0) {
                epgListAdIndex = epgListAdIndex + 1;
            }
        }

        if (!epgListAdList.isEmpty () && epgListAdIndex != -1) {
            if (epgListAdIndex >= epgListAdList.size ()) {
                epgListAdIndex = 0;
            }
            LogManager.debug (TAG, "epgListAdList.get(mIndexEpgListPosition): i =" + epgListAdIndex + "\t\t" + epgListAdList.get(epgListAdIndex));
            return epgListAdList.get (epgListAdIndex);
        } else {
            return null;
        }
    }



    /**
     * Entry k in the group's time list matches current hour k - 1, and 0 matches hour 23. For
     * example, entries "9" and "10" match hours 8 and 9, and "0" matches 23:00 to 23:59. Blank
     * entries are skipped, and a group with no time list never matches. Entries are trimmed and
     * parsed as whole numbers.
     */
    private boolean isInHour(NewADListResp.AdBean adBean, int h) {

        List<String> list = adBean.getTime ();
        if (list != null && !list.isEmpty ()) {
            for (String l : list) {
                if (!TextUtils.isEmpty (l)) {
                    int k = Integer.valueOf (l.trim ());
                    if (k == 0) { // 0点代表业务上的24点
                        k = 23; // 处理 0点 等于 23点（23.59e）
                    } else {
                        k = k - 1; // 需求说明：比如0~10点开始执行动作，那么执行的时长会包括10：00:00，那么比如10点59分等等 k = k - 1;不过精度没有这么高
                    }
                    if (h == k) {
                        return true;
                    }
                }
            }
        }

        LogManager.error (TAG, "小时：" + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        return false;
    }

}
