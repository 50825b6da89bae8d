/*
 * A report built with "open_url_report" in ReportBase. Its three ints, type, mode and action, stay
 * 0 until their setters are called.
 */
package com.pellenex.data.serve;

public class ReportOpenUrl extends ReportBase{

    public ReportOpenUrl() {
        super("open_url_report");
    }


    int type;

    int mode;

    int action;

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
