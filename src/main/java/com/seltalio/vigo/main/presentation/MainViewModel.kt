package com.seltalio.vigo.main.presentation

/**
 * Refresh interval in seconds.
 */
private const val REFRESH_INTERVAL_SECONDS = 10L
