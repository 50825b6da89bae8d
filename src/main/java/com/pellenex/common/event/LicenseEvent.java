/*
 * Request-result event that can also carry a License and an int type, neither set by the
 * constructor.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.License;

public class LicenseEvent extends BaseRequestEvent {
    public int type;
    public License license;

    public LicenseEvent(boolean isSuccess, Object obj) {
        super(isSuccess, obj);
    }
}
