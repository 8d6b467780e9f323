/*
 * Accepts an IMEI when its Long value has exactly 15 digits.
 */
package com.seltalio.vigo.bikesetup.util

object ImeiVerifier {
    const val IMEI_LENGTH = 15

    fun verifyImei(imei: Long): Boolean {
        return imei.toString().length == IMEI_LENGTH
    }
}
