/*
 * Holds a subscription as the API serializes it, with snake_case start and end keys and an integer
 * tier code.
 */
package com.seltalio.vigo.data.bike.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiSubscription(
    val id: String,
    val voucher: String,
    val type: Int,
    @SerialName("starts_at") val startsAt: String,
    @SerialName("ends_at") val endsAt: String? = null
) {

    /**
     * toSubscription maps these tier codes to Subscription.Type values.
     */
    companion object {
        const val INSURANCE_TYPE_BASIC = 1
        const val INSURANCE_TYPE_ADVANCED = 2
        const val INSURANCE_TYPE_PREMIUM = 3
    }

}
