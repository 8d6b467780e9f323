/*
 * Holds optional statistics for one ride and moves them through an Android Parcel. Each of the
 * eight fields is written as an int flag, 0 for null and 1 for present, followed by the value only
 * when it is present. The Parcel constructor reads each flag and then its value in the same field
 * order that writeToParcel uses. CREATOR is the hook Android uses to rebuild instances from a
 * Parcel.
 */
package com.seltalio.vigo.domain.model

import android.os.Parcel
import android.os.Parcelable

data class RideStats(val bikeId: Id?,
                     val rating: Double?,
                     val distance: Long?,
                     val duration: Long?,
                     val restDuration: Long?,
                     val avgSpeed: Double?,
                     val maxAcceleration: Double?,
                     val maxDeceleration: Double?) : Parcelable {
    /**
     * The reads must follow writeToParcel field for field: swapping, say, the distance and
     * duration reads would silently give each the other's value, since both are Longs.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) Id(parcel.readString()!!) else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: a null bikeId writes only the int 0, so the reader skips the string and next
        // reads the flag for rating.
        if (bikeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written inline without a class name, so the reader must read Id's string directly in
            // the same position.
            bikeId.writeToParcel(parcel, 0)
        }

        if (rating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(rating)
        }

        if (distance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(distance)
        }

        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        }

        if (restDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(restDuration)
        }

        if (avgSpeed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(avgSpeed)
        }

        if (maxAcceleration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxAcceleration)
        }

        if (maxDeceleration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxDeceleration)
        }
    }

    /**
     * Returns 0 because none of the fields is a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds it as the static field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<RideStats> {
        override fun createFromParcel(parcel: Parcel): RideStats {
            return RideStats(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable array reading
         * expects.
         */
        override fun newArray(size: Int): Array<RideStats?> {
            return arrayOfNulls(size)
        }
    }
}
