/*
 * Serializable root object whose faq property holds the list of VigoFaqContent entries.
 */
package com.seltalio.vigo.settings.presentation.faq.model

import kotlinx.serialization.Serializable

@Serializable
data class VigoFaq(
    val faq: List<VigoFaqContent>,
)
