/*
 * An Event variant whose object setters only store fields and skip createEventObject. The object
 * value is then built when EventReporter calls createEventObject just before sending.
 */
package com.lordara.base.reporter;

public abstract class NewEvent extends Event {

    public NewEvent(byte fv, short type) {
        super(fv, type);
    }

    @Override
    public Event addActionId(int aid) {
        eventObject.aid = aid;
        return this;
    }

    @Override
    public Event addCommonData(Object common) {
        eventObject.common = common;
        return this;
    }

    @Override
    public Event addExtObj(Object extObj) {
        eventObject.ext = extObj;
        return this;
    }
}
