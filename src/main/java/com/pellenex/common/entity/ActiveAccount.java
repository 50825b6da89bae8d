package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

/**
 * Reply of the account registration: code 1 means the account is registered.
 */
public class ActiveAccount implements RestfulEntity {
    /**
     * Stays 0 when never set, which is not the registered value 1.
     */
    int code;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ActiveAccount{code=" + code + '}';
    }
}
