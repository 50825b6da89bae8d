/*
 * Reply to an issue report, holding only a result string.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;

//上报问题返回实体
public class ChannelIssueReportResp implements RestfulEntity, Serializable {
    public String result;
}
