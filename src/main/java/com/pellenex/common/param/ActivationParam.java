/*
 * Holds a number and a package name, both set once by the constructor, as a RestfulEntity
 * parameter object.
 */
package com.pellenex.common.param;

import com.lordara.base.http.RestfulEntity;

public class ActivationParam implements RestfulEntity {
    String number;
    String packName;

    public ActivationParam(String number, String packName) {
        this.number = number;
        this.packName = packName;
    }
}
