/*
 * Event with no payload that signals playback stopping, so only its type carries meaning.
 */
package com.pellenex.common.event.player;

/**
 * description：停止播放事件
 */

public class StopPlayEvent {
    public StopPlayEvent() {
    }
}
