/*
 * Serializable data holder for one purchasable plan. It carries an id, name, explanation, price
 * and unit, the live channel ids as one raw string, a hidden flag, and the expiration reminder day
 * count and words. Every member is a plain getter or setter with no validation, so null or
 * out-of-range values pass through unchanged.
 */
package com.pellenex.common.entity;

import java.io.Serializable;

public class Plan implements Serializable {
    int expirationReminderDayCount;
    String expirationReminderWords;
    String explanation;
    int id;
    /**
     * Read by isHidden() and written by setHidden(), so bean tools that derive property names from
     * accessors see a property called hidden.
     */
    boolean isHidden;
    /**
     * Kept as a single string; nothing in this class splits or parses it.
     */
    String liveChannelIds;
    String name;
    /**
     * Stored as float, so prices that are not exact binary fractions are held approximately.
     */
    float price;
    int unit;

    public int getExpirationReminderDayCount() {
        return this.expirationReminderDayCount;
    }

    public String getExpirationReminderWords() {
        return this.expirationReminderWords;
    }

    public String getExplanation() {
        return this.explanation;
    }

    public int getId() {
        return this.id;
    }

    public String getLiveChannelIds() {
        return this.liveChannelIds;
    }

    public String getName() {
        return this.name;
    }

    public float getPrice() {
        return this.price;
    }

    public int getUnit() {
        return this.unit;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public void setExpirationReminderDayCount(int expirationReminderDayCount) {
        this.expirationReminderDayCount = expirationReminderDayCount;
    }

    public void setExpirationReminderWords(String expirationReminderWords) {
        this.expirationReminderWords = expirationReminderWords;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLiveChannelIds(String liveChannelIds) {
        this.liveChannelIds = liveChannelIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
