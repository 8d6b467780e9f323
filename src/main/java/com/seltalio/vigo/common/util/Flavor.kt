/*
 * Reports fixed variant flags: isVigo is true and isSmartTrack is false.
 */
package com.seltalio.vigo.common.util

class Flavor {
    companion object {
        fun isSmartTrack() = false

        fun isVigo() = true
    }
}
