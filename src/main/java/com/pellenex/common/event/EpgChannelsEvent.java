/*
 * Request-result event that can also carry a View and an int position, both left unset by the
 * constructor.
 */
package com.pellenex.common.event;

import android.view.View;

/**
 * Epg节目接口
 */

public class EpgChannelsEvent extends BaseRequestEvent {

    public View layout;
    public int position;

    public EpgChannelsEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
