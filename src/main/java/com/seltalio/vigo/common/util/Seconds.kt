/*
 * Wraps a second count and converts it to milliseconds, whole minutes or an hours-minutes pair.
 */
package com.seltalio.vigo.common.util

import java.util.concurrent.TimeUnit

@JvmInline
value class Seconds(private val seconds: Long) {
    val milliseconds
        get() = TimeUnit.SECONDS.toMillis(seconds)
    val minutes
        get() = TimeUnit.SECONDS.toMinutes(seconds)
    /**
     * For example, 3725 seconds is 62 whole minutes, which gives (1, 2).
     */
    val hoursAndMinutes
        get() = minutes / 60 to minutes % 60
}
