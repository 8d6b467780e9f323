/*
 * Models a leaderboard with icon, title and scopes, parcelled by hand through a Parcel
 * constructor, writeToParcel and the CREATOR companion.
 */
package com.seltalio.vigo.domain.model

import android.os.Parcel
import android.os.Parcelable

data class LeaderBoard(
    val icon: String,
    val title: String,
    val scopeList: List<Scope>
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them; scopes are not in the parcel,
     * so a rebuilt board has an empty scopeList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        scopeList = listOf()
    ) {
    }

    /**
     * Write order must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LeaderBoard> {
        override fun createFromParcel(parcel: Parcel): LeaderBoard {
            return LeaderBoard(parcel)
        }

        override fun newArray(size: Int): Array<LeaderBoard?> {
            return arrayOfNulls(size)
        }
    }
}
