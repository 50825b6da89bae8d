/*
 * Chooses encoding: PLAIN sends bare JSON, V2 adds JsonCipher encryption.
 */
package com.lordara.base.nhttp.base;

public enum ReqType {
    PLAIN,
    /*第二版本*/
    V2
}
