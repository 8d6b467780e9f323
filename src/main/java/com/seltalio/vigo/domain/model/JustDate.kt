/*
 * Holds a calendar date as separate year, month and day numbers, with no time part.
 */
package com.seltalio.vigo.domain.model

data class JustDate(
    val year: Int,
    val month: Int,
    val day: Int
) {
    companion object {
        /**
         * Returns the date with every field 0.
         */
        fun invalid(): JustDate {
            return JustDate(0, 0, 0)
        }
    }
}
