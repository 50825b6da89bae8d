/*
 * Collects the report items for activation, license, plan, token and active account into one
 * ReportInfo owned by a singleton. Each setter replaces one field of that shared object.
 * getReportInfo returns that same instance, so later setter calls are visible to anyone already
 * holding it.
 */
package com.pellenex.data.data;

import com.pellenex.common.param.ReportInfo;
import com.pellenex.common.param.ReportInfoItem;

/**
 * 辅助记录Report相关的信息
 */
public class ReportInfoHolder {
    private static ReportInfoHolder instance;

    private ReportInfo reportInfo;

    private ReportInfoHolder() {
        reportInfo = new ReportInfo();
    }

    public static synchronized ReportInfoHolder getInstance() {
        if (instance == null) {
            instance = new ReportInfoHolder();
        }

        return instance;
    }

    public void setActivation(ReportInfoItem activation) {
        reportInfo.activation = activation;
    }

    public void setLicense(ReportInfoItem license) {
        reportInfo.license = license;
    }

    public void setMyPlan(ReportInfoItem planInfo){
        reportInfo.myPlan = planInfo;
    }

    public void setToken(ReportInfoItem token) {
        reportInfo.token = token;
    }

    public void setActiveAccount(ReportInfoItem account) {
        reportInfo.activeAccount = account;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }
}
