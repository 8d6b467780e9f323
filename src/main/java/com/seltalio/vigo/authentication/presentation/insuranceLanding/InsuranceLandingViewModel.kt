/*
 * Turns the insurance landing screen's two button taps into calls of the lambdas passed in at
 * construction, and holds no other state.
 */
package com.seltalio.vigo.authentication.presentation.insuranceLanding

import androidx.lifecycle.ViewModel

class InsuranceLandingViewModel(
        private val showLogin: () -> Unit,
        private val showRegister: () -> Unit
) : ViewModel() {

    fun loginSelected() {
        showLogin()
    }

    fun registerSelected() {
        showRegister()
    }
}
