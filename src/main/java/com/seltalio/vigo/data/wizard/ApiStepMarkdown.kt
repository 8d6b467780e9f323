/*
 * Holds a step's title and content as two strings that kotlinx.serialization can encode and
 * decode.
 */
package com.seltalio.vigo.data.wizard

import kotlinx.serialization.Serializable

@Serializable
data class ApiStepMarkdown(val title: String, val content: String)
