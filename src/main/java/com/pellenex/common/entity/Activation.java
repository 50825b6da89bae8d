/*
 * Carries an activation result as a RestfulEntity: a code, a key and an sn behind getters and
 * setters.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

public class Activation implements RestfulEntity {
    int code;
    String key;
    String sn;

    public int getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getSn() {
        return sn;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Leaves sn out, so printed output shows only the code and the key.
        return "Activation{" +
                "code=" + code +
                ", key='" + key + '\'' +
                '}';
    }
}
