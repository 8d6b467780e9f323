/*
 * Serializable insurance entry with a name, a feature list and an info link.
 */
package com.seltalio.vigo.main.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InsuranceData(val name: String,
                         val features: List<FeaturesContent>,
                         @SerialName("info_url") val infoUrl: String)
