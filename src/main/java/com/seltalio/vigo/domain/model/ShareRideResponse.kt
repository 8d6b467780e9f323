/*
 * Wraps the single text returned when a ride is shared.
 */
package com.seltalio.vigo.domain.model

data class ShareRideResponse (val text: String)
