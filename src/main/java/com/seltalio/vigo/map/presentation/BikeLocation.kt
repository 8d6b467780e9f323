package com.seltalio.vigo.map.presentation

import java.util.Date

/**
 * Represents a bike location.
 */
data class BikeLocation(val latitude: Double, val longitude: Double, val lastSeen: Date)
