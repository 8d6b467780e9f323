/*
 * Serializable pair of two strings, q and a, both required when decoding since neither has a
 * default.
 */
package com.seltalio.vigo.settings.presentation.faq.model

import kotlinx.serialization.Serializable

@Serializable
data class VigoFaqContent(
    val q: String,
    val a: String,
)
