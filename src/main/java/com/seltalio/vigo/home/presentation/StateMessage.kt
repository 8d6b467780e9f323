/*
 * Describes a state message: a required message plus optional emphasised part, hint, important
 * title and button.
 */
package com.seltalio.vigo.home.presentation

data class StateMessage(
    val message: Int,
    val messageEmphasisedPart: Int? = null,
    val hint: Int? = null,
    val importantTitle: Int? = null,
    val button: StateMessageButton? = null
)
