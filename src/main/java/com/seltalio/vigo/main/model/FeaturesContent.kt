/*
 * Serializable model pairing a feature name with whether it is provided.
 */
package com.seltalio.vigo.main.model

import kotlinx.serialization.Serializable

@Serializable
data class FeaturesContent(val provided: Boolean,
                           val name: String)
