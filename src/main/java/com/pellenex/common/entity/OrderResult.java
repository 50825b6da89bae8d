/*
 * Holds the balance and numeric code returned for a plan order request, as a RestfulEntity with
 * plain accessors.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

public class OrderResult implements RestfulEntity {
    float balance;
    int code;

    public float getBalance() {
        return balance;
    }

    public int getCode() {
        return code;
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
}
