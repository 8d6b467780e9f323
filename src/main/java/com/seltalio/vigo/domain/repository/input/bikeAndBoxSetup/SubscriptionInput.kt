/*
 * Carries the single, required voucher String that a subscription input needs.
 */
package com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup

data class SubscriptionInput(
    val voucher: String
)
