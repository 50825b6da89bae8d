/*
 * Account history response holding a list of records. Each record keeps its type, amount, balance,
 * a time in seconds and a description as strings. Two getters convert instead of returning fields:
 * the time becomes a formatted date-time and the type code becomes an English label.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExpenseHistoryResp implements RestfulEntity, Serializable {
    public List<ExpenseHistory> list;

    @Override
    public String toString() {
        return "ExpenseHistoryResp{" +
                "list=" + list +
                '}';
    }

    //充值使用记录
    public static class ExpenseHistory implements RestfulEntity, Serializable {
        private String type;//类型 1:充值
        private String amount;//操作金额
        private String balance;//进出后剩余的金额
        private String spendingTime;//时间戳（秒）
        private String description;//描述
        public ExpenseHistory(String type, String amount, String balance, String spendingTime, String description) {
            this.type = type;
            this.amount = amount;
            this.balance = balance;
            this.spendingTime = spendingTime;
            this.description = description;
        }

        public String getAmount() {
            return amount;
        }

        public String getBalance() {
            return balance;
        }

        public String getDescription() {
            return description;
        }

        public String getSpendingTime() {
            // Appending "000" to the seconds string turns it into milliseconds, so "60" becomes
            // 60000. A null time gives "null000", and any non-digit text also makes Long.parseLong
            // throw NumberFormatException. A new formatter is built on each call and uses the
            // default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(spendingTime+"000")));
        }

        public String getType() {
            // Only "1" maps to "Recharge". Every other code, including an empty one, gives
            // "Consumption", and a null type throws NullPointerException.
            return type.equals("1")?"Recharge":"Consumption";
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setSpendingTime(String spendingTime) {
            this.spendingTime = spendingTime;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Prints the raw type code and the raw seconds, not the converted values the getters
            // return.
            return "ExpenseHistory{" +
                    "type=" + type +
                    ", amount=" + amount +
                    ", balance=" + balance +
                    ", spendingTime=" + spendingTime +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
