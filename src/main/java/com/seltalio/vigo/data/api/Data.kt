package com.seltalio.vigo.data.api

import kotlinx.serialization.Serializable

/**
 * Wrapper for payloads nested under a top-level "data" key.
 */
@Serializable
internal data class Data<D>(val data: D)
