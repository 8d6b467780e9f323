package com.seltalio.vigo.messages.presentation.extension

/**
 * The inbox swipes its rows open with the same helper as the rides list.
 */
typealias SwipeHelper = com.seltalio.vigo.rides.presentation.extensions.SwipeHelper
