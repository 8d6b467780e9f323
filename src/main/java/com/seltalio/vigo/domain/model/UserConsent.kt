/*
 * Pairs a consent Type with a yes/no flag and makes both Parcelable, so they can be passed in
 * Android bundles and intents. The parcel holds the enum constant's name as a string, then the
 * flag as an int. CREATOR must read these back in that same order. Type has its own Parcelable
 * support, which writes only its name.
 */
package com.seltalio.vigo.domain.model

import android.os.Parcel
import android.os.Parcelable

data class UserConsent(
    val type: UserConsent.Type,
    val consented: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        // The Boolean is stored as 1 or 0. The reader treats any non-zero int as true.
        parcel.writeInt(if (consented) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class Type : Parcelable {
        TERMS_OF_SERVICE,
        MARKETING;

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UserConsent.Type> {
            override fun createFromParcel(parcel: Parcel): UserConsent.Type {
                return UserConsent.Type.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UserConsent.Type?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<UserConsent> {
        override fun createFromParcel(parcel: Parcel): UserConsent {
            val typeName = parcel.readString()!!
            // valueOf throws IllegalArgumentException when the string matches no constant of Type.
            val type = Type.valueOf(typeName)
            return UserConsent(type, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<UserConsent?> {
            return arrayOfNulls(size)
        }
    }
}
