/*
 * Account and plan summary holding user contact fields, a balance, an agent phone, the seconds
 * left and a list of plans. getLiveChannelIds joins the channel ids of unexpired plans. It also
 * stores the reminder day count of the latest-expiring plan, which getRemindDay then reads, so it
 * must run first for the reminder to reflect the plans. Day counts divide seconds by 86400 and use
 * -1 for none.
 */
package com.pellenex.common.entity;

import android.text.TextUtils;

import com.lordara.base.http.RestfulEntity;
import com.lordara.base.util.StringUtils;

import java.util.List;

public class MyPlan implements RestfulEntity {
    String logo2;
    String email;
    String userName;
    String region;
    String phone;
    String balance;
    String agentPhone;
    /**
     * Seconds remaining, which both day getters divide by 86400.
     */
    int leftTime;
    /**
     * No setter exists here; only getLiveChannelIds assigns it.
     */
    int remindDayCount;

    List<PlanInfo> planList;

    public String getAgentPhone() {
        return agentPhone;
    }

    public String getBalance() {
        return balance;
    }

    public String getEmail() {
        return email;
    }

    public int getExpireDay() {
        // Zero or negative gives -1; otherwise the result is whole days, truncated, so 200000
        // seconds gives 2.
        return leftTime <= 0 ? -1 : leftTime / 86400;
    }

    public String getLiveChannelIds() {
        StringBuilder builder = new StringBuilder();
        // A boxed Long that unboxes in the comparisons with 0 and dateOfExpiry. A value of 0 means
        // no unexpired plan has been seen yet.
        Long exTime = 0L;
        if (planList != null) {
            for (int i = 0; i < planList.size(); i++) {
                PlanInfo info = planList.get(i);
                //只统计未过期的套餐，提醒天数取最晚到期的套餐
                if (!info.expiry) {
                    if (exTime == 0) {
                        exTime = info.dateOfExpiry;
                        remindDayCount = info.expirationReminderDayCount;
                    } else if (exTime < info.dateOfExpiry) {
                        exTime = info.dateOfExpiry;
                        remindDayCount = info.expirationReminderDayCount;
                    }
                    if (!StringUtils.isEmpty(info.liveChannelIds)) {
                        // The comma goes only between plans, so plans with "1,2" and "5" give
                        // "1,2,5"; with no unexpired plans the result is "".
                        if (builder.length() != 0) builder.append(",");
                        builder.append(info.liveChannelIds);
                    }
                }
            }
        }
        return builder.toString();
    }

    public String getLogo2() {
        return logo2;
    }

    public String getPhone() {
        return phone;
    }

    public List<PlanInfo> getPlanList() {
        return planList;
    }

    public String getRegion() {
        return region;
    }

    public int getRemindDay() {
        if (remindDayCount <= 0) return -1;
        if (leftTime <= 0) return -1;
        int day = leftTime / 86400;
        // Returns the days left only inside the reminder window. For 259200 seconds, which is 3
        // days, a count of 5 gives 3 but a count of 2 gives -1.
        return day <= remindDayCount ? day : -1;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isUserInfoFull() {
        // True only when all four fields are non-empty.
        return !(TextUtils.isEmpty(userName) || TextUtils.isEmpty(region) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(email));
    }

    public boolean isUserInfoNotNull() {
        // True when at least one of the four fields is non-empty.
        return !(TextUtils.isEmpty(userName) && TextUtils.isEmpty(region) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email));
    }

    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlanList(List<PlanInfo> planList) {
        this.planList = planList;
    }

    public void setRegion(String region) {
        this.region = region;
    }

}
