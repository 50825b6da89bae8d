/*
 * RestfulEntity for a recharge response: the resulting balance, a numeric code and a list of
 * PlanInfo entries, which stays null until set.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.util.List;

public class RechargeResult implements RestfulEntity {
    float balance;
    int code;
    List<PlanInfo> planList;

    public float getBalance() {
        return this.balance;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this object.
     */
    public List<PlanInfo> getPlanList() {
        return this.planList;
    }

    /**
     * Takes an int, so any balance set through here has no fractional part.
     */
    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPlanList(List<PlanInfo> planList) {
        this.planList = planList;
    }
}
