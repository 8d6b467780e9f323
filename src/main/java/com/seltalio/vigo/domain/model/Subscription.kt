/*
 * Holds a voucher-based subscription with its tier and start date; the end date may be null.
 */
package com.seltalio.vigo.domain.model

import java.util.Date

data class Subscription(val id: Id,
                        val voucher: String,
                        val type: Type,
                        val startsAt: Date,
                        val endsAt: Date?) {
    enum class Type {
        BASIC, ADVANCED, PREMIUM, UNKNOWN
    }
}
