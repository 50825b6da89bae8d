/*
 * A close-URL report record with the kind "close_url_report" that adds three int codes and a close
 * time to the base fields. Each added field is 0 until its setter is called.
 */
package com.pellenex.data.serve;

public class ReportCloseUrl extends ReportBase{

    /**
     * The fixed kind string goes to the base constructor, which also fills in the device and
     * session fields.
     */
    public ReportCloseUrl() {
        super("close_url_report");
    }


    int type;

    int mode;

    int action;

    long close_time;

    public long getClose_time() {
        return close_time;
    }

    public void setClose_time(long close_time) {
        this.close_time = close_time;
    }

    public int getAction() {
        return action;
    }

    public int getMode() {
        return mode;
    }

    public int getType() {
        return type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
