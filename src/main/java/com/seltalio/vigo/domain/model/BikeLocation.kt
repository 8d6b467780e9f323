/*
 * Reads a list of doubles as a position, with latitude first and longitude second.
 */
package com.seltalio.vigo.domain.model

/**
 * An empty list throws here, and a list with one element throws on longitude.
 */
inline val List<Double>.latitude get() = this.first()
inline val List<Double>.longitude get() = this[1]
