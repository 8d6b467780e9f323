/*
 * Value type holding a UUID string and unsigned 16-bit major and minor numbers.
 */
package com.seltalio.vigo.events.proximityscan

data class Beacon(val uuid: String, val major: UShort, val minor: UShort)
