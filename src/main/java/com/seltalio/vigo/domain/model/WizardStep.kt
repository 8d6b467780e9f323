/*
 * Holds the title and text content of one wizard step.
 */
package com.seltalio.vigo.domain.model

data class WizardStep(
    val title: String,
    val content: String
)
