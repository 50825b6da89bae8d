/*
 * Carries the Channel that is starting playback; the constructor stores the given reference in a
 * public field.
 */
package com.pellenex.common.event.player;

import com.pellenex.common.entity.Channel;

/**
 * description：播放开始事件
 */

public class StartPlayEvent {
    public Channel channel;
    
    public StartPlayEvent(Channel channel) {
        this.channel = channel;
    }
}
