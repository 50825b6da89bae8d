/*
 * Caches the programme guide returned by EpgRequester, indexed by channel id, and answers
 * time-based queries on it. requestEpg sets a flag that blocks further requests until onEpgResult
 * is called. onEpgResult replaces the whole index on a non-null guide and always posts an
 * EpgInfoEvent with the flag and guide it received. Queries read programsById without locking and
 * compare second timestamps with millisecond inputs divided by 1000.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.event.EpgInfoEvent;
import com.pellenex.data.request.EpgRequester;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgManager {

    private static EpgManager instance;

    private boolean requesting;

    private Map<String, List<Epg.Programs>> programsById;

    private long lastUpdateTime;

    private Context context;

    public static synchronized EpgManager getInstance() {
        if (instance == null)
            instance = new EpgManager(BaseApplication.getInstance());
        return instance;
    }

    private EpgManager(Context context) {
        requesting = false;
        programsById = new HashMap<String, List<Epg.Programs>>();
        lastUpdateTime = 0;
        this.context = context;
    }

    /**
     * 获取指定频道在指定时间所在的节目
     *
     * @param timeInMillis
     * @return
     */
    public Epg.Programs getCurrentProgram(String id, long timeInMillis) {
        // Returns the first programme whose begin and end, in seconds, enclose the time, with both
        // ends inclusive; a missing or empty list gives null. Example: 3600999 ms is 3600 s and
        // matches a programme from 3000 to 3600.
        List<Epg.Programs> programses = getPrograms(id);
        if (null != programses && programses.size() > 0) {
            long ts = timeInMillis / 1000;
            for (int i = 0; i < programses.size(); i++) {
                Epg.Programs programs = programses.get(i);
                if (programs.endTime >= ts && programs.beginTime <= ts) {
                    return programs;
                }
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
        // The debug log runs before and after the lookup, so every query writes at least one line.
        com.nostra13.universalimageloader.utils.L.d("BaseMainActivity", "1111id:"+id);
        if (!programsById.containsKey(id)) {
            return null;
        }
        com.nostra13.universalimageloader.utils.L.d("BaseMainActivity", "2222id:"+id);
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
        // Keeps programmes whose end is not before the given time, so the one on air is included.
        // limit -1 means no limit; the check runs after each element, so limit 0 returns at most
        // the first programme, and only if it qualifies.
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

    /**
     * A null guide keeps the previous index and update time; the event is still posted and carries
     * that null guide.
     */
    public void onEpgResult(Boolean success, Epg epg) {
        requesting = false;
        if (epg != null) {

            programsById.clear();

            ArrayList<Epg.List> lists = epg.getList();

            if (lists != null && !lists.isEmpty()) {
                for (int i = 0; i < lists.size(); i++) {
                    Epg.List list = lists.get(i);
                    // Keys are the list id as a string; a repeated id keeps the later list.
                    programsById.put("" + list.id, list.programs);
                }
            }
            lastUpdateTime = System.currentTimeMillis();
        }

        EpgInfoEvent event = new EpgInfoEvent(success, epg);
        EventBus.getDefault().post(event);
    }

    public List<Epg.Programs> getProgramsFromNow(String id) {
        return getProgramsFrom(id, System.currentTimeMillis(), -1);
    }

    /**
     * 请求各频道的节目单
     */
    public void requestEpg() {
        // Ignores the call while a request is pending; only onEpgResult clears the flag.
        if (requesting)
            return;

        requesting = true;
        new EpgRequester().execute();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
