/*
 * Epg plus a version string read through getVersion.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

public class EpgChannel extends Epg implements RestfulEntity {
    public String getVersion() {
        return version;
    }

    String version;
}
