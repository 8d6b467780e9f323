/*
 * Converts an ApiSubscription into a domain Subscription, turning its integer tier code into a
 * Subscription.Type and its timestamps into dates.
 */
package com.seltalio.vigo.data.bike.model

import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.data.serialization.toDate
import com.seltalio.vigo.domain.model.Subscription

fun ApiSubscription.toSubscription() = Subscription(
    id = id.toId(),
    voucher = voucher,
    type = when (type) {
        // A code other than 1, 2 or 3 (for example 4) falls to the else branch and gives UNKNOWN
        // instead of failing.
        ApiSubscription.INSURANCE_TYPE_BASIC -> Subscription.Type.BASIC
        ApiSubscription.INSURANCE_TYPE_ADVANCED -> Subscription.Type.ADVANCED
        ApiSubscription.INSURANCE_TYPE_PREMIUM -> Subscription.Type.PREMIUM
        else -> Subscription.Type.UNKNOWN
    },
    startsAt = startsAt.toDate()!!,
    endsAt = endsAt.toDate()
)
