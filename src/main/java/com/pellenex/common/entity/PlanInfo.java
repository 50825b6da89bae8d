/*
 * Serializable record of a plan a user holds. It keeps the expiry moment as epoch seconds and
 * turns it into a display string, using the pattern from Config, or into a whole number of days
 * remaining, measured against the device clock. The expiry flag is stored separately and set only
 * through setExpiry, never derived from dateOfExpiry.
 */
package com.pellenex.common.entity;

import android.util.Log;

import com.pellenex.common.Config;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlanInfo implements Serializable {
    long dateOfExpiry;
    String dramaType;
    int expirationReminderDayCount;
    boolean expiry;
    String liveChannelIds;
    String movieType;
    String name;
    float price;
    int unit;

    /**
     * A pattern Config supplies is applied on every call, so a change in Config shows up on the
     * next call without rebuilding this object.
     */
    public String getDateOfExpiry() {
        String timeFormat = Config.getInstance().getTimeFormat();
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        try {
            // dateOfExpiry is in seconds, and multiplying by 1000 gives the milliseconds Date
            // expects.
            return sdf.format(new Date(this.dateOfExpiry * 1000));
        }catch (Exception e){
            // A formatting failure is logged, and execution then falls through to return an empty
            // string instead of propagating.
            Log.i("PlanInfo", e.getMessage());
        }
        return "";
    }

    /**
     * Compares epoch seconds with the current clock, so the result changes from call to call and
     * depends on the device time being right.
     */
    public int getLeftDays() {
        long now = System.currentTimeMillis() / 1000;
        long leftSeconds = dateOfExpiry - now;
        // Integer division truncates toward zero: 129600 s left gives 1, 43200 s past expiry gives
        // 0, and 172800 s past gives -2.
        long leftDays = leftSeconds / (60 * 60 * 24);
        return (int) leftDays;
    }

    public String getName() {
        return this.name;
    }

    public boolean isExpiry() {
        return this.expiry;
    }

    public void setExpiry(boolean expiry) {
        this.expiry = expiry;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the raw seconds value of dateOfExpiry, not the formatted date.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlanInfo{");
        sb.append("dateOfExpiry=").append(dateOfExpiry);
        sb.append(", name='").append(name).append('\'');
        sb.append(", expiry=").append(expiry);
        sb.append(", movieType='").append(movieType).append('\'');
        sb.append(", dramaType='").append(dramaType).append('\'');
        sb.append(", liveChannelIds='").append(liveChannelIds).append('\'');
        sb.append(", price=").append(price);
        sb.append(", unit=").append(unit);
        sb.append(", expirationReminderDayCount=").append(expirationReminderDayCount);
        sb.append('}');
        return sb.toString();
    }
}
