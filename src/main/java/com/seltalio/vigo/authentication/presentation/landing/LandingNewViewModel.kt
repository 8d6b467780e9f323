/*
 * Holds three lambdas given at construction and runs the matching one when the landing screen
 * reports a button tap; each select method only forwards the call and returns Unit.
 */
package com.seltalio.vigo.authentication.presentation.landing

import androidx.lifecycle.ViewModel

class LandingNewViewModel(
        private val vigoInsurance: () -> Unit,
        private val companionMode: () -> Unit,
        private val demoAccount: () -> Unit
) : ViewModel() {

    fun vigoInsuranceSelected() {
        vigoInsurance()
    }

    fun companionModeSelected() {
        companionMode()
    }

    fun demoAccountSelected() = demoAccount.invoke()
}
