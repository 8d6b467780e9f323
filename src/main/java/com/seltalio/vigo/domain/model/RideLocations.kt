/*
 * Stores coordinates as sections of points of doubles and checks whether any exist.
 */
package com.seltalio.vigo.domain.model

data class RideLocations(val sections: List<List<List<Double>>>)

/**
 * True only if some section is non-empty; for example, [[], []] gives false.
 */
fun RideLocations.isValid(): Boolean =
    when {
        sections.isEmpty() -> false
        else -> sections.any { it.isNotEmpty() }
    }
