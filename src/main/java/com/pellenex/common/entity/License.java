/*
 * License reply holding a code, a numeric sn, a chip id, MAC addresses and a key; only the code
 * can be set.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

public class License implements RestfulEntity {
    int code;
    /**
     * An int here, whereas Activation keeps sn as a String.
     */
    int sn;
    String chipid;
    String mac;
    String wifiMac;
    String key;

    public String getChipid() {
        return chipid;
    }

    public int getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getMac() {
        return mac;
    }

    public int getSn() {
        return sn;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
