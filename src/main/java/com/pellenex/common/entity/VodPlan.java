/*
 * Parcelable type with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so after passing through a Parcel a VodPlan arrives as a new, empty object.
 */
package com.pellenex.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VodPlan implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<VodPlan> CREATOR = new Parcelable.Creator<VodPlan>() {
        @Override
        public VodPlan createFromParcel(Parcel parcel) {
            return new VodPlan(parcel);
        }

        @Override
        public VodPlan[] newArray(int size) {
            return new VodPlan[size];
        }
    };

    public VodPlan() {
    }

    public VodPlan(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
