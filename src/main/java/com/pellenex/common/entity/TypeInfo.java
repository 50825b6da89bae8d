/*
 * Serializable tally for one category, identified by id and name, counting total, free, pack and
 * error entries. Each add method raises its counter by exactly one. Each setter overwrites its
 * counter, so setError(0) and similar calls reset a count before a new pass. All counters start at
 * zero, and an int that is raised past Integer.MAX_VALUE wraps to a negative number.
 */
package com.pellenex.common.entity;

import java.io.Serializable;

/**
 * 分类信息
 */

public class TypeInfo implements Serializable {

    int error;
    int free;
    int id;
    String name;
    int pack;
    int total;

    public TypeInfo() {

    }

    /**
     * The four add methods change only their own counter, so raising total has to be done
     * separately with addTotal.
     */
    public void addError() {
        this.error += 1;
    }

    public void addFree() {
        this.free += 1;
    }

    public void addPack() {
        this.pack += 1;
    }

    public void addTotal() {
        this.total += 1;
    }

    public int getError() {
        return this.error;
    }

    public int getFree() {
        return this.free;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getPack() {
        return this.pack;
    }

    public int getTotal() {
        return this.total;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPack(int pack) {
        this.pack = pack;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
