/*
 * ChannelItem has no fields. writeToParcel writes nothing and createFromParcel returns a new
 * instance, so each entry crosses the process boundary as a fresh object.
 */
package com.pellenex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel entry handed to other apps by LivetvService.queryItems.
 */
public class ChannelItem implements Parcelable {

    public ChannelItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcel finds this by the public static field name CREATOR when it rebuilds the entries.
     */
    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel source) {
            return new ChannelItem();
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
