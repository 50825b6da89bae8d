/*
 * Groups five ReportInfoItem sections (license, activation, active account, token and plan) into
 * one serializable report payload. Any section left unassigned stays null.
 */
package com.pellenex.common.param;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;

/**
 * description：提交数据的实体类
 */

public class ReportInfo implements RestfulEntity, Serializable {
    public ReportInfoItem license;
    public ReportInfoItem activation;
    public ReportInfoItem activeAccount;
    public ReportInfoItem token;
    public ReportInfoItem myPlan;
}
