package com.pellenex.common.entity;

/**
 * Group and ad identity attached to reported material.
 */
public class NewAdGroupInfoReportBean {
    public int groupID;
    public String groupName;
    public int id;
    public String name;

    public NewAdGroupInfoReportBean(int groupID, String groupName, int id, String name) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.id = id;
        this.name = name;
    }
}
