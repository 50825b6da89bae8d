/*
 * Records playback report events as a bounded log of timestamped JSON strings. The report methods
 * build open, close, preroll and parser records and stamp each with an increasing sequence number.
 * Each record is serialized with Gson and appended through addEvent. Open, close and parser
 * records are dropped while no channel is set. markStart and markEnd store the current time as
 * strings, and getters expose the channel name, both times and the event list.
 */
package com.pellenex.data.data;

import com.google.gson.Gson;
import com.pellenex.common.entity.Channel;
import com.pellenex.data.serve.ReportCloseUrl;
import com.pellenex.data.serve.ReportOpenUrl;
import com.pellenex.data.serve.ReportParserUrl;
import com.pellenex.data.serve.ReportPreroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造数据上报的Url相关的序列，包括Channel序列。
 */
public class ReportSequencer {
    /**
     * Guards the event list and the start and end times; nextSeq uses the instance lock instead.
     */
    public static byte[] LOCK = new byte[1];
    private static ReportSequencer instance;
    private Channel channel;

    /**
     * Each entry has the form "<millis>:<json>", and at most 500 are kept.
     */
    private List<String> events = new ArrayList<>();
    private String startTime;
    private String endTime;
    private int mode;
    private int type = 0;
    /**
     * Static and never reset here, so numbers keep rising across all record kinds. The first call
     * returns 1 and the next returns 2.
     */
    public static int sequence = 0;

    private ReportSequencer() {
    }

    public static synchronized ReportSequencer getInstance() {
        if (instance == null) {
            instance = new ReportSequencer();
        }
        return instance;
    }

    private void addEvent(String url) {
        synchronized (LOCK) {
            events.add(System.currentTimeMillis() + ":" + url);
            // When a 501st entry is added, the oldest one is removed, which keeps the list at 500.
            if (events.size() > 500) {
                events.remove(0);
            }
        }
    }

    /**
     * Joins with commas and no spaces. For example, [a, b, c] gives "a,b,c", and a null or empty
     * list gives "".
     */
    public String joinList(List<String> values) {
        if (values == null || values.size() == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(values.get(i));
        }
        return buffer.toString();
    }

    /**
     * 记录开始时间
     */
    public void markStart() {
        synchronized (LOCK) {
            startTime = "" + System.currentTimeMillis();
        }
    }

    /**
     * 记录关闭url的时间
     */
    public void markEnd() {
        synchronized (LOCK) {
            endTime = "" + System.currentTimeMillis();
        }
    }

    /**
     * 每次上报时序号＋1
     *
     * @return
     */
    public synchronized int nextSeq() {
        sequence = sequence + 1;
        return sequence;
    }


    /**
     * 给日志构建打开url的json
     */
    public void reportOpen(int start_time, String url) {
        if (channel == null) {
            return;
        }
        // The open record sets mode to 4, and reportClose reuses whatever mode was last stored.
        mode = 4;
        ReportOpenUrl reportOpenUrl = new ReportOpenUrl();
        reportOpenUrl.setSeq(nextSeq());
        reportOpenUrl.setMode(mode);
        reportOpenUrl.setAction(start_time);
        reportOpenUrl.setType(type);
        reportOpenUrl.setUrl(url);
        String s = new Gson().toJson(reportOpenUrl);
        addEvent(s);
    }

    /**
     * 给日志构建关闭url的json
     */
    public void reportClose(int start_time, String url, long total_time) {
        if (channel == null) {
            return;
        }
        ReportCloseUrl reportCloseUrl = new ReportCloseUrl();
        reportCloseUrl.setSeq(nextSeq());
        reportCloseUrl.setUrl(url);
        reportCloseUrl.setAction(start_time);
        reportCloseUrl.setType(type);
        reportCloseUrl.setMode(mode);
        reportCloseUrl.setClose_time(total_time);
        String s = new Gson().toJson(reportCloseUrl);
        addEvent(s);
    }

    public void setChannel(Channel channel) {
        this.channel = channel;

    }

    /**
     * 构建preroll上报的json
     */
    public void reportPreroll(ReportPreroll preroll) {
        // Unlike the other reports, a preroll is logged even when no channel is set.
        preroll.setSeq(nextSeq());
        String s = new Gson().toJson(preroll);
        addEvent(s);
    }

    /**
     * 构建解码完成后的json
     */
    public void reportParser(String url) {
        if (channel == null) {
            return;
        }
        ReportParserUrl reportParserUrl = new ReportParserUrl();
        reportParserUrl.setSeq(nextSeq());
        reportParserUrl.setUrl(url);
        String s = new Gson().toJson(reportParserUrl);
        addEvent(s);
    }

    /**
     * Returns the internal list itself, which addEvent keeps changing under LOCK.
     */
    public List<String> getEvents() {
        return events;
    }

    public String getChannelName() {
        // Returns an empty string while no channel is set.
        return channel != null ? channel.getName() : "";
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
