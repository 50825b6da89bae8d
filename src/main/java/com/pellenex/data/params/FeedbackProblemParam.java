/*
 * Serializable holder for a feedback request with an id, an event code and a list string, shaped
 * like FeedbackChannelParam but without its own toString.
 */
package com.pellenex.data.params;

import java.io.Serializable;

/**
 * 播放问题反馈的Param
 */

public class FeedbackProblemParam implements Serializable {
    private int event;
    private int id;
    private String list;

    /**
     * Takes id first, then event and list.
     */
    public FeedbackProblemParam(int id, int event, String list) {
        this.id = id;
        this.event = event;
        this.list = list;
    }

    public int getEvent() {
        return event;
    }

    public int getId() {
        return id;
    }

    public String getList() {
        return list;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(String list) {
        this.list = list;
    }

}
