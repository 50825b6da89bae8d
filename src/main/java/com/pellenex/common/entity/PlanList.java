/*
 * getList hands out the held list itself, not a copy, so a caller's changes show up in this
 * entity.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.util.List;

/**
 * Plans that can be ordered.
 */
public class PlanList implements RestfulEntity {
    List<Plan> list;

    public List<Plan> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "PlanList{list=" + list + '}';
    }
}
