/*
 * Public group id, group name, ad id and name, set together by one constructor. It is Serializable
 * so it can sit inside MaterialBean.
 */
package com.pellenex.common.entity;

import java.io.Serializable;

public class NewAdGroupInfoReportBean implements Serializable {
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
