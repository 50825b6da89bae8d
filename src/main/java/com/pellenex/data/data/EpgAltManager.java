/*
 * Caches one programme guide, indexed by channel id, and answers time-based queries on it.
 * requestEpg starts an EpgShiftRequester and sets a flag that blocks further requests until
 * onEpgResult is called. onEpgResult replaces the whole index when a guide arrives and always
 * posts EpgInfoEvent2. The queries read programsById without locking and compare second timestamps
 * with millisecond inputs divided by 1000.
 */
package com.pellenex.data.data;

import com.pellenex.common.entity.Epg;
import com.pellenex.common.event.EpgInfoEvent2;
import com.lordara.base.debug.logger.LogManager;
import com.pellenex.data.request.EpgShiftRequester;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgAltManager {

    private static EpgAltManager instance;

    /**
     * Last guide received, read by hasPrograms; programsById holds the same programme lists keyed
     * by string id.
     */
    public Epg epg;

    private boolean requesting;

    private Map<String, List<Epg.Programs>> programsById;

    private long lastUpdateTime;

    public static synchronized EpgAltManager getInstance() {
        if (instance == null)
            instance = new EpgAltManager();
        return instance;
    }

    private EpgAltManager() {
        requesting = false;
        programsById = new HashMap<String, List<Epg.Programs>>();
        lastUpdateTime = 0;
    }

    /**
     * 获取指定频道在指定时间所在的节目
     *
     * @param timeInMillis
     * @return
     */
    public Epg.Programs getCurrentProgram(String id, long timeInMillis) {
        // Returns the first programme whose begin and end, in seconds, enclose the time. Both ends
        // are inclusive, so at a shared boundary the earlier entry wins. Example: 90500 ms becomes
        // 90 s and matches a programme running from 60 to 90.
        List<Epg.Programs> programses = getPrograms(id);
        if (null == programses) {
            return null;
        }
        long ts = timeInMillis / 1000;
        for (int i = 0; i < programses.size(); i++) {
            Epg.Programs programs = programses.get(i);
            if (programs.endTime >= ts && programs.beginTime <= ts) {
                return programs;
            }
        }

        return null;
    }

    /**
     * 返回一个频道所有节目.
     *
     * @param id 频道id
     * @return
     */
    public List<Epg.Programs> getPrograms(String id) {
        if (!programsById.containsKey(id)) {
            return null;
        }
        return programsById.get(id);
    }

    /**
     * 返回一个频道从当前时间开始的节目, 最多limit个, -1代表不限
     */
    public List<Epg.Programs> getUpcomingPrograms(String id, int limit) {
        return getProgramsFrom(id, System.currentTimeMillis(), limit);
    }

    /**
     * 返回一个频道从指定时间开始的所有节目
     *
     * @param id
     * @param timestamp
     * @return
     */
    public List<Epg.Programs> getProgramsFrom(String id, long timestamp, int limit) {
        // Keeps programmes that have not ended by the given time, including the one on air, in
        // list order. limit -1 means no limit; the size check runs after each element, so limit 0
        // returns at most the first programme, and only if it qualifies.
        List<Epg.Programs> programsList = getPrograms(id);
        if (null == programsList) {
            return null;
        }
        List<Epg.Programs> result = new ArrayList<Epg.Programs>();
        long ts = timestamp / 1000;
        for (int i = 0; i < programsList.size(); i++) {
            Epg.Programs program = programsList.get(i);
            /**
             * 当节目结束时间大于等于ts时, 代表该节目会被显示在当前频道条中.
             */
            if (program.endTime >= ts) {
                result.add(program);
            }
            if (limit != -1 && result.size() >= limit) {
                return result;
            }
        }
        return result;
    }


    public void onEpgResult(Boolean success, Epg newEpg) {
        LogManager.info("EPG------", "setResult1");
        requesting = false;
        // A null guide keeps the previous index and update time; the event is posted in both cases
        // with the success flag as given.
        if (newEpg != null) {
            epg = newEpg;
            programsById.clear();

            ArrayList<Epg.List> lists = newEpg.getList();

            if (lists != null && !lists.isEmpty()) {
                for (int i = 0; i < lists.size(); i++) {
                    Epg.List list = lists.get(i);
                    // Keys are the list id turned into a string, so lookups must use the same
                    // string form; a repeated id keeps the later list.
                    programsById.put("" + list.id, list.programs);
                }
            }
            lastUpdateTime = System.currentTimeMillis();
        }

        EpgInfoEvent2 event = new EpgInfoEvent2(success);
        EventBus.getDefault().post(event);
    }


    public List<Epg.Programs> getProgramsFromNow(String id) {
        return getProgramsFrom(id, System.currentTimeMillis(), -1);
    }

    /**
     * 请求各频道的节目单
     */
    public void requestEpg() {
        // Drops the call while a request is pending; only onEpgResult clears the flag, so a
        // request that never reports back blocks all later ones.
        if (requesting)
            return;

        requesting = true;
        new EpgShiftRequester("1", 7, 1).execute();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * True when the stored guide has at least one channel list with programmes; the log calls do
     * not affect the result.
     */
    public boolean hasPrograms() {
        if (epg != null) {
            ArrayList<Epg.List> list = epg.getList();
            if (list != null && !list.isEmpty()) {

                LogManager.info("EPG------", "list != null && !list.isEmpty()");

                for (int i = 0; i < list.size(); i++) {
                    List<Epg.Programs> programses = list.get(i).programs;
                    if (programses != null && programses.size() > 0) {
                        LogManager.info("EPG------", "programses.size() >0");
                        return true;
                    }
                }

            }
        } else {
            LogManager.info("EPG------", "mEpg == null");
        }
        return false;
    }


}
