/*
 * Serializable wrapper for responses whose payload sits under a data key.
 */
package com.seltalio.vigo.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Data<D>(val data: D)
