/*
 * Pairs a Box with location points, each point held as a list of Double values.
 */
package com.seltalio.vigo.domain.model

data class EventDetails(
    val box: Box,
    val locations: List<List<Double>>
) {
}
