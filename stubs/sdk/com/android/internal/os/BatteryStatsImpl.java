/*
 * Stand-in for the platform's hidden battery statistics (com.android.internal.os.BatteryStatsImpl,
 * which android-all 35 does not have). It only keeps the size of the statistics it was read from;
 * distributing the work does nothing.
 */
package com.android.internal.os;

import android.os.Parcel;
import android.os.Parcelable;

public final class BatteryStatsImpl {

    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR = new Parcelable.Creator<BatteryStatsImpl>() {
        @Override
        public BatteryStatsImpl createFromParcel(Parcel in) {
            // Nothing is read from the parcel, unlike the platform class, which reads the
            // statistics from it.
            return new BatteryStatsImpl(in.dataSize());
        }

        @Override
        public BatteryStatsImpl[] newArray(int size) {
            return new BatteryStatsImpl[size];
        }
    };

    private final int dataSize;

    private BatteryStatsImpl(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void distributeWorkLocked(int which) {
    }
}
