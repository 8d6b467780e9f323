/*
 * Wraps a string identifier so it can travel in parcels.
 */
package com.seltalio.vigo.domain.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Id(val id: String) : Parcelable {

    companion object {
        /**
         * The getter builds a new Id("0") on each access rather than caching one.
         */
        val zero: Id
            get() = Id("0")
    }
}
