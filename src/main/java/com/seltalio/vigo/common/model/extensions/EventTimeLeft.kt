/*
 * Adds a timeLeft property to Event that gives the milliseconds from now until timerEndsAt.
 */
package com.seltalio.vigo.common.model.extensions

import com.seltalio.vigo.common.util.Milliseconds
import com.seltalio.vigo.domain.model.Event

val Event.timeLeft: Milliseconds
    get() {
        val timerEndsAt = this.timerEndsAt.time
        val now = System.currentTimeMillis()
        // This goes negative once the end time has passed, and each read takes the clock afresh.
        val timeLeft = timerEndsAt - now

        return Milliseconds(timeLeft)
    }
