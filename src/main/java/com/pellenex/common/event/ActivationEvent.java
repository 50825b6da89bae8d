/*
 * Request-result event that can also carry an Activation and an int type, both left unset by the
 * constructor.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.Activation;

public class ActivationEvent extends BaseRequestEvent {
    public Activation activation;
    public int type;

    public ActivationEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
