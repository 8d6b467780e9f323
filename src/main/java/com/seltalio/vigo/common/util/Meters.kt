/*
 * Wraps a meter count, and kilometers truncates, so 1999 meters gives 1.
 */
package com.seltalio.vigo.common.util

@JvmInline
value class Meters(val meters: Long) {
    val kilometers
        get() = meters / 1000
    val isLessThanAKilometer
        get() = meters < 1000
}
