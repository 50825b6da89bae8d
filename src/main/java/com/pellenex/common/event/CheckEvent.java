/*
 * Event carrying one public boolean, set from the constructor argument.
 */
package com.pellenex.common.event;

public class CheckEvent {

    public boolean isCheck = false;

    public CheckEvent(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
