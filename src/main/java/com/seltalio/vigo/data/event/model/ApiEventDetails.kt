/*
 * Decodes a box plus locations; each location is a list of doubles whose length is not checked.
 */
package com.seltalio.vigo.data.event.model

import com.seltalio.vigo.data.box.model.ApiBox
import kotlinx.serialization.Serializable

@Serializable
data class ApiEventDetails(
    val box: ApiBox,
    val locations: List<List<Double>>
)
