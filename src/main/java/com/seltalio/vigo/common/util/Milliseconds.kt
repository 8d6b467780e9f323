/*
 * Wraps a millisecond count, and seconds truncates, so 1999 milliseconds gives 1.
 */
package com.seltalio.vigo.common.util

import java.util.concurrent.TimeUnit

@JvmInline
value class Milliseconds(val milliseconds: Long) {
    val seconds
        get() = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
}
