// Stands in for io.michaelrocks:callmemaybe (io.michaelrocks.callmemaybe.CallMeMaybe), which no
// registry serves; the phone metadata comes from io.michaelrocks:libphonenumber-android.
package io.michaelrocks.callmemaybe

import android.content.Context
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

object CallMeMaybe {
    private var phoneNumberUtil: PhoneNumberUtil? = null

    /**
     * The first PhoneEditText makes the one instance, from the application's assets.
     */
    @Synchronized
    internal fun init(context: Context): PhoneNumberUtil =
        phoneNumberUtil ?: PhoneNumberUtil.createInstance(context.applicationContext).also { phoneNumberUtil = it }

    @Synchronized
    fun getPhoneNumberUtil(): PhoneNumberUtil =
        checkNotNull(phoneNumberUtil) { "No PhoneEditText has been created yet" }
}
