/*
 * Holds an icon and a label as Int values, plus a flag that marks the state as negative.
 */
package com.seltalio.vigo.home.presentation

data class StateIconAndLabel(
    val icon: Int,
    val label: Int,
    val isNegative: Boolean = false
)
