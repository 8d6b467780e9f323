@file:JvmName("RideLocationsKt")

package com.seltalio.vigo.domain.model

/**
 * An empty list, or sections that are all empty, gives false; one non-empty section gives true.
 */
fun RideLocations.isValid(): Boolean =
    when {
        sections.isEmpty() -> false
        else -> sections.any { it.isNotEmpty() }
    }
