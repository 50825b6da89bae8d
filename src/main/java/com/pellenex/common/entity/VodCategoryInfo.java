/*
 * RestfulEntity and Serializable wrapper that pairs a version number with a list whose elements
 * are themselves VodCategoryInfo, so the structure can nest to any depth.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;
import java.util.List;

public class VodCategoryInfo implements RestfulEntity, Serializable {
    /**
     * Null until set, and each element can carry its own nested list and version.
     */
    List<VodCategoryInfo> list;
    long version;

    public List<VodCategoryInfo> getList() {
        return this.list;
    }

    public long getVersion() {
        return this.version;
    }

    public void setList(List<VodCategoryInfo> list) {
        this.list = list;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
