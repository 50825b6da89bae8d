/*
 * Request-result event with no fields beyond those of BaseRequestEvent.
 */
package com.pellenex.common.event;

public class VodCategoryEvent extends BaseRequestEvent {

    public VodCategoryEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }

}
