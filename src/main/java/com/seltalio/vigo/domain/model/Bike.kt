/*
 * Models a bike with its identity, specs, ride totals and optional live status, box and
 * subscription, and lets it be passed between Android components as a Parcelable.
 */
package com.seltalio.vigo.domain.model

import android.os.Parcel
import android.os.Parcelable

data class Bike(
    val id: Id,
    val boxId: Id,
    val manufacturer: String,
    val model: String,
    val year: Int,
    val mileage: Int,
    val insuranceEnabled: Boolean,
    val totalRideStats: RideStats,
    val status: BikeStatus?,
    val box: Box?,
    val subscription: Subscription?
) : Parcelable {

    // status, box and subscription are not written to the parcel
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Id::class.java.classLoader)!!,
        parcel.readParcelable(Id::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(RideStats::class.java.classLoader)!!,
        null,
        null,
        null
    )

    /**
     * Writes fields in the same order the Parcel constructor reads them, so changing either order
     * alone breaks reading; the boolean is stored as byte 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(id, flags)
        parcel.writeParcelable(boxId, flags)
        parcel.writeString(manufacturer)
        parcel.writeString(model)
        parcel.writeInt(year)
        parcel.writeInt(mileage)
        parcel.writeByte(if (insuranceEnabled) 1 else 0)
        parcel.writeParcelable(totalRideStats, flags)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this creator to rebuild a Bike from a Parcel; after the round trip, status, box
     * and subscription are null.
     */
    companion object CREATOR : Parcelable.Creator<Bike> {
        override fun createFromParcel(parcel: Parcel): Bike {
            return Bike(parcel)
        }

        override fun newArray(size: Int): Array<Bike?> {
            return arrayOfNulls(size)
        }
    }
}
