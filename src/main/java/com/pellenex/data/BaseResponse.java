package com.pellenex.data;

import com.lordara.base.http.RestfulEntity;

/**
 * Plain reply of the feedback server: code 200 means the feedback was taken.
 */
public class BaseResponse implements RestfulEntity {
    /**
     * Stays 0 when never set, which is not the accepted value 200.
     */
    int code;

    public int getCode() {
        return code;
    }
}
