/*
 * Serializable holder for a channel feedback request: an id, an event code and a list string, with
 * getters, setters and a readable toString.
 */
package com.pellenex.data.params;

import java.io.Serializable;

public class FeedbackChannelParam implements Serializable{
    private int event;
    private int id;
    private String list;

    /**
     * Arguments come in the order id, event, list, which differs from the field order.
     */
    public FeedbackChannelParam(int id, int event, String list) {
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

    @Override
    public String toString() {
        // The printed label is "FeedbackParam", not the class name.
        return "FeedbackParam{" +
                "event=" + event +
                ", id=" + id +
                ", list='" + list + '\'' +
                '}';
    }
}
