package com.seltalio.vigo.common.util.coroutines

import android.os.SystemClock
import com.seltalio.vigo.common.util.Seconds
import kotlinx.coroutines.delay
import kotlin.math.max

/**
 * Repeats the [block] of code indefinitely with a given time [interval] between the starts of consecutive invocations.
 * The time spent inside [block] is subtracted from the delay before the next invocation.
 */
suspend inline fun repeatEvery(interval: Seconds, block: () -> Unit) {
    while (true) {
        // Elapsed realtime is monotonic, so wall-clock changes cannot skew the interval.
        val startTime = SystemClock.elapsedRealtime()

        block()

        val elapsedTime = SystemClock.elapsedRealtime() - startTime
        // Clamped at zero: a block longer than the interval, e.g. 7000 ms against 5000 ms, starts
        // the next run immediately.
        val timeUntilNext = max((interval.milliseconds - elapsedTime), 0L)

        delay(timeUntilNext)
    }
}
